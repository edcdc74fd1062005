/*
 * Offers camera, gallery or cancel in a bottom popup; every choice dismisses the popup first, and
 * only camera and gallery call the listener.
 */
package com.ralvotra.yzy.app.view.widget.pop

import android.content.Context
import com.ralvotra.yzy.R

/** Bottom choice between taking a photo and picking one from the gallery. */
class ImagePickPopup(context: Context, private val listener: Listener) : BaseBottomPopWindow(context) {

    init {
        findViewById(R.id.tv_pick_camera).setOnClickListener {
            dismiss()
            listener.onCamera()
        }
        findViewById(R.id.tv_pick_gallery).setOnClickListener {
            dismiss()
            listener.onGallery()
        }
        // Cancel tells the listener nothing.
        findViewById(R.id.tv_pick_cancel).setOnClickListener { dismiss() }
    }

    override fun getLayoutId(): Int = R.layout.pop_image_pick

    override fun isCloseKeyboard(): Boolean = true

    interface Listener {
        fun onGallery()
        fun onCamera()
    }
}
