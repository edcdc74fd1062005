/*
 * Receives the outcome of one share, with the name of the platform taken from getName.
 */
package com.selrelor.lib.share;

public interface ShareCallback {
    void onSuccess(String platform);

    void onError(String platform, Throwable t);

    void onCancel(String platform);
}
