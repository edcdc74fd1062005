/*
 * Shows a paged customer list in a RecyclerView that can be filtered by two tabs
 * (CompanySeaSreenView) and a select panel, while the presenter holds the page number, the filter
 * result and the option lists. initEvent wires everything in order: it builds the adapter,
 * subscribes to two RxBus topics, binds the load-more view, calls setClinck, then asks for page 1.
 * setListData and initPopView are public entry points that push rows and filter options into the
 * views. Both bus subscriptions are dropped in onDestroy, and inedex carries a pending row removal
 * that onResume also checks.
 */
package com.ralvotra.yzy.companysea.view.activity

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.YzyLoadmoreView
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.listener.OnItemClickListener
import com.ralvotra.yzy.companysea.model.CompanySelectResultEntity
import com.ralvotra.yzy.companysea.presenter.CompanySeaListPresenter
import com.ralvotra.yzy.companysea.view.widget.CompanySeaSelectView
import com.ralvotra.yzy.companysea.view.widget.CompanySeaSreenView
import com.ralvotra.yzy.customer.adapter.CustomerListAdapter
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.utils.startClientInfo
import com.ralvotra.yzy.customer.utils.startClientSearch
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener

/**
 * 公海列表 页面
 */
class CompanySeaListActivity : CustomBaseActivity<CompanySeaListPresenter>(){
    private lateinit var clinetAdapter: CustomerListAdapter
    /**
     * Kept as a field so onDestroy can unregister this same observable under the same topic
     * string; a refresh event resets the presenter to page 1 before loading.
     */
    private var refresh = RxBus.getInstance().register<String>("新增修改筛选客户详情刷新列表")
    private val seaRefresh = RxBus.getInstance().register<String>("公海领取可与")
    /**
     * Pending adapter position to remove; -1 means none. The seaRefresh handler and onResume both
     * clear it back to -1 after a removal.
     */
    var inedex = -1

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getContentView(): Int {
        return R.layout.com_sea_listactivity
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        return true
    }

    /**
     * The adapter must be assigned here before setClinck runs, because setClinck sets
     * clinetAdapter.itemClickCallback and the field is lateinit.
     */
    override fun initEvent() {
        findViewById<CompanySeaSreenView>(R.id.sreenMoney)!!.setTabName("资金")
        findViewById<CompanySeaSreenView>(R.id.sreenSize)!!.setTabName("面积")
        val linearLayoutManager = LinearLayoutManager(context)
        presenter.getClientSearchList()
        clinetAdapter = CustomerListAdapter()
        clinetAdapter.showChecklenth = false
        clinetAdapter.setFooterLayout(context, R.layout.empty_view)
        refresh.subscribe { presenter.page = 1;presenter.loadCustomers(false) }
        // 收到领取结果后移除对应位置的客户
        seaRefresh.subscribe {
            // A "-1" payload means nothing is removed. A non-numeric payload throws inside
            // parseInt and is only printed, leaving inedex unchanged. If removeItem throws after
            // the parse, inedex keeps the parsed value, so onResume tries that removal again.
            if("-1" != it) {
                try {
                    inedex = Integer.parseInt(it)
                    clinetAdapter.removeItem(inedex)
                    inedex = -1
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        findViewById<YzyLoadmoreView>(R.id.content_view).apply {
            bind(linearLayoutManager, clinetAdapter, object : LoadMoreListener {
                // This callback advances the page (for example, 1 to 2) and loads with false.
                // onRefreshEnd instead resets to page 1 and loads with true.
                override fun onRefresh() {
                    presenter.page++
                    presenter.loadCustomers(false)
                }

                override fun onRefreshEnd() {
                    presenter.page = 1
                    presenter.loadCustomers(true)
                }

                override fun onLoadMore() {

                }

            })
        }
        // Each row gets 10dp on the top, left and right but nothing on the bottom. The space
        // between rows therefore comes only from the next row's top offset.
        findViewById<YzyLoadmoreView>(R.id.content_view).addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = DensityUtils.dp2px(10)
                outRect.left = DensityUtils.dp2px(10)
                outRect.right = DensityUtils.dp2px(10)
            }
        })
        setClinck()
        // This is the first load, made with true like the reset in onRefreshEnd.
        presenter.loadCustomers(true)
    }

    private fun setClinck() {
        findViewById<FrameLayout>(R.id.flSeascreen)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The select view is toggled on its current visibility, calling hide() when shown and
                // show() otherwise.
                if (findViewById<CompanySeaSelectView>(R.id.viewSeaSelect)!!.visibility == View.VISIBLE) {
                    findViewById<CompanySeaSelectView>(R.id.viewSeaSelect)!!.hide()
                } else {
                    findViewById<CompanySeaSelectView>(R.id.viewSeaSelect)!!.show()
                }

            }
        })
        // The tapped row's adapter position is passed to startClientInfo along with the item id
        // and the value 5.
        clinetAdapter.itemClickCallback = object : OnItemClickListener<CustomerManagerEntity> {
            override fun onItemClick(item: CustomerManagerEntity, view: View, position: Int) {
                startClientInfo(
                    item.id, 5,position
                )
            }
        }


        findViewById<CompanySeaSreenView>(R.id.sreenMoney)!!.setOnClickListener(object : View.OnClickListener {
            // Tapping one tab calls toggle(v) on it, close() on the other tab and hide() on the select view.
            override fun onClick(v: View) {
                val companySreenMoney = findViewById<CompanySeaSreenView>(R.id.sreenMoney)
                companySreenMoney!!.toggle(v)
                findViewById<CompanySeaSreenView>(R.id.sreenSize)!!.close()
                findViewById<CompanySeaSelectView>(R.id.viewSeaSelect)!!.hide()
            }
        })
        findViewById<CompanySeaSreenView>(R.id.sreenSize)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val sreenSize = findViewById<CompanySeaSreenView>(R.id.sreenSize)
                sreenSize!!.toggle(v)
                findViewById<CompanySeaSreenView>(R.id.sreenMoney)!!.close()
                findViewById<CompanySeaSelectView>(R.id.viewSeaSelect)!!.hide()
            }
        })


        // Only the single-argument onClick acts. It replaces presenter.result with the whole new
        // object, so any fund or shopsize chosen earlier through the tabs is replaced by whatever
        // data carries.
        findViewById<CompanySeaSelectView>(R.id.viewSeaSelect)!!.setOnBtnClickCallback(object : OnBtnClickCallback<CompanySelectResultEntity> {

            override fun onClick(data: CompanySelectResultEntity, position: Int) {
                super.onClick(data, position)
            }

            override fun onClick(data: CompanySelectResultEntity) {
                presenter.result = data
                findViewById<YzyLoadmoreView>(R.id.content_view).finishLoadMore()
            }

        })


        findViewById<ImageView>(R.id.ivCommonRightImg)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes 5 as text, the same value that startClientInfo receives as an Int.
                startClientSearch(context, "", 5.toString())
            }

        })

    }

    /**
     * Reads presenter.money, presenter.shop and presenter.seaSelect when it is called, so those
     * must already hold data. Each tab selection writes its checkName into one field of the
     * existing presenter.result, so a money choice and a size choice combine in one result object.
     */
    fun initPopView() {
        findViewById<CompanySeaSreenView>(R.id.sreenMoney)!!.setData(presenter.money, object : CompanySeaSreenView.OnSelectCallback<BottomCheckEntity> {
            override fun onSelected(itme: BottomCheckEntity) {
                presenter.result.fund = itme.checkName
                findViewById<YzyLoadmoreView>(R.id.content_view).finishLoadMore()
            }
        })
        findViewById<CompanySeaSreenView>(R.id.sreenSize)!!.setData(presenter.shop, object : CompanySeaSreenView.OnSelectCallback<BottomCheckEntity> {
            override fun onSelected(itme: BottomCheckEntity) {
                presenter.result.shopsize = itme.checkName
                findViewById<YzyLoadmoreView>(R.id.content_view).finishLoadMore()
            }
        })

        findViewById<CompanySeaSelectView>(R.id.viewSeaSelect)!!.setData(presenter.seaSelect)
    }

    override fun createPresenter(): CompanySeaListPresenter
            = CompanySeaListPresenter()

    /**
     * The list, possibly null, is handed straight to the adapter. The refresh layout is then reset
     * so the load-more view leaves its loading state.
     */
    fun setListData(data: MutableList<CustomerManagerEntity>?) {
        clinetAdapter.setData(data)
        findViewById<YzyLoadmoreView>(R.id.content_view).resetRefreshLayout()
    }

    override fun onDestroy() {
        // The superclass is named explicitly for the super call. Each unregister uses the same
        // topic string and observable instance that the matching field registered.
        super<CustomBaseActivity>.onDestroy()
        RxBus.getInstance().unregister("新增修改筛选客户详情刷新列表",refresh)
        RxBus.getInstance().unregister("公海领取可与",seaRefresh)
    }

    override fun onResume() {
        super<CustomBaseActivity>.onResume()
        // Removes a row whose position was recorded but not yet removed, then clears the marker so
        // returning to the screen again does not remove another row.
        if (inedex >= 0) {
            clinetAdapter.removeItem(inedex)
            inedex = -1
        }
    }
}
