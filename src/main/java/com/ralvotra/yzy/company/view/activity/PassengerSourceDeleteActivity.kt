/*
 * Deletes one passenger source after the user picks another source to take over its customers.
 * initEvent reads the source to delete and the full source list from the intent, fills the picker
 * with every other source's name, and stores the picked key in toSource. The delete button hands
 * the deleted id and toSource to PassengerDeleteUtil. The result comes back on the RxBus
 * "PassengerDelete" channel, whose subscription lives from construction until onDestroy.
 */
package com.ralvotra.yzy.company.view.activity

import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.screen.ScreenView
import com.ralvotra.yzy.company.select.PassengerDeleteUtil
import com.ralvotra.yzy.company.model.entity.DeleteEntity
import com.ralvotra.yzy.company.model.entity.PassengerOptionEntity
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.selrelor.lib.util.rxjava.RxBus
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.passenger_delete_activity.*

/**
 * 删除客源
 */
class PassengerSourceDeleteActivity : QuickCustomBaseActivity() {

    /**
     * 要删除客源信息实体
     */
    private var deleteItem: PassengerOptionEntity? = null
    /**
     * 要删除的客源在列表中的位置
     */
    private var position = 0
    /**
     * 列表中其他客源实体 要转交客源到此其中一个
     */
    private var passengerArray: ArrayList<PassengerOptionEntity>? = null
    /**
     * 选择转交到那个客源
     */
    private var toSource: String? = null
    private lateinit var pop: ArrowTipsPopup


    override fun getContentView(): Int = R.layout.passenger_delete_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("删除客源")
        return false
    }

    override fun initEvent() {
        // A missing extra gives null here, which leaves tvSelectType unset and makes the delete
        // button do nothing.
        deleteItem = intent.getSerializableExtra("selctitem") as PassengerOptionEntity?
        passengerArray = intent.getSerializableExtra("plist") as ArrayList<PassengerOptionEntity>?
        position = intent.getIntExtra("position", 0)
        pop = ArrowTipsPopup(context).apply {
            setMessage("来源删除后，需要客户转交给在用来源")
        }
        ivSourceNotice.setOnClickListener {
            pop.showAtAnchor(ivSourceNotice)
        }
        initData()
        btnDelete.setOnClickListener {
            deleteItem?.let {
                // toSource stays null until an item is picked in passsengerList, and it is passed
                // on as it is.
                PassengerDeleteUtil().startDelete(it.id, toSource)
            }
        }
        // Every result shows its message, but only PassengerDeleteUtil.SUCCESS_CODE closes the
        // activity, so after a failed delete the screen stays open for another try.
        deleteObserver.subscribe(Consumer {
            showCustomToast(it.msg)
            if (it.code == PassengerDeleteUtil.SUCCESS_CODE) {
                this.finish()
            }
        })
        // The transfer list starts open. Each click on svChangeFrom then sets visibility from
        // svChangeFrom.isOpened().
        svChangeFrom.setOpened(true)
        passsengerList.visibility = View.VISIBLE

        svChangeFrom.setOnClickListener {
            passsengerList.visibility = if (svChangeFrom.isOpened()) View.VISIBLE else View.GONE
        }
    }

    /**
     * 绑定要删除客源及转交客源列表数据
     *
     */
    private fun initData() {
        if (deleteItem != null) {
            tvSelectType.text = "${deleteItem?.type}-${deleteItem?.name}"
        }
        passengerArray?.let {
            val mainData = ArrayList<String>().apply {
                for (passenger in it) {
                    // The source being deleted is skipped by id, so it cannot be its own target:
                    // with list [A, B, C] and A deleted, the picker shows B and C.
                    if (deleteItem != null && passenger.id == deleteItem?.id) {
                        continue
                    } else {
                        add(passenger.name)
                    }
                }
            }
            passsengerList.setMainData(mainData)
            passsengerList.isMulitSelect = false
            passsengerList.OnSelectlistence = object : ScreenView.ScreenCallback {
                override fun onStateChanged(checked: Boolean, position: Int) {

                }

                override fun onItemSelected(parent: View?, itemKey: String?) {
                    // The selected key becomes the transfer target sent with the next delete.
                    toSource = itemKey
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister("PassengerDelete", deleteObserver)
    }

    // This is set when the activity is constructed, before initEvent subscribes, so onDestroy
    // unregisters the same observable that was subscribed.
    private var deleteObserver: Observable<DeleteEntity> = RxBus.getInstance().register("PassengerDelete")
}
