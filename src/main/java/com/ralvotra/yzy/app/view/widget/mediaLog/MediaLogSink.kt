package com.ralvotra.yzy.app.view.widget.mediaLog

/**
 * Log sink lifecycle; log takes a route and a message.
 */
interface MediaLogSink {
    fun start();

    fun log(route: String, msg: String);

    fun stop();

    fun pause();

    fun reset()
}
