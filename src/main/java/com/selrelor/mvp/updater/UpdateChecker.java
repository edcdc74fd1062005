/*
 * Asks a server whether a newer app version exists and reports it through UpdateCallback.
 * checkVersion adds type=android to the request parameters, sends them with RequestExecutor, and
 * parses the response body as JSON in onSuccess. The callback fires only when code is "1" and the
 * server's versioncode is greater than the installed version code. It receives the download URL,
 * version name, release notes and whether the user may skip the update.
 */
package com.selrelor.mvp.updater;

import android.util.Log;

import com.selrelor.lib.application.JmApplication;
import com.selrelor.lib.android.ContextUtilsKt;
import com.selrelor.mvp.callback.CallbackHelper;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.params.RequestParams;
import com.selrelor.mvp.request.RequestExecutor;

import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

    public interface UpdateCallback {
        /**
         * selectUpdate is true when the update is optional and false when it is forced.
         */
        void onUpdateFound(String appUrl, String versionName, String updateInfo, boolean selectUpdate);
    }

    public static void checkVersion(String baseUrl, String tag, WeakHashMap<String, Object> params, UpdateCallback callback) {
        // A null map is replaced so the platform entry can always be added. A map passed in is
        // changed in place and keeps the "type" entry.
        if (params == null) {
            params = new WeakHashMap<>();
        }
        params.put("type", "android");
        RequestParams requestParams = new RequestParams(baseUrl, tag);
        requestParams.setWeakParams(params);

        RequestExecutor requestExecutor = new RequestExecutor();
        requestExecutor.execute(requestParams, new RequestCallback() {
            @Override
            public void onError(String errorDes) {
                // Network errors are only logged; the callback is not called, so no dialog
                // appears.
                Log.e("升级", "网络异常");
            }

            @Override
            public void onLoading(String content) {

            }

            @Override
            public void onResponseJson(JSONObject data) {
                CallbackHelper.notifyJson(this, data);
            }

            @Override
            public void onSuccess(Object body) {
                try {
                    // Assumes the body is a JSON string; malformed JSON lands in the JSONException
                    // catch and is only printed.
                    JSONObject jsonObject = new JSONObject((String) body);
                    if ("1".equals(jsonObject.optString("code"))) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        String appUrl = jsonData.optString("appurl");
                        String version = jsonData.optString("version");
                        int lastVersionCode = jsonData.optInt("versioncode");
                        String remark = jsonData.optString("remark");
                        //是否强制升级 1-强制，0-不强制
                        boolean selectUpdate = !"1".equals(jsonData.optString("ismustupdate"));
                        //判断本次下载的版本与当前本地版本大小
                        if (lastVersionCode > ContextUtilsKt.getVersionCode(JmApplication.Companion.getContext(), ContextUtilsKt.getAppPackageName())
                                && callback != null) {
                            // Needs a strictly higher versioncode: server 12 against installed 11
                            // reports, while 11 against 11 does not. A missing versioncode reads
                            // as 0 and never reports. selectUpdate is false only when ismustupdate
                            // is "1".
                            callback.onUpdateFound(appUrl, version, remark, selectUpdate);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
