/*
 * Uploads picture files to Qiniu storage in two stages. upload stores its arguments in static
 * fields and calls fetchToken, which asks the server for an upload token and saves the domain,
 * token and bucket in PreferenceStore. tokenCallback then builds the library ImageUploader from
 * the stored fields and forwards its failure, progress and per-file results to the listener.
 * Because that state is static, a second upload started before the first finishes replaces the
 * listener, file and directory that the first upload's callbacks and retries use.
 */
package com.ralvotra.yzy.app.utils;

import com.qiniu.android.utils.UrlSafeBase64;
import com.ralvotra.yzy.app.application.BaseApp;
import com.ralvotra.yzy.api.ApiRequestsKt;
import com.selrelor.lib.preferences.PreferenceStore;
import com.selrelor.lib.util.network.NetworkUtils;
import com.selrelor.mvp.callback.CallbackHelper;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.request.RequestExecutor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {
    private static UploadListener uploadListener;
    private static String filePath;
    private static int maxCount;
    public static String uploadDir;

    public interface UploadListener {
        void onError(String error);

        void onProgress(String new_name, int percent);

        void onUploaded(String path, int position);
    }

    private interface TokenCallback {
        void onFailure(String error);

        void onSuccess();
    }

    private static void fetchToken(final TokenCallback callback) {
        // With no network the failure callback runs at once and no request is sent.
        if (NetworkUtils.isNetworkAvailable(BaseApp.getInstance().getContext())) {
            new RequestExecutor()
                    .post(ApiRequestsKt.newQiniuUploadToken(), new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                String domain = "http://" + dataObject.optString("domain");
                                PreferenceStore.getInstance().setUploadDomain(domain);
                                String uploadToken = dataObject.optString("uploadToken");
                                PreferenceStore.getInstance().setUploadToken(uploadToken);
                                // The bucket (which the upload builder waits for) is the scope of the token's policy.
                                String policy = new String(UrlSafeBase64.decode(uploadToken.substring(uploadToken.lastIndexOf(':') + 1)));
                                // The text after the last ':' is decoded as the policy JSON, or
                                // the whole token when there is no colon, and its scope field is
                                // stored as the bucket name.
                                PreferenceStore.getInstance().setBucketName(new JSONObject(policy).optString("scope"));
                                callback.onSuccess();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON in the response or in the policy reports a
                                // parse-error message to the token callback instead of starting an
                                // upload.
                                callback.onFailure("数据解析异常");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            callback.onFailure(error);
                        }

                        @Override
                        public void onLoading(String msg) {
                        }

                        @Override
                        public void onResponseJson(JSONObject responseJson) {
                            CallbackHelper.notifyJson(this, responseJson);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            callback.onFailure("未连接网络");
        }
    }

    public static void upload(String path, int maxPickCount, String dir, UploadListener listener) {
        uploadListener = listener;
        filePath = path;
        maxCount = maxPickCount;
        uploadDir = dir;
        // A null path reports an error to the listener right away and no token is requested. The
        // listener must not be null.
        if (filePath != null) {
            fetchToken(tokenCallback);
        } else {
            uploadListener.onError("没有需要上传的图片");
        }
    }

    private static TokenCallback tokenCallback = new TokenCallback() {
        @Override
        public void onFailure(String error) {
            uploadListener.onError(error);
        }

        @Override
        public void onSuccess() {
            // The library uploader is built from the static fields as they are when the token
            // arrives, not as they were when upload was called.
            com.selrelor.lib.media.ImageUploader.builder().setFile(filePath, maxCount).setDirectory(uploadDir)
                    .setCallback(new com.selrelor.lib.media.ImageUploader.UploadCallback() {
                        @Override
                        public void onFailure(String error) {
                            uploadListener.onError(error);
                        }

                        @Override
                        public void onSuccess(String path, int position) {
                            uploadListener.onUploaded(path, position);
                        }

                        @Override
                        public void onProgress(String new_name, int percent) {
                            uploadListener.onProgress(new_name, percent);
                        }

                        @Override
                        public void onRetry() {
                            // refresh the upload token and start over
                            fetchToken(tokenCallback);
                        }
                    }).initialize().start();
        }
    };

    public static String joinUrls(List<String> urls) {
        String joinStr = "";
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).startsWith("http://") || urls.get(i).startsWith("https://")) {
                if (joinStr.isEmpty()) {
                    joinStr = urls.get(i);
                } else {
                    joinStr = joinStr + ";" + urls.get(i);
                }
            }
        }
        return joinStr;
    }

}
