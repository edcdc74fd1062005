/*
 * Appends text to one crash log file on external storage, optionally preceded by a timestamp and
 * app and device details. A lazily created shared instance holds the application Context, which
 * the device-info step needs to look up the package version. Both write methods first check that
 * external storage is mounted and create the log directory. Once the file is found larger than
 * 102400 bytes, they wipe and recreate the directory before appending. All errors are printed and
 * swallowed.
 */
package com.selrelor.lib.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.selrelor.lib.app.CoreHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常日志收集
 */
public class CrashLogger {

    private static final String TAG = "CrashLogger";
    private static CrashLogger instance;

    /**
     * Taken from CoreHelper when the instance is first built; only writeDeviceInfo uses it.
     */
    private Context context;
    /**
     * Evaluated once when the class loads, from the external storage root at that moment.
     */
    public final static String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/CrashLogger/log/";
    private static final String CRASH_NAME = "crash";
    private static final String FILE_SUFFIX = ".txt";
    public static final String LOG_FILE = LOG_DIR + CRASH_NAME + FILE_SUFFIX;

    private CrashLogger() {
        context = CoreHelper.getContext();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static CrashLogger getInstance() {
        if (instance == null) {
            instance = new CrashLogger();
        }
        return instance;
    }

    /**
     * 写入数据到文件
     *
     * @param data 写入的内容
     */
    public void writeLog(String data) {
        try {
            // Without mounted external storage the data is dropped silently.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            File file = new File(LOG_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(LOG_DIR + CRASH_NAME + FILE_SUFFIX);
            // Past 102400 bytes the whole log directory is deleted and recreated, so everything in
            // it is lost, not just this file, and the append below starts a fresh file.
            if (file.exists() && file.isFile() &&
                    file.length() > 100 * 1024) {
                try {
                    FileUtil.deleteDir(new File(LOG_DIR));
                    new File(LOG_DIR).mkdirs();
                    file = new File(LOG_DIR + CRASH_NAME + FILE_SUFFIX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            pw.print(data);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入数据到文件
     *
     * @param data 写入的内容
     */
    public void writeLogWithDate(String data) {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            File file = new File(LOG_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            String dateStr = formatDate();
            file = new File(LOG_DIR + CRASH_NAME + FILE_SUFFIX);
            if (file.exists() && file.isFile() &&
                    file.length() > 100 * 1024) {
                try {
                    FileUtil.deleteDir(new File(LOG_DIR));
                    new File(LOG_DIR).mkdirs();
                    file = new File(LOG_DIR + CRASH_NAME + FILE_SUFFIX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Entry layout: two newlines, a DATE line, the device block, a blank line, then the
            // data and a newline.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            pw.print("\n\n");
            pw.println("DATE: " + dateStr);
            // If the package lookup inside throws, the outer catch prints it and the data is not
            // written.
            writeDeviceInfo(pw);
            pw.println();
            pw.print(data);
            pw.print("\n");
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 格式化日期
     *
     * @return 格式化后的日期
     */
    private String formatDate() {
        // Formats the current time as year, month, day, hour, minute and second, each followed by
        // its Chinese unit character.
        String pattern = "yyyy年MM月dd日HH时mm分ss秒";
        SimpleDateFormat dataFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return dataFormat.format(new Date());
    }

    /**
     * 写入应用和手机基本信息
     *
     * @param pw 打印流
     * @throws PackageManager.NameNotFoundException
     */
    private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        // The version line prints versionName, an underscore and versionCode, so name 1.0 with
        // code 3 gives App Version: 1.0_3.
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        //App Version
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.print(pi.versionCode);
        pw.print("\n");
        //OS Version
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("\n");
        //SDK Version
        pw.print("Android SDK  Version: ");
        pw.print(Build.VERSION.SDK_INT);
        pw.print("\n");
        //Vendor
        pw.print("Vendor: ");
        pw.print(Build.MANUFACTURER);
        pw.print("\n");

        //手机型号
        pw.print("Model: ");
        pw.print(Build.MODEL);
        pw.print("\n");
        //CPU ABI
        pw.print("CPU ABI: ");
        // No newline follows the ABI value; writeLogWithDate ends the line with its println.
        pw.print(Build.CPU_ABI);
    }
}
