/*
 * Lists DataBaseFileEntity files in one layout, each row showing a thumbnail or type icon, a name,
 * a time and a marker driven by isupload. Tapping the preview area opens picture files in a
 * gallery previewer built from piclist and started at the tapped image's index. Other files open
 * through FileUtil only when isupload is set; otherwise a toast is shown. The more button passes
 * the entity and its current adapter position to the registered moreListence. piclist should be
 * supplied through setPiclist before a picture row is tapped, since both the preview data and the
 * index come from it.
 */
package com.ralvotra.yzy.usercenter.view.adapter

import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.usercenter.model.entity.DataBaseFileEntity
import com.selrelor.lib.util.system.StatusBarUtils
import com.selrelor.lib.util2.FileUtil
import com.selrelor.mvp.widget.click.ClickThrottleListener

class UserCenterFileInfoAdapter(data: MutableList<DataBaseFileEntity>) :
    BaseQuickAdapter<DataBaseFileEntity, BaseViewHolder>(R.layout.databasefile_adapter_item,data) {
    /**
     * Optional callback; taps on the more button do nothing until one is set.
     */
    private var listence: moreListence? = null
    fun setListence(listence: moreListence){
        this.listence =  listence
    }

    /**
     * Shared gallery source for every picture row; setPiclist replaces the reference rather than
     * copying the list.
     */
    private var piclist = mutableListOf<Post>()
    fun setPiclist(piclist:MutableList<Post>){
        this.piclist = piclist
    }
    override fun convert(helper:BaseViewHolder, item: DataBaseFileEntity) {
        var iv = helper.getView<ImageView>(R.id.iv_file_img)
        getPic(iv,item)
        helper.getView<LinearLayout>(R.id.ll_file_look).setOnClickListener(object :ClickThrottleListener(){
            override fun onSingleClick(v: View) {
                if (item.ispic){
                    var position = getPosition(item.filepath)
                    // The previewer is created from the adapter's context as an Activity, so the
                    // adapter has to be attached with an Activity context.
                    GPreviewBuilder.from(mContext as Activity)
                        .setData(computeBoundsBackward(piclist,iv))
                        .setCurrentIndex(position) //当前图片的position
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)//指示器样式，数字
                        .start()
                }else{
                    if (item.isupload){
                        FileUtil.openFile(mContext,item.file)
                    }else{
                        Toast.makeText(mContext,"暂不支持预览，请下载后查看",Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
        helper.getView<View>(R.id.iv_file_more).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (listence!=null){
                    // adapterPosition is read at click time, so it reflects the row's position
                    // after any inserts or removals.
                    listence!!.onItemMore(item,helper.adapterPosition)
                }
            }
        })
        if (TextUtils.isEmpty(item.filename)){
            helper.setText(R.id.tv_file_name,"未知")
        }else{
            helper.setText(R.id.tv_file_name,item.filename)
        }
        if (TextUtils.isEmpty(item.time)){
            helper.setText(R.id.tv_file_time,"未知")
        }else{
            helper.setText(R.id.tv_file_time,item.time)
        }
        // setGone(id, true) makes the marker visible and false hides it, so the marker shows
        // exactly when isupload is true.
        if (item.isupload){
            helper.setGone(R.id.tv_file_isdownload,true)
        }else{
            helper.setGone(R.id.tv_file_isdownload,false)
        }
    }
    /**
     * Linear scan where the last matching URL wins; entries with an empty URL are skipped, and no
     * match returns 0, so the preview then opens at the first image.
     */
    private fun getPosition(path:String):Int{
        var position = 0
        if (piclist!=null){
            piclist.forEachIndexed { index, post ->
                if (!TextUtils.isEmpty(post.url) && post!!.url.equals(path)){
                    position = index
                }
            }
        }
        return position
    }
    /**
     * Non-picture icons are picked by substring, checked in the order xls, doc, ppt, pdf, so
     * "xlsx" gets the xls icon and "docx" the doc icon. An empty extension, or any other
     * extension, gets the unknown icon.
     */
    fun getPic(iv:ImageView,item: DataBaseFileEntity){
        if (item.ispic){
            ImageLoadUtils.loadImage(item.filepath,iv)
        }else{
            if (!TextUtils.isEmpty(item.extension)){
                if (item.extension.contains("xls")){
                    iv.setImageResource(R.drawable.icon_database_xls)
                }else if (item.extension.contains("doc")){
                    iv.setImageResource(R.drawable.icon_database_doc)
                }else if (item.extension.contains("ppt")){
                    iv.setImageResource(R.drawable.icon_database_ppt)
                }else if (item.extension.contains("pdf")){
                    iv.setImageResource(R.drawable.icon_database_pdf)
                }else{
                    iv.setImageResource(R.drawable.icon_database_unknow)
                }
            }else{
                iv.setImageResource(R.drawable.icon_database_unknow)
            }

        }

    }
     /**
      * Builds a new list holding the same Post objects, so the bounds written here also land on
      * the entries of piclist. Every entry gets the tapped view's global visible rect shifted down
      * by the status-bar height. For example, top 300 with a 60-pixel bar becomes 360. A null view
      * leaves an empty rect that is only offset.
      */
     fun computeBoundsBackward(imgList: List<Post>, iv: ImageView?): List<Post> {
        val postList = ArrayList<Post>()
        postList.addAll(imgList)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext)
        val size = postList.size
        for (i in 0 until size) {
            var imageView: View? = null
            // A fresh Rect for each entry keeps the posts from sharing one mutable bounds
            // instance.
            val bounds = Rect()

            if (iv != null) {
                imageView = iv
                //位置动画
                imageView.getGlobalVisibleRect(bounds)
            }
            bounds.top += statusBarHeight
            bounds.bottom += statusBarHeight
            postList[i].bounds = bounds
            postList[i].url = imgList[i].url
        }
        return postList
    }
    interface moreListence{
        fun onItemMore(entity: DataBaseFileEntity,position: Int)
    }
}
