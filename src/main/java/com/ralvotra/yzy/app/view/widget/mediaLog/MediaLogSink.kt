package com.ralvotra.yzy.app.view.widget.mediaLog

/**
 * What a MediaLogView tells its screen: start (a recording begins), onRecordSaved (file path and
 * duration of the saved recording), onPictureClick (the picture button), onSubmitClick (the submit
 * button) and reset (the recording was removed).
 */
interface MediaLogSink {
    fun start();

    fun onRecordSaved(filePath: String, recordsTimes: String);

    fun onPictureClick();

    fun onSubmitClick();

    fun reset()
}
