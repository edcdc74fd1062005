/*
 * Lists recruiting demands and, when isRecruitNewVersion is true, a summary panel for the next
 * agent. initEvent reads the isNest flag stored by newInstance and builds a ProxyDemandAdapter
 * over presenter.demands. It then subscribes to "rx_recruit_resetinfo". Each RecruitListEntity
 * received there, or passed to setData, becomes presenter.recruitEntity and triggers
 * fillDemandList. The next-agent panel is then filled or hidden. notifyView redraws the list and
 * posts "msg_set_pagerh" on "rx_recruit_refresh".
 */
package com.ralvotra.yzy.recruit.client

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.callback2.isRecruitNewVersion
import com.ralvotra.yzy.customer.adapter.ProxyDemandAdapter
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.present.RecruitDemandPresenter
import com.selrelor.lib.f.text.appendTabSeparated
import com.selrelor.lib.util.rxjava.RxBus
import kotlinx.android.synthetic.main.recruit_requirement_fragment.*

class RecruitRequirementFragment : BaseLazyFragment<RecruitDemandPresenter>() {
    override fun showError(msg: String) {
    }

    private lateinit var mAdapter: ProxyDemandAdapter
    // Starts as true and is overwritten from the arguments in initEvent before initInfoList reads
    // it for nested scrolling.
    var isNest: Boolean = true
    private val setValue=RxBus.getInstance().register<RecruitListEntity>("rx_recruit_resetinfo")


    private fun initInfoList() {
        recruitInfoList.layoutManager = LinearLayoutManager(context)
        // mAdapter is lateinit, so notifyView must not run before initEvent has called
        // initInfoList.
        mAdapter = ProxyDemandAdapter(presenter.demands)
        recruitInfoList.adapter = mAdapter
        recruitInfoList.isNestedScrollingEnabled = isNest
        recruitInfoList.setHasFixedSize(true)
    }

    companion object {
        fun newInstance(isNest: Boolean = true): RecruitRequirementFragment {
            val args = Bundle()
            args.putBoolean("isNest",isNest)
            val fragment = RecruitRequirementFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun initV2Tab(isNext: Boolean) {
        if (isNext) {
            // Reached only when hasNext is true; the non-null assertion throws if recruitEntity or
            // its nextagentmodel is null.
            presenter.recruitEntity?.nextagentmodel!!.let {
                // The badge appears only for a positive count: a nextcount of 3 shows "3", and 0
                // hides it.
                if (it.nextcount > 0) {
                    allNumber.text = it.nextcount.toString()
                    allNumber.visibility = View.VISIBLE
                } else {
                    allNumber.visibility = View.GONE
                }
                tvNextName.text = it.name
                var sb = StringBuilder()
                // area, shop_size and fund are appended to one line through appendTabSeparated,
                // with "|" as the separator.
                sb.appendTabSeparated("|", it.area)
                sb.appendTabSeparated("|", it.shop_size)
                sb.appendTabSeparated("|", it.fund)
                tvNextInfo.text = sb.toString()
            }
            llMoreClienct.visibility = View.VISIBLE
        } else {
            llMoreClienct.visibility = View.GONE
        }
    }

    fun notifyView() {
        mAdapter.notifyDataSetChanged()
        RxBus.getInstance().post("rx_recruit_refresh", "msg_set_pagerh")
    }


    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getLayoutID(): Int {
        return R.layout.recruit_requirement_fragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the RxBus subscription that was registered when the fragment was built.
        RxBus.getInstance().unregister("rx_recruit_resetinfo",setValue)
    }

    override fun initEvent() {
        // If no arguments Bundle is set, the flag stays true; a Bundle without the key makes
        // getBoolean return false.
        isNest = arguments?.getBoolean("isNest")?:true
        // In nested mode the title is hidden.
        if (isNest) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
        }
        initInfoList()
        Log.e("fr","eve")
        // Runs the same steps as setData, but is driven by posts on the bus.
        setValue.subscribe {
            presenter.recruitEntity = it
            presenter.fillDemandList()
            if (isRecruitNewVersion()) {
                initV2Tab(it.hasNext)
            }else{
                llMoreClienct.visibility = View.GONE
            }
        }
    }

    override fun createPresenter(): RecruitDemandPresenter {
        return RecruitDemandPresenter()
    }

    // Applies an entity directly, without the bus. It touches views, so call it only after the
    // layout exists.
    fun setData(entity: RecruitListEntity) {
        createPresenter()
        presenter.recruitEntity = entity
        presenter.fillDemandList()
        if (isRecruitNewVersion()) {
            initV2Tab(entity.hasNext)
        }else{
            llMoreClienct.visibility = View.GONE
        }
    }
}
