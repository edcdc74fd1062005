/*
 * Replaces the process-wide uncaught-exception handler and, on a crash, reports the throwable to
 * Umeng analytics. It then builds a CrashInfo from the stack traces, current time, stored login
 * mobile and device details, saves it as JSON in preferences and the crash log, and kills the
 * process. getInstance hands out one shared handler, and init must run before any crash so the
 * earlier default handler is captured.
 */
package com.ralvotra.yzy.app.utils.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.ralvotra.yzy.app.application.BaseApp;
import com.ralvotra.yzy.app.utils.PrefsHelper;
import com.google.gson.Gson;
import com.selrelor.lib.application.JmApplication;
import com.selrelor.lib.util2.CrashLogger;
import com.selrelor.lib.tools.log.base.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Crash";

    private static CrashHandler instance;

    private Context context;

    /**
     * Earlier default handler captured by init; uncaught exceptions reach it only when
     * handleException returns false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if(instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }
    /**
     * 获取手机信息
     */
    private String getDeviceInfo() throws PackageManager.NameNotFoundException {
        // Version name and code come from the app's own package; a lookup failure throws out to
        // saveCrashLog, which catches it.
        PackageInfo info = BaseApp.getInstance().getPackageManager().getPackageInfo(
                BaseApp.getInstance().getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
        String versionName = info.versionName;
        String versionCode = info.versionCode+"";
        String osVersion = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String vendor = Build.MANUFACTURER;
        String model = Build.MODEL;
        String cpuABI = Build.CPU_ABI;
        StringBuilder stringBuilder = new StringBuilder();
        // Builds lines such as "App Version: name_code" followed by OS, SDK, vendor, model and CPU
        // ABI, separated by newlines.
        stringBuilder.append("App Version: "+versionName+"_"+versionCode+"\nOS Version: "+osVersion);
        stringBuilder.append("\nAndroid SDK  Version: "+sdkVersion+"\nVendor: "+vendor+"\nModel: "+model+"\nCPU ABI: "+cpuABI);
        return stringBuilder.toString();
    }
    public void init(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.print(TAG, "捕获全局异常");
        // handleException returns true on every path, so the process is killed here rather than
        // passed on.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    private boolean handleException(Throwable ex) {
        // A null throwable reports nothing but still counts as handled.
        if (ex == null) {
            return true;
        }
        MobclickAgent.reportError(JmApplication.Companion.getContextDelegate(), ex);
        saveCrashLog(ex);
        return true;
    }

    private void saveCrashLog(Throwable e) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        // Appends each cause's trace in order, down to the innermost one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        final String result = writer.toString();
        printWriter.close();
        CrashInfo crashInfo = new CrashInfo();
        crashInfo.content = result;
        crashInfo.time = getCurrentTime();
        // Empty string when no login mobile has been stored.
        crashInfo.phone = PrefsHelper.getInstance().getString("login_mobile", "");
        try {
            crashInfo.phoneInfo = getDeviceInfo();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final Gson gson = new Gson();
        final String json = gson.toJson(crashInfo);
        // A single key, so each crash overwrites the previous stored record.
        PrefsHelper.getInstance().putString("yzy_crash", json);
        CrashLogger.getInstance().writeLog(json);
    }

    private String getCurrentTime() {
        // Produces 24-hour local time, second precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }

}
