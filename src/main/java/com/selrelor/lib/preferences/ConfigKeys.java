package com.selrelor.lib.preferences;

/**
 * 地址等配置信息
 */
public class ConfigKeys {


    //api domain
    public static String apiDomain = "api_domin";

    /**
     * 未登录域名
     */
    public static String hostNotLogin = "host_not_login";
}
