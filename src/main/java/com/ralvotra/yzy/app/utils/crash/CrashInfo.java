package com.ralvotra.yzy.app.utils.crash;

/**
 * Crash record that CrashHandler fills and serialises with Gson.
 */
public class CrashInfo {

    public String time;

    public String phone;

    public String phoneInfo;

    public String content;
}
