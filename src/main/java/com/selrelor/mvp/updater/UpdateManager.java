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
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class UpdateManager {

    public static final String TAG = "UpdataManager";
    public static String apkFileName = "/temp.apk";
    private static FileDownloader downloadTask;
    private static Builder builder;

    public static Builder getBuilder() {
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    public static class Builder {
        private String appKey;
        private String appVersion;
        private Context context;
        private WeakHashMap<String, Object> params;
        private UpdateChecker.UpdateCallback callback;
        private String downloadUrl;
        private WeakReference<UpdateDialog> dialogRef;

        public Builder() {
            callback = new UpdateChecker.UpdateCallback() {
                @Override
                public void onUpdateFound(String appUrl, String versionName, String updateInfo, boolean selectUpdate) {
                    dialogRef.get().setTitle("发现新版本V" + versionName);
                    dialogRef.get().setContent(updateInfo);
                    if (selectUpdate) {
                        dialogRef.get().iconView.setVisibility(View.VISIBLE);
                    } else {
                        dialogRef.get().iconView.setVisibility(View.GONE);
                    }
                    downloadUrl = appUrl;
                    dialogRef.get().show();
                }
            };
        }

        public UpdateManager.Builder setDialog(UpdateDialog updateDialog) {
            this.dialogRef = new WeakReference<>(updateDialog);
            return this;
        }

        public UpdateManager.Builder setAppInfo(String appKey, String appVersion) {
            this.appKey = appKey;
            this.appVersion = appVersion;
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
            UpdateChecker.checkVersion(appKey, appVersion, params, callback);

            dialogRef.get().confirmButton.setOnClickListener(v -> {
                if (StringUtilsKt.isValid(downloadUrl)) {
                    UpdateManager.download(context, downloadUrl);
                } else {
                    Toast.makeText(context, "下载地址异常", Toast.LENGTH_SHORT).show();
                }
                dialogRef.get().dismiss();
            });

            dialogRef.get().getIconView().setOnClickListener(v -> {
                dialogRef.get().dismiss();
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
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + ContextUtilsKt.getAppPackageName();

        downloadTask = new FileDownloader(context, path, storePath, apkFileName);
        downloadTask.setCompleteListener(paths -> {
            String filePath = storePath + apkFileName;
            startInstallActivity(context, filePath);
        });
        downloadTask.setErrorListener(message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        downloadTask.start4();
    }

}
