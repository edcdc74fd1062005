/*
 * Lets the user choose operation permissions and, on Save, posts the chosen PowerEntity list on
 * the RxBus "权限选择" channel. The choices come from the intent and are shown through PowerAdapter,
 * whose callbacks keep select up to date. Index 0 of select is kept for the item at adapter
 * position 0, the one that carries brand ids. addYzyItem puts that item back at index 0 each time
 * it or its brands change, and all other picks are appended.
 */
package com.ralvotra.yzy.company.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.view.adapter.PowerAdapter
import com.ralvotra.yzy.usercenter.model.entity.PowerEntity
import com.selrelor.lib.util.rxjava.RxBus
import kotlinx.android.synthetic.main.recycler_fragment_layout.*

/**
 * 权限选择
 */
class PowerSelectActivity : QuickCustomBaseActivity() {
    private var select: MutableList<PowerEntity> = ArrayList()
    private var list: List<PowerEntity> = ArrayList()
    private var mAdapter: PowerAdapter? = null
    private var isDefult = false

    override fun getContentView(): Int = R.layout.recycler_fragment_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.apply {
            setTitle("选择操作权限", "保存")
            rightView.setOnClickListener {
                // Save is refused while the head item is a Yzy entry that has more than one entry
                // in data and no joined brand ids.
                if (select.size > 0 && select[0].isYzy &&
                        select[0].data.size > 1 && TextUtils.isEmpty(select[0].brandIds)) {
                    showCustomToast("请选择一个易招赢服务包")
                } else {
                    RxBus.getInstance().post("权限选择", select)
                    finish()
                }
            }
        }
        return false
    }


    override fun initEvent() {
        list = intent.getParcelableArrayListExtra("list")
        mAdapter = PowerAdapter(list)
        // True when an incoming item already has position 0, which holds back the area toast until
        // that role has been unchecked once.
        isDefult = !list.none { it.position == 0 }

        rlvListview.layoutManager = LinearLayoutManager(context)
        mAdapter?.bindToRecyclerView(rlvListview)
        mAdapter?.setPowerSelectListener(object : PowerAdapter.PowerSelectListener {
            override fun onBrandSelected(item: PowerEntity, isSelect: Boolean, userSelfChecked: Boolean) {
                // Only brand changes made by the user refresh the head item's brandIds.
                if (userSelfChecked) addYzyItem(item)
            }

            override fun onSelected(item: PowerEntity, isSelect: Boolean, position: Int) {
                if (isSelect) {
                    item.position = position
                    if (position != 0) select.add(item) else addYzyItem(item)
                } else {
                    if (position == 0) {
                        // Deselecting position 0 drops whatever entry is at the head.
                        if (select.size > 0) select.removeAt(0)
                    } else select.remove(item)
                }
                if (item.role_name == "易招赢数据采集") {
                    if (isSelect) {
                        if (!isDefult) showCustomToast("“业务区域”为该帐号易招赢采集所限定区域")
                    } else {
                        isDefult = false
                    }
                }
            }
        })
    }

    // With select = [A] and head item Y, Y is inserted before A, giving [Y, A]. On a later brand
    // change the old Y is removed first, so the list stays [Y, A] with fresh brandIds.
    fun addYzyItem(item: PowerEntity) {
        item.brandIds = mAdapter?.joinSelectedIds()
        if (select.size > 0 && select[0].isYzy) select.removeAt(0)
        if (select.size > 0) select.add(0, item) else select.add(item)
    }
}
