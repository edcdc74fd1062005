/*
 * Starts OkGo file downloads tagged with their own URL, so calling cancelTag with that same URL
 * cancels the download through the shared OkHttp client.
 */
package com.selrelor.lib.util2;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;

public class HttpUtil {

    public static void get(String url, FileCallback e) {
        OkGo.<File>get(url)
                .tag(url)
                .execute(e);
    }

    public static void cancelTag(String tag) {
        OkGo.cancelTag(OkGo.getInstance().getOkHttpClient(), tag);
    }

}
