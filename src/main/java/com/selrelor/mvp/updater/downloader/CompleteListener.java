/*
 * Completion callback; FileDownloader invokes it on the main thread, passing no arguments.
 */
package com.selrelor.mvp.updater.downloader;

public interface CompleteListener {

    void onComplete(String... param);
}
