/*
 * Drives the update flow. A shared Builder collects the server address, tag, context, parameters
 * and an UpdateDialog, then checkUpdate asks UpdateChecker for a newer version. The Builder's
 * callback fills and shows the dialog and keeps the download URL. The confirm button calls
 * download, which fetches the APK with FileDownloader into a package-named folder on external
 * storage and opens BaseInstallActivity on the saved file. setDialog and setContext must come
 * before checkUpdate, since it touches the dialog at once and the handlers use the context.
 */
package com.selrelor.mvp.updater;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.selrelor.lib.android.ContextUtilsKt;
import com.selrelor.lib.f.text.StringUtilsKt;
import com.selrelor.mvp.updater.downloader.FileDownloader;

import java.io.File;
import java.util.WeakHashMap;

public class UpdateManager {

    public static final String TAG = "UpdataManager";
    /**
     * Starts with a slash because it is appended straight to the store directory; FileDownloader
     * receives the same string as the file name.
     */
    public static String apkFileName = "/temp.apk";
    /**
     * Holds only the latest download; each call to download replaces it.
     */
    private static FileDownloader downloadTask;
    private static Builder builder;

    /**
     * Creates one Builder on first use and shares it with all callers. Settings from an earlier
     * use stay until overwritten.
     */
    public static Builder getBuilder() {
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    public static class Builder {
        private String baseUrl;
        private String tag;
        private Context context;
        private WeakHashMap<String, Object> params;
        private UpdateChecker.UpdateCallback callback;
        private String downloadUrl;
        private UpdateDialog dialog;

        public Builder() {
            callback = new UpdateChecker.UpdateCallback() {
                @Override
                public void onUpdateFound(String appUrl, String versionName, String updateInfo, boolean selectUpdate) {
                    // Runs when UpdateChecker finds a newer version, so dialog must already be
                    // set. A forced update hides the close icon, leaving download as the only
                    // choice.
                    dialog.setTitle("发现新版本V" + versionName);
                    dialog.setContent(updateInfo);
                    if (selectUpdate) {
                        dialog.iconView.setVisibility(View.VISIBLE);
                    } else {
                        dialog.iconView.setVisibility(View.GONE);
                    }
                    // Stored for the confirm handler set in checkUpdate, which reads it only when
                    // clicked.
                    downloadUrl = appUrl;
                    dialog.show();
                }
            };
        }

        public UpdateManager.Builder setDialog(UpdateDialog updateDialog) {
            this.dialog = updateDialog;
            return this;
        }

        public UpdateManager.Builder setAppInfo(String baseUrl, String tag) {
            this.baseUrl = baseUrl;
            this.tag = tag;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParams(WeakHashMap<String, Object> params) {
            this.params = params;
            return this;
        }

        public void checkUpdate() {
            // The handlers below are attached right after the request is sent; they read
            // downloadUrl at click time, after the callback has stored it.
            UpdateChecker.checkVersion(baseUrl, tag, params, callback);

            dialog.confirmButton.setOnClickListener(v -> {
                // An invalid URL shows a toast instead of downloading; either way the dialog
                // closes.
                if (StringUtilsKt.isValid(downloadUrl)) {
                    UpdateManager.download(context, downloadUrl);
                } else {
                    Toast.makeText(context, "下载地址异常", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            });

            dialog.getIconView().setOnClickListener(v -> {
                dialog.dismiss();
            });
        }
    }

    private static void startInstallActivity(Context context, String path) {
        Intent intent = new Intent(context, BaseInstallActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    /**
     * 开始下载文件
     */
    public static void download(Context context, String path) {
        // External storage root plus the package name, such as /storage/emulated/0/<package>, so
        // the APK lands at that folder plus /temp.apk.
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + ContextUtilsKt.getAppPackageName();

        downloadTask = new FileDownloader(context, path, storePath, apkFileName);
        downloadTask.setCompleteListener(paths -> {
            // Ignores the paths passed to the listener and rebuilds the path from storePath and
            // apkFileName, which must match where FileDownloader wrote.
            String filePath = storePath + apkFileName;
            startInstallActivity(context, filePath);
        });
        // Download errors only show their message as a toast; no install screen opens.
        downloadTask.setErrorListener(message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        downloadTask.start();
    }

}
