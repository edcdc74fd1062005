/*
 * Setters for the completion and error callbacks a downloader reports to.
 */
package com.selrelor.mvp.updater.downloader;

public interface DownloadListeners {

    void setCompleteListener(CompleteListener listener);

    void setErrorListener(ErrorListener listener);
}
