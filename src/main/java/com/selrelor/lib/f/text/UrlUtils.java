/*
 * Two string helpers for image URLs: one reads the path of a URL and the other removes one size
 * suffix.
 */
package com.selrelor.lib.f.text;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    /**
     * 获取url的path路径（去掉开头的"/"），url不合法时返回空字符串
     */
    public static String getPathFromUrl(String strUrl) {
        try {
            URL url = new URL(strUrl);
            String path = url.getPath();
            if (path.startsWith("/")) {
                // replaceFirst takes a regex, but "/" has no special meaning in it, so only the
                // leading slash goes: the path "/a/b.jpg" gives "a/b.jpg".
                return path.replaceFirst("/", "");
            } else {
                return url.getPath();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 去掉url中的"-watermark"，没有时去掉"-small"
     */
    public static String stripSizeSuffix(String url) {
        // At most one suffix is removed, and "-watermark" is checked first, so "x-small-watermark"
        // gives "x-small".
        return url.endsWith("-watermark") ? url.substring(0, url.length() - "-watermark".length()) :
                url.endsWith("-small") ? url.substring(0, url.length() - "-small".length()) : url;
    }
}
