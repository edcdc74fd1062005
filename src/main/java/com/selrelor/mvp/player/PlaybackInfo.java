/*
 * Mutable value object carrying one player event from MusicController over the RxBus: the event
 * code, a progress figure, duration and position in seconds, a formatted time, the track URL and a
 * message. It holds no logic of its own.
 */
package com.selrelor.mvp.player;

public class PlaybackInfo {




    private String url; // 歌曲url
    private int progress;  // 加载的是多少首歌
    private int duration;  // 歌曲总时长
    /**
     * Set to 1001 through 1007 by MusicController, one per callback kind.
     */
    private int code;      // 状态码
    /**
     * In seconds; 0 when the player is not playing.
     */
    private int position; // 歌曲播放进度
    private String time; // 播放的字符进度
    private String message; // 错误日志

    public int getProgress() {
        return progress;
    }

    public int getCode() {
        return code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
