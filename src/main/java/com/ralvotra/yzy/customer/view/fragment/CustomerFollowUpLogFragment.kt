/*
 * Shows a customer's follow-up log entries, with a spinning loader until the first list arrives.
 * Three RxBus streams registered at construction feed it: whole lists under TAG, the client
 * entity, and an item index that marks one entry's sync status. initEvent copies the companion
 * settings into the adapter, binds the RecyclerView with an empty view and subscribes to all three
 * streams. onDestroy unregisters them and calls closeAllPlay on the adapter.
 */
package com.ralvotra.yzy.customer.view.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.scrollablelayoutlib.ScrollAbleFragment
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog
import com.ralvotra.yzy.customer.adapter.FollowUpLogAdapter
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter
import kotlinx.android.synthetic.main.follow_up_log_fragment_layout.*

/**
 * 跟进日志
 */
class CustomerFollowUpLogFragment: ScrollAbleFragment() {
    private val list = ArrayList<FollowUpLogEntity>()
    private var observable = RxBus.getInstance().register<List<FollowUpLogEntity>>(TAG)
    private var clientBus = RxBus.getInstance().register<ClientEntity>("rx_custom_set_client")
    // Emits the position of one entry whose yizhaoyingsyncstatus is set to 2.
    private var itemRefreshObservable = RxBus.getInstance().register<Int>("跟进日志item刷新")
    private var mAdapter: FollowUpLogAdapter? = null
    override fun getLayoutID() = R.layout.follow_up_log_fragment_layout
    companion object {
        const val TAG = "CustonmDetailFolLogFragment"
        /**
         * gonghaibtn and from are shared by every instance and copied into the adapter only in
         * initEvent, so set them before that runs.
         */
        var gonghaibtn: Int = 0
        var from: Int = 0
        fun newInstance(): CustomerFollowUpLogFragment {
            val fragment = CustomerFollowUpLogFragment()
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

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG, observable)
        RxBus.getInstance().unregister("rx_custom_set_client", clientBus)
        RxBus.getInstance().unregister("跟进日志item刷新", itemRefreshObservable)
        mAdapter?.closeAllPlay()
    }

    @SuppressLint("CheckResult") override fun initEvent() {
        // The spinner runs until the first list emission hides it.
        load_image_anim.spin()
        mAdapter = FollowUpLogAdapter(list, ProgressDialog(mContext, "加载中"))
        mAdapter?.gonghaibtn = gonghaibtn
        mAdapter?.from = from
        rlv_refreshview.layoutManager = LinearLayoutManager(mContext)
        mAdapter?.bindToRecyclerView(rlv_refreshview)
        mAdapter?.setEmptyView(R.layout.empty_view)
        observable.subscribe({
            // Any exception from touching the spinner is caught, so the list update below still
            // runs.
            try {
                load_image_anim.visibility = View.GONE
                load_image_anim.stopSpinning()
            } catch (ex:Exception){
                ex.printStackTrace()
            }
            this.list.clear()
            this.list.addAll(it)
            mAdapter?.notifyDataSetChanged()
        })
        itemRefreshObservable.subscribe({
            val size = list.size
            // Only positions below the list size are applied: with 3 entries, position 2 updates
            // the last one and position 3 is dropped.
            if (size > it) {
                list[it].yizhaoyingsyncstatus = 2
                mAdapter?.notifyItemChanged(it)
            }
        })
        clientBus.subscribe({
            // The client entity is passed on to the adapter each time it is emitted.
            mAdapter?.setEntity(it)
        })
    }


    override fun getScrollableView(): View? = rlv_refreshview
}
