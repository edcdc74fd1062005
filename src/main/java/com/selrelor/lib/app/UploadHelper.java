/*
 * Uploads one local file with the Qiniu SDK and reports progress, the resulting URL or a failure
 * message to an UploadCallback. Each upload call reads the upload token and domain from
 * PreferenceStore. The UploadManager is created on first use and then reused by this helper. On
 * success, the URL is built from the stored domain and the key the server returns. index is passed
 * unchanged to onSuccess and onProgress, so a caller uploading several files can match each
 * callback to its file.
 */
package com.selrelor.lib.app;

import android.text.TextUtils;

import com.selrelor.lib.preferences.PreferenceStore;
import com.selrelor.lib.preferences.UserSettings;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHelper {
    private static final String TAG = "QiniuUploader";
    private String domain;
    private UploadManager uploadManager;

    public void upload(String qToken, String key, final String filePath, final int index, final UploadCallback callback) {
        String token = PreferenceStore.getInstance().getUploadToken();
        // The domain is kept in a field because the completion handler below reads it when the
        // upload finishes, not now.
        domain = PreferenceStore.getInstance().getUploadDomain();

        if (uploadManager == null)
            uploadManager = newUploadManager();
        File file = new File(filePath);
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (callback != null) {
                    // DecimalFormat with "0.00%" multiplies by 100, so a percent of 0.5 is
                    // reported as "50.00%". Progress is skipped when callback is null.
                    DecimalFormat df = new DecimalFormat("0.00%");
                    callback.onProgress(df.format(percent), index);
                }
            }
        }, null);

        uploadManager.put(file, key, token, (String uploadedKey, ResponseInfo info, JSONObject res) -> {
            if (info.isOK()) {
                try {
                    String name = res.getString("key");
                    // The URL is domain + File.separator + key. On Android the separator is "/",
                    // so domain "d" and key "a.jpg" give "d/a.jpg".
                    callback.onSuccess(domain + File.separator + name, index);
                } catch (JSONException e) {
                    // A response without a "key" field is reported with the same message as a
                    // failed upload.
                    callback.onError("上传图片失败");
                }
            } else {
                callback.onError("上传图片失败");
            }
        }, options);
    }

    /**
     * The SDK's upload manager. With the upload host setting (qiniuhost, read as HostConfig reads sgjhost), its zone is that
     * host over plain http; without it, the SDK's own zone lookup.
     */
    public static UploadManager newUploadManager() {
        String host = UserSettings.getInstance().getString(UserSettings.qiniuHost);
        if (TextUtils.isEmpty(host)) return new UploadManager();
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host.replaceFirst("^\\w+://", "")})).build());
    }

    public interface UploadCallback {
        void onSuccess(String url, int index);

        void onProgress(String progress, int index);

        void onError(String msg);
    }
}
