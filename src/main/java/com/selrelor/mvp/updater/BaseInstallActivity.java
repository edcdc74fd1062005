/*
 * Installs a downloaded APK whose path arrives as the "path" intent extra, after making sure the
 * app may install packages. onCreate picks a route by OS level: below Android 6.0 it installs at
 * once. Otherwise, when the install permission is not held, it either opens the unknown-sources
 * settings screen (8.0 and up, with installs not allowed) or requests the permission with code 16.
 * Results come back through onActivityResult or onRequestPermissionsResult, which call installApk
 * on success. installApk hands the file to the system installer and closes this screen.
 */
package com.selrelor.mvp.updater;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrelor.mvp.R;

import java.io.File;

public class BaseInstallActivity extends Activity {

    /**
     * Request code for the settings screen, which onActivityResult matches on. It must differ from
     * the permission request code 16.
     */
    private static final int REQUEST_CODE_INSTALL = 11;                 //请求安装code
    private String apkPath;                                             //下载文件地址
    private LinearLayout tapLayout;

    private void installApk() {
        //安装指定地址的apk文件
        if (TextUtils.isEmpty(apkPath)) {
            // Returns without finishing, so an empty path leaves the screen open until the tap
            // layout is touched.
            return;
        }
        File file = new File(apkPath);

        Intent installIntent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //大于等于版本7.0使用FileProvider
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            //对目标应用临时授权该Uri所代表的文件
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(installIntent);
        // Closes this screen right after handing off; the installer runs in its own task because
        // of FLAG_ACTIVITY_NEW_TASK.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries the install only when the settings screen started with REQUEST_CODE_INSTALL
        // returns RESULT_OK. Any other result leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_INSTALL) {
            installApk();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_activity);
        // May be null, in which case installApk does nothing.
        apkPath = getIntent().getStringExtra("path");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                /**安卓8.0以上系统判断是否设置允许安装未知来源*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                    startActivityForResult(intent, REQUEST_CODE_INSTALL);
                } else {
                    requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 16);
                }
            } else {
                installApk();
            }
        } else {
            installApk();
        }

        // Touching this layout is the user's way to close the screen when no install starts.
        tapLayout = findViewById(R.id.ll_tap);
        tapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 16 is the code passed to requestPermissions in onCreate; any other code just closes the
        // screen.
        if (requestCode == 16) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApk();
            } else {
                // On refusal, 8.0 and up still falls back to the settings screen when installs are
                // blocked. Otherwise the user gets a toast pointing to the app store, and the
                // screen closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                    startActivityForResult(intent, REQUEST_CODE_INSTALL);
                } else {
                    Toast.makeText(this, "安装失败，请到应用市场升级", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else {
            finish();
        }
    }
}
