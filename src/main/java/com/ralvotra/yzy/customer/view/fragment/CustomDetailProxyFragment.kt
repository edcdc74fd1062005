/*
 * Shows a client's proxy-demand options in a scrollable RecyclerView, with a header TextView
 * holding the client's remark. Data arrives only through the RxBus observable registered under
 * TAG. Each ClientEntity posted there replaces both the list contents and the header text.
 * initEvent sets up the layout manager, adapter and header before it subscribes, so the adapter
 * already exists when the first event arrives. onDestroy unregisters the observable under the same
 * TAG.
 */
package com.ralvotra.yzy.customer.view.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.scrollablelayoutlib.ScrollAbleFragment
import com.ralvotra.yzy.customer.adapter.CustomProxyDemandAdapter
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.CustomProxyEntity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter
import io.reactivex.Observable

class CustomDetailProxyFragment : ScrollAbleFragment(){


    companion object {
        const val TAG = "CustonmDetailProxyFragment"
        fun newInstance() = CustomDetailProxyFragment()
    }

    private lateinit var proxyAdapter: CustomProxyDemandAdapter
    private var headView: TextView? = null

    private var proxyList: MutableList<CustomProxyEntity> = ArrayList()

    /**
     * This is registered when the fragment is constructed, so events posted to TAG are routed here
     * for the fragment's whole lifetime. The same instance must be passed to unregister in
     * onDestroy.
     */
    private val clientObservable: Observable<ClientEntity> = RxBus.getInstance().register(TAG)

    @SuppressLint("CheckResult")
    override fun initEvent() {
        headView = LayoutInflater.from(requireContext()).inflate(R.layout.proxy_headview, null, false) as TextView
        val rlvDemand = requireView().findViewById<RecyclerView>(R.id.rlv_proxy_listview)
        rlvDemand.layoutManager = LinearLayoutManager(requireContext())
        // The adapter keeps this same proxyList instance, so clearing and refilling it and then
        // calling notifyDataSetChanged is how the rows get updated.
        proxyAdapter = CustomProxyDemandAdapter(proxyList)
        proxyAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rlv_proxy_listview))
        proxyAdapter.addHeaderView(headView)
        clientObservable.subscribe { t ->
            proxyList.clear()
            val optionsArray = t.optionslist
            if (optionsArray != null) {
                for (option in optionsArray) {
                }
                proxyList.addAll(optionsArray!!)
                proxyAdapter.notifyDataSetChanged()
            }

            // When other fails isValid, a fixed placeholder text is shown instead.
            headView?.text =
                if (t.other.isValid()) t.other else "暂无备注信息"
        }
    }

    override fun createPresenter(): SelreLorPresenter<*, *>? = null

    override fun getLayoutID(): Int = R.layout.proxydemand_fragment_layout

    override fun showError(msg: String?) {

    }

    override fun attachView() {
    }

    override fun getScrollableView(): View? = view?.findViewById<RecyclerView>(R.id.rlv_proxy_listview)

    private fun textOrNone(text: String?): String {
        // Null and empty text both map to the same single-character placeholder.
        return if (text == null || text.length == 0) "无" else text
    }

    private fun formatCount(count: Int, unit: String): String {
        // For example, formatCount(3, unit) gives 3 followed by unit, while a count of 0 gives the
        // placeholder.
        return if (count == 0) "无" else "$count$unit"
    }

    private fun formatHasFlag(has: Int): String {
        return if (has == 0) "无" else "有"
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG, clientObservable)
    }
}
