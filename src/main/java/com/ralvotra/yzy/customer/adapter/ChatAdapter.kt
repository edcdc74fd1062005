/*
 * Binds chat rows of two layouts to ChatEntity items through BaseMultiItemQuickAdapter's convert
 * callback: a reply row (type 0) and a sent row (type 1). A sent row shows either text with a
 * status or an image. Glide loads the image, it is shrunk to at most MAX_WIDTH pixels wide, and
 * coverBitmap redraws it into an RGB_565 bitmap. Tapping an image rebuilds the shared imageData
 * list and position field from every entity in the adapter's data that has an image, then opens a
 * numbered preview at the tapped one.
 */
package com.ralvotra.yzy.customer.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.previewlibrary.GPreviewBuilder
import com.ralvotra.yzy.app.view.widget.previewlibrary.utils.PreviewBoundsUtils
import com.ralvotra.yzy.customer.entity.ChatEntity
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.view.ext.setTextIfNotNull

class ChatAdapter(data: MutableList<ChatEntity>?) : BaseMultiItemQuickAdapter<ChatEntity, BaseViewHolder>(data) {

    /**
     * Decodes in RGB_565 and bars hardware bitmaps, so the loaded drawable can be drawn onto the
     * software Canvas in coverBitmap.
     */
    private val requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .disallowHardwareConfig()
    /**
     * Pixel width limit for images in sent rows, from DensityUtils.dp2px(150); wider images are
     * scaled down in the load callback.
     */
    private val MAX_WIDTH = DensityUtils.dp2px(150)


    /**
     * Index of the tapped image within imageData, shared by all rows and set in each click
     * listener just before the preview opens.
     */
    private var position = 0
    private val imageData = mutableListOf<Post>()


    /**
     * Item type 0 uses the reply layout and 1 the sent layout; convert binds content only for
     * these two types.
     */
    init {
        addItemType(0, R.layout.chat_reply_item)
        addItemType(1, R.layout.chat_send_item)
    }

    override fun convert(helper: BaseViewHolder, item: ChatEntity) {
        helper.getView<TextView>(R.id.tv_chat_time).text = DateUtils.formatSmartDate(item.addtime)
        when (helper.itemViewType) {
            0 -> {
                val type = helper.getView<TextView>(R.id.tvResponsType)
                if (isValid(item.type)) {
                    type.visibility = View.VISIBLE
                    type.text = item.type
                } else {
                    type.visibility = View.GONE
                }
                helper.getView<TextView>(R.id.tv_chat_name).text = item.name
                helper.getView<TextView>(R.id.tv_chat_content).text = item.content
            }
            1 -> {
                val headView = helper.getView<ImageView>(R.id.iv_chat_headview)
                ImageLoadUtils.loadAvatar(mContext, item.user_image, headView)
                // The text container and the image view exclude each other: exactly one stays
                // visible, depending on isImage.
                helper.setGone(R.id.llChatText, !item.isImage)
                helper.setGone(R.id.ivChat, item.isImage)
                if (item.isImage) {
                    val imageView = helper.getView<ImageView>(R.id.ivChat)
                    // Tagging the view with its URL lets the asynchronous callback tell whether a
                    // recycled view now shows another row.
                    imageView.tag = item.image
                    if (isValid(item.image)) {
                        Glide.with(mContext).load(item.image)
                                .apply(requestOptions)
                                .into(object : SimpleTarget<Drawable>() {
                                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                        // Drops a result that arrives after the view was rebound
                                        // to a different URL, so a slow load cannot overwrite a
                                        // newer image.
                                        if (imageView.tag != item.image) return
                                        var realWidth = resource.intrinsicWidth
                                        var realHeight = resource.intrinsicHeight

                                        // Keeps the aspect ratio and multiplies before dividing to
                                        // limit integer rounding: 600x400 with MAX_WIDTH 450
                                        // becomes 450x300. Narrower images keep their intrinsic
                                        // size.
                                        if (realWidth > MAX_WIDTH) {
                                            realHeight = realHeight * MAX_WIDTH / realWidth
                                            realWidth = MAX_WIDTH
                                        }

                                        val bitmap = coverBitmap(resource, realWidth, realHeight)

                                        imageView.setImageBitmap(bitmap)
                                    }
                                })

                        imageView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                imageData.clear()
                                // Collects every entity with a valid image in data order, from
                                // both row types; if several share the tapped URL, position ends
                                // on the last of them.
                                for ((_, entity) in data.withIndex()) {
                                    if (isValid(entity.image)) {
                                        val post = Post(entity.image)
                                        imageData .add(post)
                                        if (entity.image == item.image) {
                                            position = imageData.size - 1
                                        }
                                    }
                                }
                                // mContext is cast to Activity, so taps need the adapter to hold
                                // an Activity context.
                                GPreviewBuilder.from(mContext as Activity)
                                        .setData(PreviewBoundsUtils.computeBounds<Post>(imageView, imageData))
                                        .setCurrentIndex(position)
                                        .setSingleFling(true)
                                        .disableDrag()
                                        .setType(GPreviewBuilder.IndicatorType.Number)
                                        .start()

                            }
                        })
                    }
                } else {
                    helper.getView<TextView>(R.id.tv_chat_content).text = item.content
                    setTextIfNotNull(helper.getView<TextView>(R.id.tv_chat_statue), item.type)
                }
            }
        }


        val contentLayout = helper.getView<LinearLayout>(R.id.ll_chat_content)
        // Only the final row gets 20 dp of bottom space; the else branch resets the padding
        // because recycled rows may have been last before.
        if (helper.adapterPosition == itemCount - 1) {
            contentLayout.setPadding(0, 0, 0, DensityUtils.dp2px(20))
        } else {
            contentLayout.setPadding(0, 0, 0, 0)
        }

    }


    /**
     * Rasterizes the drawable at the target size by setting its bounds and drawing it onto a new
     * RGB_565 bitmap; the drawable keeps those bounds afterwards.
     */
    private fun coverBitmap(drawable: Drawable, targetWidth: Int, targetHeight: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, targetWidth, targetHeight)
        drawable.draw(canvas)
        return bitmap
    }
}
