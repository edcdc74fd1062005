/*
 * Adapter for a paged customer list with an optional multi-select mode capped at maxSelectValue
 * entries. Selection is stored twice: on each entity's isSelect flag and in selectList. selectAll,
 * selectNone and selectItem keep the two in step. Every change ends by posting the current count
 * on RxBus under TAG and redrawing the whole list. In selection mode, a tap on a row or its
 * checkbox toggles selection; otherwise a row tap goes to itemClickCallback. The call button saves
 * the customer as JSON in prefs before starting the call.
 */
package com.ralvotra.yzy.customer.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnItemClickListener
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.view.widget.CustomInfoItemView
import com.ralvotra.yzy.receiver.callLog.CallLog as CallLogManager
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.widget.loadmoreview.BaseLoadmoreAdapter

class CustomerListAdapter : BaseLoadmoreAdapter<CustomerManagerEntity, CustomerListAdapter.CustomerItemHolder>() {

    /**
     * When true, rows show the checkbox area and row taps toggle selection instead of opening the
     * item.
     */
    var isSelect = false
    var itemClickCallback: OnItemClickListener<CustomerManagerEntity>? = null
    var selectLienser: CustomerAllSelectLisener? = null
    val maxSelectValue = 500
    val msg = "最多可以一次性指派" + maxSelectValue + "，已为您选择前" + maxSelectValue + "条"
    /**
     * Holds the selected entities in the order they were picked; getSelectIDs and the RxBus count
     * both read it.
     */
    var selectList = mutableListOf<CustomerManagerEntity>()
    /**
     * Set to false only while changeSelectSize and notifyDataSetChanged run, then restored to
     * true.
     */
    var showCall: Boolean = true
    var showChecklenth: Boolean = true


    /**
     * 改变当前选择的客户数量
     */
    private fun changeSelectSize() {
        RxBus.getInstance().post(TAG, selectList.size)
    }

    /**
     * Caps the list size at maxSelectValue: 750 loaded items give 500, and 30 give 30.
     */
    fun getMaxSize(): Int {
        return when {
            listdata.size > maxSelectValue -> maxSelectValue
            else -> listdata.size
        }

    }

    /**
     * 获取选择对象的id
     */
    fun getSelectIDs(): String {
        // Joins the ids of selectList with commas and no trailing comma: ids 7, 9 and 12 give
        // "7,9,12". An empty selection returns the initial empty string.
        var ids = ""
        when {
            selectList.size > 0 -> {
                for ((index, customer) in selectList.withIndex()) {
                    ids = when (index) {
                        selectList.size - 1 -> ids + customer.id
                        else -> ids + customer.id + ","
                    }
                }
            }
        }
        return ids
    }

    fun onDistroy() {
        listdata?.clear()
        selectList.clear()
    }

    interface CustomerAllSelectLisener {
        fun select(isAll: Boolean)

        fun onError(msg: String)
    }


    //全选
    fun selectAll() {
        when {
            null != listdata && listdata.size > 0 -> {
                var size = 0
                // Selects only the first min(list size, maxSelectValue) rows. With 600 rows,
                // indices 0 to 499 are set.
                if (listdata.size <= maxSelectValue) {
                    size = listdata.size
                } else {
                    size = maxSelectValue
                }
                for (index in 0..(size - 1)) {
                    var item: CustomerManagerEntity = getItem(index)
                    // Rows that are already selected are not added again, so selectList gets no
                    // duplicates from here.
                    if (!item.isSelect) {
                        item.isSelect = true
                        listdata.set(index, item)
                        selectList.add(item)
                    }
                    select(true)
                }
                //最多可以指派maxSelectValue个客户
                when (size) {
                    // onError fires whenever the selected range is exactly maxSelectValue rows.
                    // That includes a list of exactly 500, not only lists that were cut down.
                    maxSelectValue -> selectLienser?.apply {
                        onError(msg)
                    }
                }

            }
        }

        showCall = false
        changeSelectSize()
        notifyDataSetChanged()
        showCall = true
    }

    //取消全选
    fun selectNone() {
        // The shared list is emptied first, then every flagged entity is cleared, so both stores
        // end up empty.
        selectList.clear()
        select(false)
        when {
            null != listdata && listdata.size > 0 -> {

                listdata.forEachIndexed { index, customerItemEntity ->
                    if (customerItemEntity.isSelect) {
                        customerItemEntity.apply {
                            isSelect = false
                            this@CustomerListAdapter.listdata.set(index, customerItemEntity)
                        }
                    }

                }
            }
        }
        showCall = false
        changeSelectSize()
        notifyDataSetChanged()
        showCall = true
    }

    fun select(isAll: Boolean) {
        selectLienser?.apply {
            select(isAll)
        }
    }


    private fun selectItem(entity: CustomerManagerEntity) {

        // Toggles one entity. Deselecting also removes it from selectList by id.
        if (entity.isSelect) {
            entity.isSelect = false
            unSelectItem(entity)
        } else {
            //超过500只指派当前前maxSelectValue个客户
            if (selectList.size < maxSelectValue) {
                entity.isSelect = true
                selectList.add(entity)
            } else selectLienser?.apply { onError(msg) }
        }
        // Runs in both branches, so the count is re-posted and the list redrawn even when a
        // selection is refused.
        notifyItemView(entity)
    }

    fun unSelectItem(item: CustomerManagerEntity) {
        // Removes only the first entry whose id matches, then tells the listener the selection is
        // no longer complete. Nothing happens when selectList is empty.
        when {
            null != selectList && selectList.size > 0 -> {
                for ((i, c) in selectList.withIndex()) {
                    if (c.id == item.id) {
                        selectList.removeAt(i)
                        break
                    }
                }
                select(false)
            }
        }
    }


    /**
     * Click listeners are reattached on every bind. They capture this row's item and position, so
     * recycled views never act on a previous row.
     */
    override fun onBindViewItem(viewHolder: CustomerItemHolder, position: Int) {
        val item = getItem(position)
        val infoView = viewHolder.itemView.findViewById<CustomInfoItemView>(R.id.infoView)
        when {
            isSelect -> {
                infoView.rightView.visibility = View.VISIBLE
                infoView.chackBox.isChecked = item.isSelect
            }
            else -> {
                infoView.rightView.visibility = View.GONE
            }
        }



        infoView.chackBox.setOnClickListener(View.OnClickListener {
            selectItem(item)
        })
        when {
            // showChecklenth decides whether the call button is shown and whether initChaoqi gets
            // item.nexttime or an empty string.
            showChecklenth -> {
                infoView.callPhone.visibility = View.VISIBLE
                infoView.initChaoqi(item.nexttime)
            }
            else -> {
                infoView.initChaoqi("")
                infoView.callPhone.visibility = View.GONE
            }
        }
        infoView.callBodyView.visibility = View.VISIBLE
        infoView.initArea(item.area)
        infoView.initShop(item.shop, item.shop_address, item.shop_size)
        infoView.initFolInfo(item.follow_name, item.addtime)
        infoView.initHeadView(item.fullName, item.status, item.agent_level, item.level, item.source, isSelect)
        infoView.callPhone.setOnClickListener {
            callPhone(item, viewHolder)
        }
        infoView.bodyView.setOnClickListener(View.OnClickListener {
            when {
                isSelect -> {
                    if (item != null) selectItem(item)
                }
                else -> if (item != null) itemClickCallback?.apply {
                    onItemClick(item, it, position)
                }
            }
        })
    }


    override fun onCreateViewItem(parent: ViewGroup, viewType: Int): CustomerItemHolder {
        return CustomerItemHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.customer_manager_adapter_item, parent, false))
    }

    //拨打电话
    private fun callPhone(item: CustomerManagerEntity, viewHolder: CustomerItemHolder) {
        val client: ClientEntity = ClientEntity()
        client.apply {
            name = item.name
            follow_laststatus = item.status
            follow_lastlevel = item.level
            source = item.source
            areaname = item.area
            shop = item.shop
            shop_address = item.shop_address
            shop_size = item.shop_size
            follow_structure = item.follow_structure
            follow_name = item.follow_name
            addtime = item.addtime
            sex = item.sex
            itemid = item.id
            agent_level = item.agent_level
            client_follow_level_value = item.client_follow_level_value
        }
        PrefsHelper.getInstance().putString("ClientValue", JsonUtil.toJson(client))
        UmengUtils.trackEvent(viewHolder.itemView.context, "Customer22")
        CallLogManager.call(viewHolder.itemView.context, item.id, item.phone)
    }

    /**
     * Writes item back into every list slot with the same id. It then posts the selection count
     * and redraws all rows, not just the changed one.
     */
    fun notifyItemView(item: CustomerManagerEntity) {

        for ((index, customer) in listdata.withIndex()) {
            if (customer.id == item.id) {
                listdata.set(index, item)
            }
        }
        showCall = false
        changeSelectSize()
        notifyDataSetChanged()
        showCall = true
    }

    private fun checkNull(view: View, s: String) {
        // Shows the view when s passes isValid and hides it otherwise.
        when {
            s.isValid() -> view.visibility = View.VISIBLE
            else -> view.visibility = View.GONE
        }
    }

    class CustomerItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    companion object {
        /**
         * The key under which changeSelectSize posts the selected count on RxBus.
         */
        const val TAG = "CustomerListAdapter"
    }
}
