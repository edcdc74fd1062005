/*
 * Drives one Android MediaPlayer for a single track at a time and reports its events through a
 * PlayerCallback, which must be set before play(), pause() or stop() run. play() either resumes
 * the current player from resumePosition or builds a new one and prepares it asynchronously,
 * starting playback in onPrepared. A one-thread scheduler ticks every second and, while playing,
 * hands off to a main-thread Handler that records the position and reports it through onSeek.
 * Positions and durations are exchanged in whole seconds.
 */
package com.selrelor.mvp.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.selrelor.lib.f.text.StringUtilsKt;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * <p>功能描述：音乐播放器控制</p>
 */

public class MusicPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnInfoListener{

    private MediaPlayer mediaPlayer;

    private PlayerCallback callback;

    /**
     * Last known position in seconds, updated by each tick and after seeks; a non-zero value with
     * a live player makes play() resume instead of rebuilding.
     */
    private int resumePosition=0;

    private ScheduledExecutorService progressScheduler; // 播放进度定时控制器
    /**
     * 进度任务
     */
    private Runnable progressTask = new Runnable() {

        @Override
        public void run() {

            Log.e("mic","run");
            Log.e("mic",""+isPlaying());
            // Runs on the scheduler thread; the work is posted to the main looper so
            // resumePosition and the callback are touched on the main thread, and nothing is
            // posted while paused or stopped.
            if(isPlaying()) {
                progressHandler.sendEmptyMessage(1);
                Log.e("mic","isPlaying");
            }
        }
    };

    /**
     * Message 1 is the only one handled: it stores the current second and reports it; other codes
     * fall through to the default handling.
     */
    protected Handler progressHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                resumePosition = getPosition();
                callback.onSeek(getPosition());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A previous player is stopped, reset and released before the new one is built. This object
     * handles every listener.
     */
    private void createMediaPlayer(){
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying())mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer= null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);

    }


    /**
     * 获取播放进度
     */
    public int getPosition() {
        try {
            // MediaPlayer is queried only while playing, so a paused, preparing or released player
            // reads 0; milliseconds are cut to whole seconds, e.g. 95,400 ms gives 95.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return 0;
            }
            return mediaPlayer.getCurrentPosition() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    protected void startProgressTimer(){
        // Shutting down any earlier scheduler cancels its periodic task, so only one ticker runs.
        if (progressScheduler != null) {
            progressScheduler.shutdown();
            progressScheduler = null;
        }
        progressScheduler = Executors.newScheduledThreadPool(1);
        // No initial delay, then one second between the end of one run and the start of the next.
        progressScheduler.scheduleWithFixedDelay(progressTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public boolean isPlaying(){
        // Exceptions MediaPlayer.isPlaying throws in invalid states are swallowed and read as not
        // playing.
        boolean flag = false;
        try {
            if(mediaPlayer != null){
                flag = mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public void pause(){
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        // Reported even when nothing was playing; resumePosition is kept, so the next play() on
        // this player resumes.
        callback.stop();
    }

    /**
     * resumePosition returns to 0 so the next play() builds a new player. The player is released
     * whether or not it was playing.
     */
    public void stop(){
        callback.stop();
        resumePosition = 0;
        stopProgressTimer();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only shuts the scheduler down; the reference stays until startProgressTimer replaces it.
     */
    protected void stopProgressTimer() {
        if (progressScheduler != null) {
            progressScheduler.shutdown();
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Stopping first releases the player and clears resumePosition, so the owner's completion
        // handler sees a released player and the next play() starts fresh.
        stop();
        callback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Only the unknown error is handled here and returns true; for any other code, returning
        // false makes MediaPlayer call onCompletion, which also stops and releases.
        if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN){
            stop();
            callback.onError("音频缓冲失败");
            return true;
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // An unknown info code is treated like a failure: the player is released and an error
            // is reported.
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                stop();
                callback.onError("音频缓冲失败");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                callback.onBufferingStart();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                callback.onBufferingEnd();
                break;

        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached after prepareAsync succeeds; playback starts before the callback so
        // getDuration() and getPosition() read a playing player rather than 0.
        mediaPlayer.start();
        callback.onProgress(getDuration(),getPosition());

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Records the second reached, then calls start() whether or not the resume path in play()
        // already started playback.
        resumePosition = getPosition();
        mediaPlayer.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    public void setCallback(PlayerCallback callback){
        this.callback = callback;
    }

    public void play(String path){
        // Resume needs both a recorded position and a live player; after stop() both are cleared,
        // and if paused before the first tick resumePosition is still 0, so the track starts over.
        if (resumePosition != 0 && mediaPlayer != null){
            mediaPlayer.start();
            callback.onProgress(getDuration(),resumePosition);
            seekTo(resumePosition);
            return;
        }

        // Fires onCompletion before each fresh start, which the owner turns into a completion
        // event.
        callback.onCompletion();
        // The ticker starts before the player exists; ticks stay silent until isPlaying() turns
        // true after onPrepared.
        startProgressTimer();
        createMediaPlayer();

        // A path failing this check, or an IOException from setDataSource, leaves a created but
        // unprepared player and reports an error.
        if (StringUtilsKt.isValid(path)) {
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError("解析文件异常");
            }
        } else {
            callback.onError("文件路径不能为空");
        }
    }

    /**
     * 获取歌曲总时长
     */
    public int getDuration() {
        try {
            // Like getPosition, reads 0 unless playing; a track of 215,800 ms reports 215.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return 0;
            }
            return mediaPlayer.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void seekTo(int progress){
        if (mediaPlayer != null) {
            // Takes seconds and converts them to milliseconds: 30 becomes 30,000.
            mediaPlayer.seekTo(progress * 1000);
        }
    }

}
