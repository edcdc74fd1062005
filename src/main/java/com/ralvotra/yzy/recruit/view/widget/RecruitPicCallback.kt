package com.ralvotra.yzy.recruit.view.widget

import com.ralvotra.yzy.app.utils.ImageUploader
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.callback2.RecruitTextListener
import com.selrelor.lib.f.text.isValid

/**
 * Hands a feedback form's picture upload on to the screen: onTextInput(joined urls) once the
 * upload has finished, onTextSelected(error) when it failed ("" when there was nothing to upload).
 */
class RecruitPicCallback(private val listener: () -> RecruitTextListener?) : PictureAddView.ImageCallback {

    override fun onUploadSuccess(images: MutableList<String>, error: String?) {
        // The upload reports its error text here, "" (or null) when every picture went up.
        if (error.isValid()) {
            listener()?.onTextSelected(error)
        } else {
            listener()?.onTextInput(ImageUploader.joinUrls(images))
        }
    }

    override fun onUploadFailed(error: String?) {
        listener()?.onTextSelected(error)
    }
}
