/*
 * Named accessors over PreferenceStore's SharedPreferences file, each pairing a fixed key with a
 * string or boolean value: login state, user and device identity, tokens, cookies, upload
 * credentials and domains. Public constants such as tokenHeader and deviceIdHeader serve as the
 * preference keys. PreferenceStore.getInstance returns the shared instance, and unset strings read
 * as empty.
 */
package com.selrelor.lib.preferences;

/**
 * 数据获取
 */
public class UserSettings extends PreferenceStore {

    private static String cookiesKey = "app_cookies";

    /**
     * The stored key string; changing its spelling would lose flags already saved under it.
     */
    private static String firstLoadKey = "is_frist_load";

    /**
     * token-key
     */
    public static String tokenHeader = "SM-Token";

    /**
     * 版本号-key
     */
    public static String versionHeader = "SM-Version";

    /**
     * 设备类型-key
     */
    public static String deviceTypeHeader = "SM-Device-Type";

    /**
     * accessKey
     */
    private static final String accessKeyName = "access_key";
    /**
     * secretKey
     */
    private static final String secretKeyName = "secret_key";
    /**
     * bucketName
     */
    private static final String bucketNameKey = "bucket_name";
    /**
     * qiniuDomain
     */
    private static final String qiniuDomainKey = "qiniu_domain";

    /**
     * 是否登录
     */
    private static final String loginKey = "is_login";

    /**
     * 用户id
     */
    private static final String userIdKey = "user_id";

    /**
     * 设备名
     */
    public static final String deviceNameHeader = "SM-DeviceName";

    /**
     * 用户手机
     */
    private static final String mobileKey = "jm_mobile";

    /**
     * 设备id-key
     */
    public static final String deviceIdHeader = "SM-Deviceid";

    /**
     * host
     */
    public static final String yzyHost = "yzyhost";

    /**
     * sgj-host
     */
    public static final String sgjHost = "sgjhost";

    /**
     * 七牛上传host
     */
    public static final String qiniuHost = "qiniuhost";


    //--登录状态
    public void setLoggedIn(boolean isLoggedIn) {
        // Stored under is_login; LoginExpiryHandler clears it when a session is lost.
        putBoolean(loginKey, isLoggedIn);
    }

    //--设备id
    public void setDeviceId(String deviceId) {
        // Device id and name are stored under the same strings as their header constants.
        putString(deviceIdHeader, deviceId);
    }

    //--设备名
    public void setDeviceName(String deviceName) {
        putString(deviceNameHeader, deviceName);
    }

    //----设置用户id
    public void setUserId(String userId) {
        putString(userIdKey, userId);
    }

    //----获取用户id
    public String getUserId() {
        // Empty string when no user id has been stored.
        return getString(userIdKey);
    }

    //--获取设备id
    public String getDeviceId() {
        return getString(deviceIdHeader);
    }


    //--获取设备名
    public String getDeviceName() {
        return getString(deviceNameHeader);
    }

    public void setAccessKey(String accessKey) {
        putString(accessKeyName, accessKey);
    }

    //--获取accessKey
    public String getAccessKey() {
        return getString(accessKeyName);
    }

    public void setSecretKey(String secretKey) {
        putString(secretKeyName, secretKey);
    }

    //--设置cookies
    public void setCookies(String cookies) {
        putString(cookiesKey, cookies);
    }

    //--设置是否显示收藏
    public void setShowCollect(boolean isShowCollect) {
        // Uses a literal key rather than a constant, so this setter and isShowCollect must keep
        // the same string.
        putBoolean("isShowCollect", isShowCollect);
    }

    //--是否显示收藏
    public boolean isShowCollect() {
        // Reads the preferences directly; defaults to false like getBoolean.
        return preferences.getBoolean("isShowCollect", false);
    }

    //--获取secretKey
    public String getSecretKey() {
        return getString(secretKeyName);
    }

    //--设置bucketName
    public void setBucketName(String bucket) {
        putString(bucketNameKey, bucket);
    }

    //--获取bucketName
    public String getBucketName() {
        return getString(bucketNameKey);
    }

    //--设置qiniuDomain
    public void setQiniuDomain(String domain) {
        putString(qiniuDomainKey, domain);
    }

    //--获取qiniuDomain
    public String getQiniuDomain() {
        return getString(qiniuDomainKey);
    }

    //--图片上传的token与域名（qiniuuploadToken.html 返回）
    public void setUploadToken(String token) {
        // Literal keys shared with the getters; token and domain are stored as separate entries.
        putString("upload_token", token);
    }

    public String getUploadToken() {
        return getString("upload_token");
    }

    public void setUploadDomain(String domain) {
        putString("upload_domain", domain);
    }

    public String getUploadDomain() {
        return getString("upload_domain");
    }

    //--是否已登陆
    public boolean isLoggedIn() {
        // False until setLoggedIn(true) has run, since getBoolean defaults missing keys to false.
        return getBoolean(loginKey);
    }


    //--设置token
    public void setToken(String token) {
        putString(tokenHeader, token);
    }

    //--设置版本号
    public void setVersion(String version) {
        putString(versionHeader, version);
    }

    //--获取token
    public String getToken() {
        // Empty until setToken runs; the key is the tokenHeader text.
        return getString(tokenHeader);
    }

    //--获取版本号
    public String getVersion() {
        return getString(versionHeader);
    }


    public boolean isFirstLoad() {
        // Defaults to true, unlike getBoolean, so a fresh install reports a first load until
        // markFirstLoadDone writes false.
        return preferences.getBoolean(firstLoadKey, true);
    }

    public void markFirstLoadDone() {
        // Only ever stores false; nothing here sets the flag back to true.
        putBoolean(firstLoadKey, false);
    }

    //--获取cookies
    public String getCookies() {
        // Returns the cookie string exactly as setCookies stored it, or empty.
        return getString(cookiesKey);
    }

    public void setApiDomain(String apiDomain) {
        // The key comes from ConfigKeys, so the value is stored under "api_domin" as spelled
        // there.
        this.putString(ConfigKeys.apiDomain, apiDomain);
    }


    /**
     * 获取apiDomain
     */
    public String getApiDomain() {
        return this.getString(ConfigKeys.apiDomain);
    }

    /**
     * 获取未登录域名
     */
    public String getHostNotLogin() {
        // Empty string until setHostNotLogin has stored a value.
        return getString(ConfigKeys.hostNotLogin);
    }


    /**
     * 设置手机号码
     */
    public void setMobile(String mobile) {
        this.putString(mobileKey, mobile);
    }

    /**
     * 获取手机号码
     */
    public String getMobile() {
        return this.getString(mobileKey);
    }

    /**
     * 设置非登陆域名
     */
    public void setHostNotLogin(String host) {
        putString(ConfigKeys.hostNotLogin, host);
    }


}
