/*
 * Events MusicPlayer reports to its owner; MusicController turns each into a bus event.
 */
package com.selrelor.mvp.player;

public interface PlayerCallback {


    void onCompletion();

    void onSeek(int position);

    void onProgress(int duration, int position);

    void onBufferingEnd();

    void onBufferingStart();

    void onError(String exception);

    void stop();
}
