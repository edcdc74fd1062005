/*
 * Wraps a MusicPlayer and republishes each of its callbacks as a PlaybackInfo on the RxBus tag
 * "tag_music_player", with codes 1001 to 1007 marking the event kind. play() toggles pause and
 * resume for the current URL and restarts the player for a new one. Duration and position are read
 * from the player when each event is posted, except on completion, which uses the cached
 * lastDuration.
 */
package com.selrelor.mvp.player;

import com.selrelor.lib.datetime.format.TimeFormatUtils;
import com.selrelor.lib.util.rxjava.RxBus;

/**
 * <p>
 * <b>功能描述</b><br>
 * 主控制器，外部主要通过这个类来控制播放.
 * 关键词：主控
 */

public class MusicController {

    /**
     * Starts empty, so the first play() with any non-empty path takes the new-track branch.
     */
    public String currentUrl ="";

    private int playPosition;
    private int musicId ;
    private int lastDuration;

    private MusicPlayer player;


    public MusicController(int musicId,int playPosition) {
        this.musicId = musicId;
        this.playPosition = playPosition;
        initPlayer();
    }

    // 初始化播放控制器
    private void initPlayer(){
        player = new MusicPlayer();
        player.setCallback(new PlayerCallback() {
            @Override
            public void onProgress(int duration, int position) {
                // Cached because the completion event is built after the player has been released,
                // when getDuration() would return 0.
                lastDuration = duration;
                postEvent(1004,playPosition,"");
            }

            @Override
            public void onBufferingEnd() {
                postEvent(1006,musicId,"");
            }

            @Override
            public void onBufferingStart() {
                postEvent(1001,0,"");
            }

            @Override
            public void onError(String exception) {
                postEvent(1005,musicId,exception);
            }

            @Override
            public void stop() {
                postEvent(1002,musicId,"");
            }

            @Override
            public void onCompletion() {
                // Built by hand rather than through buildState: MusicPlayer.onCompletion runs
                // stop() first, so the player reports 0 for duration and position, and
                // lastDuration fills both instead.
                PlaybackInfo state = new PlaybackInfo();
                state.setCode(1003);
                state.setProgress(musicId);
                state.setDuration(lastDuration);
                state.setPosition(lastDuration);
                state.setTime(TimeFormatUtils.formatSeconds(lastDuration));
                state.setUrl(MusicController.this.currentUrl);
                state.setMessage("");
                RxBus.getInstance().post("tag_music_player",state);
            }

            @Override
            public void onSeek(int position) {
                postEvent(1007,musicId,"");
            }
        });
    }

    public void stop(){
        player.stop();
    }

    /**
     * 发送消息
     * @param eventCode 事件code
     * @param progress 播放的次序
     * @param message 消息
     */
    private void postEvent(int eventCode ,int progress,String message){
        RxBus.getInstance().post("tag_music_player" ,buildState(eventCode,progress,message));
    }

    /**
     * 播放或暂停
     */
    public void play(String path){
        // 是同一首歌
        if(this.currentUrl.equals(path)){
            // A paused player resumes from its recorded second inside MusicPlayer.play; a stopped
            // one starts over.
            if (player.isPlaying()){
                player.pause();
            }else {
                player.play(path);
            }

        }else {
            // Set before stop and play so their events carry the new URL: switching tracks posts
            // 1002 from player.stop(), then 1003 from MusicPlayer.play with this URL and, because
            // of the reset below, duration 0.
            this.currentUrl = path;
            lastDuration = 0;
            player.stop();
            player.play(path);
        }
    }

    /**
     * 拖拽到哪里播放
     */
    public void seekTo(int progress){
        player.seekTo(progress);
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying(){
        return player.isPlaying();
    }

    /**
     * Values are whole seconds and read 0 whenever the player is not playing, so events posted
     * while paused or buffering carry position 0 and the time string for 0.
     */
    private PlaybackInfo buildState(int code,int progress,String message) {
        PlaybackInfo state = new PlaybackInfo();
        state.setCode(code);
        state.setProgress(progress);
        state.setDuration(player.getDuration());
        int position = player.getPosition();
        state.setPosition(position);
        state.setTime(TimeFormatUtils.formatSeconds(position));
        state.setUrl(currentUrl);

        state.setMessage(message);
        return state;
    }
}
