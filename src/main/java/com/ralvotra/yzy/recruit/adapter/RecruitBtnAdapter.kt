/*
 * Shows a fixed row of four function buttons, taking names and icons from three arrays matched by
 * position. Each bound button gets its light icon when its name appears in rightArray and its gray
 * icon otherwise. Tapping any button, light or gray, hands its name to onItemClickCallback.
 * Setting rightArray has no visible effect on rows that are already bound until they are bound
 * again.
 */
package com.ralvotra.yzy.recruit.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback

/**
 * 功能按钮列表，无权限的按钮显示灰色图标
 */
class RecruitBtnAdapter : RecyclerView.Adapter<RecruitBtnAdapter.BtnHolder>() {

    /**
     * The three arrays are read with the same position, and getItemCount uses only this one, so
     * the two icon arrays must hold at least as many entries.
     */
    private val btnNameArray = arrayOf("跟进反馈","成功提报",
        "重名单申报","异议名单申报")
    private val lightImage= arrayOf(R.drawable.icon_follow_back,
        R.drawable.icon_feed_success,R.drawable.icon_chongmingdan,R.drawable.icon_yiyi)
    /**
     * The first entry is the same drawable as in lightImage, so the first button looks the same
     * with or without the right.
     */
    private val grayImage = arrayOf(R.drawable.icon_follow_back,
        R.drawable.icon_feed_scuess_gray,R.drawable.icon_chongmingdan_gray,R.drawable.icon_yiyi_gray)
    /**
     * When this is null, hasRigth returns false and every button shows its gray icon.
     */
    var rightArray:Array<String>? = null
    var onItemClickCallback: OnBtnClickCallback<String>? = null

    override fun getItemCount(): Int {
        return btnNameArray.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BtnHolder {
        return BtnHolder(LayoutInflater.from(parent.context).inflate(R.layout.recruit_btn_item,parent,false))
    }

    override fun onBindViewHolder(holder: BtnHolder, position: Int) {
        val tvBtnName = holder.itemView.findViewById<TextView>(R.id.tvBtnName)
        val btnName = btnNameArray[position]
        tvBtnName.text = btnName
        if(hasRigth(btnName)){
            holder.itemView.findViewById<ImageView>(R.id.ivBtnIcon).setImageResource(lightImage[position])
        }else{
            holder.itemView.findViewById<ImageView>(R.id.ivBtnIcon).setImageResource(grayImage[position])
        }
        // The click is not gated on the right, so the callback must decide what a gray button
        // does.
        holder.itemView.setOnClickListener {
            onItemClickCallback?.onClick(btnName)
        }
    }

    // rightArray 中包含该按钮名称即有权限
    private fun hasRigth(btnName: String):Boolean{
        // A linear scan by exact string equality; an empty array gives false, just like null.
        rightArray?.let {
            for (btnNameStr in it){
                if(btnName == btnNameStr){
                    return true
                }
            }
            return false
        }
        return false
    }
    inner class BtnHolder(itemView:View): RecyclerView.ViewHolder(itemView)

}
