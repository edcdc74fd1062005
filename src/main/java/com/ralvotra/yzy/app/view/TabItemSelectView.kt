/*
 * A RecyclerView that shows string tabs in a grid and leaves selection state to a
 * TabSelectAdapter. Each constructor sets span, spacing, item size and selection flags, reading
 * them from XML attributes when given. It then calls initAdatper, which copies those values into a
 * new adapter and installs a GridLayoutManager and a decoration that pads every cell. Later
 * setters push item lists or default selections into the adapter, and getters read the selected
 * entries back.
 */
package com.ralvotra.yzy.app.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.app.view.adapter.TabSelectAdapter
import com.selrelor.lib.f.text.isValid

class TabItemSelectView : RecyclerView {
    //列数
    var span = 3
    //左间隔
    var spaceLeft = 5
    //右间隔
    var spaceRight = 5
    //底部间隔
    var spaceBottom = 5
    //adapter
    private lateinit var selectAdapter: TabSelectAdapter
    //布局
    private lateinit var manager: GridLayoutManager
    // true多选默认 false 单选默认
    var isMutiSelect = false


    /**
     * Item size and the next two flags reach the adapter only when initAdatper runs, so changing
     * these fields afterwards has no effect on it.
     */
    var itemHight = 0
    var itemWidth = 0
    var clickSelectEnabled = false
    var isAttachID = false


    /**
     * This constructor has no attributes, so initAdatper runs with the fields' defaults.
     */
    constructor(context: Context) : super(context) {
        initAdatper()
    }

    /**
     * Dimensions are truncated by toInt(), so 5.7px becomes 5. Missing spacing attributes fall
     * back to 5 and item sizes to 0.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val mutiArray = context.obtainStyledAttributes(attributeSet, R.styleable.TabItemSelectView)
        span = mutiArray.getInteger(R.styleable.TabItemSelectView_span, 3)
        isMutiSelect = mutiArray.getBoolean(R.styleable.TabItemSelectView_is_muti, false)
        spaceLeft = mutiArray.getDimension(R.styleable.TabItemSelectView_space_left, 5f).toInt()
        spaceRight = mutiArray.getDimension(R.styleable.TabItemSelectView_space_right, 5f).toInt()
        spaceBottom = mutiArray.getDimension(R.styleable.TabItemSelectView_space_bottom, 5f).toInt()

        itemHight = mutiArray.getDimension(R.styleable.TabItemSelectView_item_hightarg, 0f).toInt()
        itemWidth = mutiArray.getDimension(R.styleable.TabItemSelectView_item_widtharg, 0f).toInt()
        clickSelectEnabled = mutiArray.getBoolean(R.styleable.TabItemSelectView_item_context_buxin, false)
        isAttachID = mutiArray.getBoolean(R.styleable.TabItemSelectView_item_attach_id, false)
        // The typed array is recycled once every attribute is read and before initAdatper, which
        // needs none of it.
        mutiArray.recycle()

        // Runs last so the adapter and layout pick up the XML values instead of the field
        // defaults.
        initAdatper()
    }

    fun selectNone(id:String?){
        selectAdapter.singerSelect(id)


    }

    fun initAdatper() {
        // Turns off nested scrolling so this grid does not take part in nested scrolling with a
        // parent.
        setNestedScrollingEnabled(false)
        selectAdapter = TabSelectAdapter()

        selectAdapter.width = itemWidth
        selectAdapter.higth = itemHight
        // Single select is the inverse flag, so the default isMutiSelect = false gives
        // single-select.
        selectAdapter.isSingleSelect = !isMutiSelect
        selectAdapter.clickSelectEnabled = clickSelectEnabled
        selectAdapter.isAttactID = isAttachID



        // The column count is fixed here, and a later change to span does not reach this manager.
        manager = GridLayoutManager(context, span)
        layoutManager = manager
        adapter = selectAdapter
        // Each call adds another decoration, so calling initAdatper again would stack offsets on
        // every cell.
        addItemDecoration(SpacesItemDecoration())

    }

    /**
     * Updates only the adapter and leaves the isAttachID field as it was.
     */
    fun setisAttachID() {
        selectAdapter.isAttactID = true
    }


    fun getMutiArray(): Array<String> {
        return selectAdapter.getMutiSelectArray()
    }

    fun getMutiValue(): List<String> {
        return selectAdapter.getMutiSelectValue()
    }

    fun getSingerID():String{
        // Returns the id of the first selected entry, or "" when nothing is selected.
        return if (selectAdapter.getSelectValue().size > 0) selectAdapter.getSelectValue()[0].id else ""
    }

    fun getSingerValue():String{
        return if (selectAdapter.getSelectValue().size > 0) selectAdapter.getSelectValue()[0].value else ""
    }

    fun setMatchById(matchById: Boolean) {
        selectAdapter.matchById = matchById
    }

    fun setDefultSelect(id: String) {
        selectAdapter.setDefultValue(id)
    }

    /**
     * Keeps the field and the adapter flag in step.
     */
    fun setIsMuti(isMuti: Boolean) {
        isMutiSelect = isMuti
        selectAdapter.isSingleSelect = !isMuti
    }

    /**
     * Each string becomes an unselected entry whose id and value are both that string. For
     * example, ["A","B"] gives two entries, A/A and B/B. The whole list is replaced and redrawn.
     */
    fun setItemData(data: List<String>) {

        val list = ArrayList<TabSelectEntity>()
        for (item in data) {
            list.add(
                TabSelectEntity().apply {
                    select = false
                    id = item
                    value = item
                }
            )
        }

        selectAdapter.itemList = list.toMutableList()
        selectAdapter.notifyDataSetChanged()
    }

    fun setItemData(data: Array<String>?) {
        val list = ArrayList<TabSelectEntity>()
        // A null array leaves the list empty, so the grid is cleared.
        if (data != null) {
            for (item in data) {
                list.add(
                    TabSelectEntity().apply {
                        select = false
                        id = item
                        value = item
                    }
                )
            }
        }
        selectAdapter.itemList = list.toMutableList()
        selectAdapter.notifyDataSetChanged()
    }

    fun setItemListData(list: List<TabSelectEntity>?) {
        // A null list leaves the current items untouched, unlike setItemData(null), which clears
        // them.
        list?.let {
            selectAdapter.itemList = list.toMutableList()
            selectAdapter.notifyDataSetChanged()
        }
    }

    fun setListData(data: List<TabSelectEntity>) {
        selectAdapter.itemList = data.toMutableList()
        selectAdapter.notifyDataSetChanged()
    }


    fun setMutiDefult(def: List<TabSelectEntity>) {
        selectAdapter.setMutiDefult(def.toMutableList())
    }

    fun setMutiDefultArray(def: Array<String>?) {
        // A null array passes an empty defaults list to the adapter.
        val list = ArrayList<TabSelectEntity>()
        if (def != null) {
            for (item in def) {
                list.add(
                    TabSelectEntity().apply {
                        select = false
                        id = item
                        value = item
                    }
                )
            }
        }
        selectAdapter.setMutiDefult(list)
    }

    fun setSingerDef(str: String) {
        selectAdapter.reset(str)

    }

    fun setSingerSelectCallback(callback: SingerSelectCallback) {

        selectAdapter.singerSelectCallback = callback
    }

    fun singerSelectDefult(str: String?) {
        // The adapter is reset only when str passes isValid, otherwise nothing changes; the !!
        // relies on this check.
        if(str.isValid()){
            selectAdapter.reset(str!!)
        }
    }

    inner class SpacesItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // Every cell gets the same offsets and no top offset, so two neighbouring cells sit
            // spaceRight + spaceLeft apart, 5 + 5 = 10 px with the defaults.
            outRect.left = spaceLeft
            outRect.right = spaceRight
            outRect.bottom = spaceBottom
        }
    }

    //回调
    interface SingerSelectCallback {
        /**
         * Empty default bodies let an implementer override only the events it needs.
         */
        fun onClickSelect() {}
        fun onSelete(value: TabSelectEntity, isSelect: Boolean) {}
        fun onRefused(){}
    }
}
