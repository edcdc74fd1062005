/*
 * Adapts UMShareListener to ShareCallback and passes on platform names from getName. Results and
 * errors from a fixed set of platforms are dropped here, while onCancel forwards every platform.
 * onStart does nothing.
 */
package com.selrelor.lib.share;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareListener implements UMShareListener {

    /**
     * The callback is never null-checked, so a null callback throws NullPointerException as soon
     * as an event is forwarded.
     */
    private ShareCallback callback;

    public ShareListener(ShareCallback listener) {
        this.callback = listener;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // This filter drops the same twelve constants as onError, plus WEIXIN_FAVORITE, which is
        // matched by its enum name instead of by the constant.
        if (!platform.name().equals("WEIXIN_FAVORITE")
                && platform != SHARE_MEDIA.MORE
                && platform != SHARE_MEDIA.SMS
                && platform != SHARE_MEDIA.EMAIL
                && platform != SHARE_MEDIA.FLICKR
                && platform != SHARE_MEDIA.FOURSQUARE
                && platform != SHARE_MEDIA.TUMBLR
                && platform != SHARE_MEDIA.POCKET
                && platform != SHARE_MEDIA.PINTEREST
                && platform != SHARE_MEDIA.INSTAGRAM
                && platform != SHARE_MEDIA.GOOGLEPLUS
                && platform != SHARE_MEDIA.YNOTE
                && platform != SHARE_MEDIA.EVERNOTE) {
            callback.onSuccess(platform.getName());
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (platform != SHARE_MEDIA.MORE
                && platform != SHARE_MEDIA.SMS
                && platform != SHARE_MEDIA.EMAIL
                && platform != SHARE_MEDIA.FLICKR
                && platform != SHARE_MEDIA.FOURSQUARE
                && platform != SHARE_MEDIA.TUMBLR
                && platform != SHARE_MEDIA.POCKET
                && platform != SHARE_MEDIA.PINTEREST
                && platform != SHARE_MEDIA.INSTAGRAM
                && platform != SHARE_MEDIA.GOOGLEPLUS
                && platform != SHARE_MEDIA.YNOTE
                && platform != SHARE_MEDIA.EVERNOTE) {
            callback.onError(platform.getName(), t);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // There is no filter here, so a cancel from MORE or SMS still reaches the callback.
        callback.onCancel(platform.getName());
    }
}
