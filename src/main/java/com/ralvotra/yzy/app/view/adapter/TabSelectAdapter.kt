/*
 * Shows TabSelectEntity items as tappable tags and paints each row from its isSelect flag on every
 * bind. A tap goes through the listener set in onBindViewHolder. In single mode it goes to reset,
 * and in multi mode to mutiSelect. Both rewrite flags across itemList and refresh the whole list.
 * A default from setDefultValue is applied only as rows bind, and the first accepted tap clears
 * it. The getters read the selection back and skip any entry whose id contains "不限".
 */
package com.ralvotra.yzy.app.view.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.app.view.TabItemSelectView
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.view.ext.setCompatTextColor

/**
 * Tag list with single or multi selection. Items match on id when matchById is set, otherwise
 * on value. The selection is kept in each entity's isSelect flag.
 */
class TabSelectAdapter : RecyclerView.Adapter<TabSelectAdapter.SelectHolder>() {
    /**
     * higth and width are applied only together. onCreateViewHolder gives each row these fixed
     * layout params when both are non-zero, and otherwise keeps the inflated params.
     */
    var higth = 0
    var width = 0
    /**
     * Read only by mutiSelect. When set, tapping a key containing "不限" keeps only the item whose
     * id equals that key, and tapping any other key deselects items whose id contains "不限".
     */
    var isAttactID = false//是否选不限会取消下面选项
    var matchById = false//是否按id选择
    /**
     * Read during binding. It is emptied by an accepted tap and by singerSelect with a valid id.
     */
    private var default: String = ""//默认主动选中
    var itemList: MutableList<TabSelectEntity> = mutableListOf()//数据集合
    var isSingleSelect = true//是否单选
    var singerSelectCallback: TabItemSelectView.SingerSelectCallback? = null
    var clickSelectEnabled = true//是否允许点击选择



    override fun getItemCount(): Int {
        return itemList.size;
    }
    /**
     * Collects ids, not values, in list order and returns an empty array when nothing qualifies.
     */
    fun getMutiSelectArray(): Array<String> {
        val muText: MutableList<String> = mutableListOf()
        itemList.forEach {
            if (it.isSelect && !it.id.contains("不限")) {
                muText.add(it.id)
            }
        }
        return muText.toTypedArray()
    }
    /**
     * Uses the same id filter as getMutiSelectArray but returns a new mutable list.
     */
    fun getMutiSelectValue(): MutableList<String> {
        val muText: MutableList<String> = mutableListOf()
        itemList.forEach {
            if (it.isSelect && !it.id.contains("不限")) {
                muText.add(it.id)
            }
        }
        return muText
    }
    /**
     * Returns the selected entities themselves, so changing one changes the adapter's data.
     */
    fun getSelectValue():MutableList<TabSelectEntity>{
        val list = mutableListOf<TabSelectEntity>()
        itemList.forEach {
            if (it.isSelect && !it.id.contains("不限")) {
                list.add(it)
            }
        }
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.tab_select_item, parent, false)
        if (higth != 0 && width != 0) {
            view.layoutParams = ViewGroup.LayoutParams(width, higth)
        }
        return SelectHolder(view)
    }

    override fun onBindViewHolder(holder: SelectHolder, position: Int) {
        val item = itemList[position]
        val txt = item.value
        // A non-empty default matches on id only with matchById. Otherwise it matches on
        // value, so an empty default selects any item whose value is empty. Binding only sets
        // isSelect and never clears it.
        if (matchById && default.isValid()) {
            if (default == item.id) {
                item.isSelect = true
            }
        } else {
            if (default == item.value) {
                item.isSelect = true
            }
        }
        // Both branches set the mark, text colour and background, so a recycled row never keeps
        // the previous item's look.
        if (item.isSelect) {
            holder.itemView.findViewById<ImageView>(R.id.ivSelectMark).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.checkTextview).setCompatTextColor(R.color.radio_button_select)
            holder.itemView.findViewById<FrameLayout>(R.id.flItemBg).setBackgroundResource(R.drawable.tips_select)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivSelectMark).visibility = View.GONE
            holder.itemView.findViewById<FrameLayout>(R.id.flItemBg).setBackgroundResource(R.drawable.tips_not_select)
            holder.itemView.findViewById<AppCompatTextView>(R.id.checkTextview).setCompatTextColor(R.color.radio_button_notselect)
        }
        // The listener is replaced on each bind and captures this bind's item and position. A
        // refused tap only calls onRefused and changes nothing.
        holder.itemView.setOnClickListener {
            if (!clickSelectEnabled) {
                singerSelectCallback?.onRefused()
                return@setOnClickListener
            } else {
                singerSelectCallback?.onClickSelect()
            }
            // Clearing default stops later binds from re-selecting the default item after the user
            // taps elsewhere.
            default = ""
            val id: String = if (matchById) item.id else item.value
            // Tapping the selected item in single mode just deselects it, so nothing is selected
            // and onSelete is not called.
            if (isSingleSelect) {
                if (!item.isSelect) {
                    reset(id)
                } else {
                    item.isSelect = !item.isSelect
                    itemList[position] = item
                    notifyDataSetChanged()
                }
            } else {
                mutiSelect(id)
            }

        }
        holder.itemView.findViewById<TextView>(R.id.checkTextview).text = txt
    }


    /**
     * Only sets flags on id matches and never clears others. For items a, b, c and def [b], b
     * becomes selected and a and c keep their flags. The caller's list is emptied afterwards.
     */
    fun setMutiDefult(def: MutableList<TabSelectEntity>) {
        if (def.size > 0) {
            for (index in 0 until itemList.size) {
                val item = itemList[index]
                for (defaultItem in def) {
                    if (item.id == defaultItem.id) {
                        item.isSelect = true
                        break
                    }
                }
                itemList[index] = item
            }
        }
        notifyDataSetChanged()
        def.clear()
    }

    /**
     * Matches on id whatever matchById says. An invalid id leaves all flags untouched, but the
     * list still refreshes.
     */
    fun singerSelect(id: String?) {
        if (id.isValid()) {
            default = ""
            itemList.forEachIndexed { index, item ->
                if (item.id == id) {
                    item.isSelect = true
                    singerSelectCallback?.onSelete(item, item.isSelect)
                } else {
                    item.isSelect = false

                }
                itemList[index] = item
            }

        }
        notifyDataSetChanged()
    }

    /**
     * Takes effect only when rows next bind, and it adds to any selection already present.
     */
    fun setDefultValue(id: String) {
        default = id
        notifyDataSetChanged()

    }

    /**
     * Flips the matched item and clears all others. For A selected and B not, reset("B") gives A
     * false and B true and calls onSelete(B, true).
     */
    fun reset(name: String) {
        itemList.forEachIndexed { index, item ->
            if (matchById) {
                if (item.id == name) {
                    item.isSelect = !item.isSelect
                    singerSelectCallback?.onSelete(item, item.isSelect)
                } else {
                    item.isSelect = false

                }
            } else {
                if (item.value == name) {
                    item.isSelect = !item.isSelect
                    singerSelectCallback?.onSelete(item, item.isSelect)
                } else {
                    item.isSelect = false
                }
            }
            itemList[index] = item
        }
        notifyDataSetChanged()
    }

    /**
     * Flips only the tapped item. Other items change only under the isAttactID rules.
     */
    fun mutiSelect(clickId: String) {
        itemList.forEachIndexed { index, item ->
            if (clickId.contains("不限") && isAttactID) {//只要点击的是不限,所有选项都取消
                item.isSelect = item.id == clickId
                itemList[index] = item
            } else {
                if (matchById) {
                    if (item.id == clickId) {
                        item.isSelect = !item.isSelect
                    } else {
                        if (item.id.contains("不限") && isAttactID) {
                            item.isSelect = false
                            //选中其他选项后，不限被取消
                        }

                    }
                } else {
                    if (item.value == clickId) {
                        item.isSelect = !item.isSelect
                    } else {
                        if (item.id.contains("不限") && isAttactID) {
                            item.isSelect = false
                            //选中其他选项后，不限被取消
                        }

                    }
                }
                itemList[index] = item
            }

        }
        // Reports with a new TabSelectEntity and true whatever changed, so listeners must read the
        // selection through the getters.
        singerSelectCallback?.onSelete(TabSelectEntity(),true)
        notifyDataSetChanged()
    }

    /**
     * Holds no view references, so binding looks up the row's views with findViewById on each
     * pass.
     */
    inner class SelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
