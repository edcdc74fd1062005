/*
 * Shows a customer's contacts in a scrollable list on the customer detail screen. Contact lists
 * and the client entity arrive through RxBus streams that are registered when the fragment is
 * constructed. initEvent builds the adapter over one shared list, binds it to the RecyclerView and
 * subscribes to both streams. Each list emission replaces that list's contents, and onDestroy
 * releases both registrations.
 */
package com.ralvotra.yzy.customer.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.scrollablelayoutlib.ScrollAbleFragment
import com.ralvotra.yzy.customer.adapter.ContactsAdapter
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.ContactsEntity
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter
import io.reactivex.Observable
import kotlinx.android.synthetic.main.contacts_fragment_layout.*

class CustomerDetailContactsFragment: ScrollAbleFragment() {
    // Set in onAttach when the context is an Activity.
    private var mActivity: CustomerDetailActivity? = null
    private var mAdapter: ContactsAdapter? = null
    // The adapter is built over this same list, which is changed in place so notifyDataSetChanged
    // shows the new contents.
    private val list = ArrayList<ContactsEntity>()
    // Registered at construction, before any view exists, and unregistered in onDestroy under the
    // same tag string.
    private var clientBus = RxBus.getInstance().register<ClientEntity>("rx_custom_set_client")
    private var observable: Observable<List<ContactsEntity>> = RxBus.getInstance().register(TAG)
    override fun getLayoutID() = R.layout.contacts_fragment_layout
    companion object {
        const val TAG = "CustonmDetailContactsFragment"
        /**
         * Shared by every instance and read only in initEvent, so it must be set before initEvent
         * runs.
         */
        var approvalMode = 0
        fun newInstance(): CustomerDetailContactsFragment {
            val fragment = CustomerDetailContactsFragment()
            return fragment
        }
    }

    override fun attachView() {

    }

    override fun createPresenter(): SelreLorPresenter<*, *>? {
        return null
    }

    override fun showError(msg: String?) {

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is Activity){
            // Any host Activity is cast here, so hosting this fragment in an Activity other than
            // CustomerDetailActivity throws ClassCastException.
            mActivity = context as CustomerDetailActivity
        }
    }

    /**
     * 是否来自审批只读的
     */
    fun setFromApproval(fromApproval: Boolean){
        // mAdapter stays null until initEvent, so a call made before that changes nothing.
        mAdapter?.setReadOnly(fromApproval)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each tag must match the one used at registration.
        RxBus.getInstance().unregister(TAG, observable)
        RxBus.getInstance().unregister("rx_custom_set_client", clientBus)
    }

    @SuppressLint("CheckResult") override fun initEvent() {
        mAdapter = ContactsAdapter(list)
        mAdapter?.setMode(approvalMode)
        rlv_contacts_listview.layoutManager = LinearLayoutManager(mContext)
        mAdapter?.bindToRecyclerView(rlv_contacts_listview)
        // Each emission replaces the whole list rather than appending to it.
        observable.subscribe({
            this.list.clear()
            this.list.addAll(it)
            mAdapter?.notifyDataSetChanged()
        })
        clientBus.subscribe({
            mAdapter?.setClient(it)
        })
    }

    override fun getScrollableView(): View? = rlv_contacts_listview
}
