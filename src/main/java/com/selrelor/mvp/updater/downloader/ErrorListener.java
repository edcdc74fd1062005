/*
 * Error callback; receives a readable message describing the failure.
 */
package com.selrelor.mvp.updater.downloader;

public interface ErrorListener {
    void onError(String errorMsg);
}
