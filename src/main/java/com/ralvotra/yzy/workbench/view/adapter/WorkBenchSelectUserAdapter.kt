/*
 * Shows a list of selectable users by name, drawing the entry whose userid matches a stored
 * default id in the theme color and all others in grey. Tapping a row passes that row's entity to
 * an optional callback. setData replaces the list and onDefult replaces the highlighted id, and
 * each of them rebinds every visible row.
 */
package com.ralvotra.yzy.workbench.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.workbench.model.entity.WorkBenchSelectEntity
import com.selrelor.lib.view.ext.setCompatTextColor
import kotlinx.android.synthetic.main.workbenck_userselect_item.view.*

/**
 * 选择用户列表的适配器
 */
class WorkBenchSelectUserAdapter : RecyclerView.Adapter<WorkBenchSelectUserAdapter.UserHolder>(
) {

    inner class UserHolder(view: View) : RecyclerView.ViewHolder(view)

    // Null by default, so tapping a row does nothing until a caller assigns it.
    var onBtnClickCallback: OnBtnClickCallback<WorkBenchSelectEntity>? = null

    override fun getItemCount(): Int {
        return userList.size
    }

    private var userList: MutableList<WorkBenchSelectEntity> = arrayListOf()

    fun setData(userList: MutableList<WorkBenchSelectEntity>) {
        // The caller's list object itself is kept. Later changes to it appear only after another
        // notify call.
        this.userList = userList
        notifyDataSetChanged()
    }

    // Set by onDefult. The row whose userid equals this value is drawn in the theme color.
    private var defaultid:String=""

    fun onDefult(defaultid: String) {
        this.defaultid=defaultid
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
        return UserHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.workbenck_userselect_item, parent, false
        ))
    }

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val entity = userList.get(position)
        if (defaultid.equals(entity.userid)){
            holder.itemView.tvUserName.setCompatTextColor(R.color.main_theme_color)
        }else{
            holder.itemView.tvUserName.setCompatTextColor(R.color.tv_999999)
        }
        holder.itemView.tvUserName.text = entity.username
        // A new listener is set on every bind, so a recycled view reports the entity now at this
        // position.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                onBtnClickCallback?.onClick(entity)
            }
        })
        // Only the last row hides its divider. For example, with 3 users, position 2 gets GONE.
        // Recycled views need the else branch to make the divider visible again.
        if (position == itemCount-1){
            holder.itemView.itemLine.visibility = View.GONE
        }else{
            holder.itemView.itemLine.visibility = View.VISIBLE
        }
    }
}
