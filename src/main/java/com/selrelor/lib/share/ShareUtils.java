/*
 * Starts shares through the socialize library's ShareAction. Each of the five methods that take a
 * ShareParams builds an action on the params' Activity, adds one media item or the text, sets the
 * platform, wraps the caller's ShareCallback in a ShareListener and calls share. The two
 * shareWebWith methods build the UMWeb themselves from a link, title and description, with a
 * thumbnail taken from a drawable resource or an image URL string. Results arrive later through
 * the callback, and any Activity that starts shares should pass its onActivityResult values to
 * onActivityResult here.
 */
package com.selrelor.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类统一进行weakreference管理
 */
public class ShareUtils {

    /**
     * The image comes from getImage. A File set with setImageFile plays no part in this method.
     */
    public static void shareImage(ShareParams shareParams, ShareCallback callback){
        new ShareAction(shareParams.getActivity())
                .withMedia(shareParams.getImage())
                .setPlatform(shareParams.getPlatform())
                .setCallback(new ShareListener(callback))
                .share();
    }

    public static void shareMusic(ShareParams shareParams, ShareCallback callback) {
        new ShareAction(shareParams.getActivity())
                .withMedia(shareParams.getMusic())
                .setPlatform(shareParams.getPlatform())
                .setCallback(new ShareListener(callback))
                .share();
    }

    public static void shareText(ShareParams shareParams, ShareCallback callback) {
        // The shared text is getDescription, so a caller that set only setText shares null text.
        new ShareAction(shareParams.getActivity())
                .setPlatform(shareParams.getPlatform())
                .withText(shareParams.getDescription())
                .setCallback(new ShareListener(callback)).share();
    }

    public static void shareVideo(ShareParams shareParams, ShareCallback callback) {
        new ShareAction(shareParams.getActivity())
                .withMedia(shareParams.getVideo())
                .setPlatform(shareParams.getPlatform())
                .setCallback(new ShareListener(callback))
                .share();
    }

    /**
     * The UMWeb must be built by the caller with its link, title and thumbnail. This method only
     * attaches it with the platform.
     */
    public static void shareWeb(ShareParams shareParams, ShareCallback callback) {
        new ShareAction(shareParams.getActivity())
                .withMedia(shareParams.getWeb())
                .setPlatform(shareParams.getPlatform())
                .setCallback(new ShareListener(callback))
                .share();
    }

    /**
     * 分享网页，缩略图使用本地资源图片
     */
    public static void shareWebWithResId(Activity activity, String title, String description, String link,
                                         int resId, SHARE_MEDIA mediaType, ShareCallback callback) {
        //这里使用手机上的资源图片
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setDescription(description);
        // The thumbnail is made with the application context, not the Activity, so the image
        // object does not keep the Activity alive. resId is a local image resource.
        UMImage image = new UMImage(activity.getApplicationContext(), resId);
        web.setThumb(image);
        new ShareAction(activity).withMedia(web).setPlatform(mediaType)
                .setCallback(new ShareListener(callback)).share();
    }


    /**
     * 分享网页，缩略图使用图片url
     */
    public static void shareWebWithUrl(Activity activity, String title, String description, String link,
                                       String url, SHARE_MEDIA mediaType, ShareCallback callback) {
        // Same steps as shareWebWithResId, but the thumbnail UMImage is built from the url string
        // instead of a resource. link is the page being shared.
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setDescription(description);
        UMImage image = new UMImage(activity.getApplicationContext(), url);
        web.setThumb(image);
        new ShareAction(activity).withMedia(web).setPlatform(mediaType)
                .setCallback(new ShareListener(callback)).share();
    }

    /**
     * 在Activity的onActivityResult方法中调用
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Context context,int requestCode, int resultCode, Intent data) {
        // Forwards the three values unchanged to UMShareAPI for the given context. Call it from
        // onActivityResult of each Activity that starts shares.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWeChatInstalled(Context context) {
        // Checks one fixed package name through isPackageInstalled. The result is true only when
        // that exact name is in the installed list.
        if (isPackageInstalled(context, "com.tencent.mm")) {
            return true;
        }
        return false;
    }

    private static boolean isPackageInstalled(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flags 0 requests basic package info only. The names are then copied into a list and
        // checked with contains, a linear scan over every listed package. A null result leaves the
        // list empty and gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
}
