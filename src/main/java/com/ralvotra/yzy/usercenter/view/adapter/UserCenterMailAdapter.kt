/*
 * Binds a list of company users to contact rows, each with an optional letter header, an avatar, a
 * name, an optional structure line and two click targets. setData swaps the list and redraws
 * everything. onBindViewHolder then uses getSectionForPosition and getPositionForSection together
 * to decide whether a row starts a new letter group. Sections are character codes, such as 66 for
 * 'B'. Click handlers are reassigned on every bind, so a recycled row acts on the entity it
 * currently shows.
 */
package com.ralvotra.yzy.usercenter.view.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.customer.sort.startMailUserInfo
import com.selrelor.lib.util.system.SystemUtil

class UserCenterMailAdapter : RecyclerView.Adapter<UserCenterMailAdapter.MailHolder>() {
    /**
     * Starts empty, so getItemCount is 0 before setData; setData stores the caller's list by
     * reference.
     */
    private var mData: List<CompanyUserEntity> = ArrayList()

    fun setData(data: List<CompanyUserEntity>) {
        this.mData = data
        notifyDataSetChanged()
    }

    /**
     * Returns the first index whose letters, upper-cased, begin with the character whose code
     * equals section, or -1 if none do. For example, section 66 finds the first entry starting
     * with 'b' or 'B'.
     */
    fun getPositionForSection(section: Int): Int {
        for (i in 0 until itemCount) {
            if (i < mData.size) {
                val sortStr = mData[i].letters
                val firstChar = sortStr.toUpperCase()[0]
                if (firstChar.toInt() == section) {
                    return i
                }
            } else {
                return -1
            }
        }

        return -1
    }

    fun getSectionForPosition(position: Int): Int {
        if (position < mData.size) {
            // Character code of the raw first letter, so "C" gives 67.
            return mData[position].letters[0].toInt()
        }
        return -1
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MailHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.mails_adapter_item,
                parent,
                false
        )
        return MailHolder(itemView)
    }

    override fun onBindViewHolder(holder: MailHolder, position: Int) {
        val userEntity = mData[position]
        val section = getSectionForPosition(position)
        var tag: TextView = holder.itemView.findViewById(R.id.tag)
        // The tag shows only on the first row of a section, so entries sharing an initial must be
        // adjacent to get one header per group.
        if (position == getPositionForSection(section)) {
            tag.visibility = View.VISIBLE
            tag.text = userEntity.letters
        } else {
            tag.visibility = View.GONE
        }
        val tvMailName: TextView = holder.itemView.findViewById(R.id.tv_mail_name)
        tvMailName.text = userEntity.name
        if (TextUtils.isEmpty(userEntity.image)) {
            holder.itemView.findViewById<ImageView>(R.id.crv_head_img).setImageResource(R.drawable.user_defult)
        } else {
            ImageLoadUtils.loadAvatar(holder.itemView.context, userEntity.image, holder.itemView.findViewById<ImageView>(R.id.crv_head_img))
        }

        if (TextUtils.isEmpty(userEntity.structurename)) {
            holder.itemView.findViewById<TextView>(R.id.tv_mail_desc).visibility = View.GONE
            // With no structure name the second line is hidden and the name is centered vertically
            // in the row.
            var params = holder.itemView.findViewById<TextView>(R.id.tv_mail_name).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            holder.itemView.findViewById<TextView>(R.id.tv_mail_name).layoutParams = params
        } else {
            // Copying through the generic params type keeps width and height but not rules, which
            // clears any CENTER_VERTICAL a recycled row carries over.
            var params = RelativeLayout.LayoutParams(holder.itemView.findViewById<TextView>(R.id.tv_mail_name).layoutParams)
            holder.itemView.findViewById<TextView>(R.id.tv_mail_name).layoutParams = params
            holder.itemView.findViewById<TextView>(R.id.tv_mail_desc).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_mail_desc).text = userEntity.structurename
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_mail_item_content).setOnClickListener {
            it.context.startMailUserInfo(userEntity.id)
        }
        holder.itemView.findViewById<FrameLayout>(R.id.fl_mail_call_phone).setOnClickListener {
            SystemUtil.callPhone(holder.itemView.context, userEntity.mobile)
        }
    }

    inner class MailHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
