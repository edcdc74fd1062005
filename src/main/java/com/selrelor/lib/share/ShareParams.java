/*
 * Holds one share request, built with setters that return this: the media objects, text fields,
 * target platform and the Activity to share from. ShareUtils reads only the fields its chosen
 * method needs. For example, shareImage uses image and platform, and shareText uses description
 * and platform. No setter checks its value, so unset fields stay null, or 0 for type.
 */
package com.selrelor.lib.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareParams {
    private UMImage image;
    private File imageFile;
    private UMVideo video;
    private UMWeb web;
    private UMusic music;
    private SHARE_MEDIA platform;
    private String text;
    private String description;
    private String title;
    private int type;
    /**
     * The Activity is held weakly, so a ShareParams kept after its screen closes does not keep the
     * Activity in memory.
     */
    private WeakReference<Activity> activityRef;

    public ShareParams(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Chained use looks like new ShareParams(activity).setPlatform(media).setImage(image). The
     * type value is stored and returned as it is, with no range check.
     */
    public ShareParams setType(int type){
        this.type = type;
        return this;
    }

    public ShareParams setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * ShareUtils.shareText sends getDescription as the shared text, so a value set here does not
     * reach shareText.
     */
    public ShareParams setText(String text) {
        this.text = text;
        return this;
    }

    public File getImageFile() {
        return imageFile;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public UMImage getImage() {
        return image;
    }

    public UMusic getMusic() {
        return music;
    }

    public UMVideo getVideo() {
        return video;
    }

    public UMWeb getWeb() {
        return web;
    }

    public String getText() {
        return text;
    }

    public ShareParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public ShareParams setImageFile(File imageFile){
        this.imageFile = imageFile;
        return this;
    }
    public ShareParams setImage(UMImage image){
        this.image = image;
        return this;
    }

    public ShareParams setPlatform(SHARE_MEDIA media){
        this.platform = media;
        return this;
    }

    public ShareParams setWeb(UMWeb web){
        this.web =web;
        return this;
    }

    public ShareParams setMusic(UMusic music) {
        this.music = music;
        return this;
    }

    public ShareParams setVideo(UMVideo video) {
        this.video = video;
        return this;
    }

    /**
     * Returns null once the Activity has been garbage collected, so callers must handle null.
     */
    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }
}
