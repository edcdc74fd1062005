/*
 * Keeps the ordered list of selected MailModel contacts and shows each one as a name in a single
 * TextView, with "、" after every entry except the last. Every change (prepend, remove by mobile,
 * clear, replace) redraws the whole list with notifyDataSetChanged and then posts the new item
 * count on RxBus under the key from getSizeKey. Screens that need the count subscribe with that
 * key. getSelectData hands out the backing list itself, so callers see and share the adapter's
 * state.
 */
package com.ralvotra.yzy.customer.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.MailModel
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus

class CustomerMailSelectAdapter : RecyclerView.Adapter<CustomerMailSelectAdapter.MialListHolder>() {
    private var mData: MutableList<MailModel> = ArrayList()

    companion object {
        private var selectSizeKey = "select_itme_size"
        fun getSizeKey(): String {
            return selectSizeKey
        }

        /**
         * 发送当前已选数量
         */
        fun postItemCount(customerMailSelectAdapter: CustomerMailSelectAdapter) {
            // The payload is itemCount, the Int size of the list after the change that triggered
            // the post.
            RxBus.getInstance().post(getSizeKey(), customerMailSelectAdapter.itemCount)
        }
    }


    /**
     * 删除对应的联系人信息
     * @param mailModel
     */
    fun removeMailModel(mailModel: MailModel) {
        try {
            if (mData != null) {
                var count = -1
                // Matches by mobile, not by object identity; the loop breaks right after removeAt,
                // so only the first match is removed. For example, if the second entry matches,
                // count goes 0, 1 and removeAt(1) runs. With no match nothing is removed, but the
                // redraw and post still happen.
                for (item in  mData!!) {
                    ++count
                    if (item.mobile == mailModel.mobile) {
                        mData!!.removeAt(count)
                        break
                    }
                }
            }
            notifyDataSetChanged()
            postItemCount(this)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 删除全部
     */
    fun removeAll() {
        if (mData != null) {
            mData!!.clear()
        }
        notifyDataSetChanged()
        postItemCount(this)
    }

    override fun onBindViewHolder(holder: MialListHolder, position: Int) {
        val curMail = mData!!.get(position)

        // 最后一项不加分隔符
        if (position == itemCount - 1) {
            if (isValid(curMail.name)) {
                holder.itemView.findViewById<TextView>(R.id.tvSelectHeadView).text = curMail.name
            } else {
                // Any name that isValid rejects shows the literal "1" at every position, without a
                // separator.
                holder.itemView.findViewById<TextView>(R.id.tvSelectHeadView).text = "1"
            }
        } else {
            if (isValid(curMail.name)) {
                holder.itemView.findViewById<TextView>(R.id.tvSelectHeadView).text = "" + curMail.name + "、"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvSelectHeadView).text = "1"
            }
        }


    }


    override fun getItemCount(): Int {
        return if (mData == null) {
            0
        } else {
            mData!!.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MialListHolder {
        return MialListHolder(LayoutInflater.from(parent.context).inflate(R.layout.custom_maillist_select_item, parent, false))

    }

    class MialListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


    fun getSelectData(): MutableList<MailModel> {
        return mData
    }

    fun addMailModel(mailModel: MailModel) {
        if (mData == null) {
            mData = ArrayList()
            mData!!.add(mailModel)

        } else {
            // The new model goes first and the older entries follow, so the newest appears at the
            // top. mData is swapped for a fresh list, so a list taken earlier from getSelectData
            // no longer tracks later changes. Duplicates are not checked.
            val temp: MutableList<MailModel> = ArrayList()
            temp.add(mailModel)
            temp.addAll(mData!!)
            mData = temp
        }
        notifyDataSetChanged()
        postItemCount(this)

    }

    /**
     * This replaces the contents rather than appending to them. A null argument keeps the current
     * data but still redraws and posts the count.
     */
    fun addAll(models: List<MailModel>?) {
        if (models != null) {
            if (mData != null) {
                mData!!.clear()
            } else {
                mData = ArrayList()
            }
            mData!!.addAll(models)
        }
        notifyDataSetChanged()
        postItemCount(this)

    }
}
