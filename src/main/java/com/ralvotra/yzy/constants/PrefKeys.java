/*
 * Declares only String constants used as SharedPreferences keys. There are no methods, so reading
 * and writing happen in the callers that pass these strings.
 */
package com.ralvotra.yzy.constants;

/**
 * SharedPreference 常量
 */
public class PrefKeys {
    /**
     * Each value is the exact stored key. Changing a string makes entries saved under the old text
     * unreachable, while renaming a constant changes nothing on disk.
     */
    public static final String DOMAIN = "domain";
    public static final String YZY_CRASH = "yzy_crash";

    //求助消息
    public static final String HELP_RED_DOT = "help_red_dot";

    public static final String IS_CALL_FOL = "is_call_fol";

    /**
     * 登录信息
     */
    public static final String LOGIN_INFO = "login_info";
    /**
     * 通知和手势密码
     */
    public static final String CID = "cid";
    /**
     * CID and CLIENT_ID hold different key strings, so a value written under one is not seen
     * through the other.
     */
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_ID_TOAST = "client_id_toast";
    public static final String LOGIN_MOBILE = "login_mobile";
    /**
     * The stored key text differs from the constant names here, so searching saved data by
     * constant name will not find these entries; go through the constants.
     */
    public static final String GESTURE_PASSWORD = "shoushimima";
    public static final String OPEN_GESTURE_PASSWORD = "openshoushimima";
    public static final String FINGER_FLAG = "finger_flg";
    /**
     * 脱敏码
     */
    public static final String SAFE_CODE = "Safe_code";
    /**
     * 更新
     */
    public static final String UPDATE = "update";
    /**
     * 开启通知提示
     */
    public static final String NOTICE_POWER = "notice_power";
    /**
     * 通过权限, 地区
     */
    public static final String AREA = "Area";
    /**
     * 通过权限, 地区
     */
    public static final String AREA2 = "Area2";
    /**
     * 通过权限, 是否管理员
     */
    public static final String MANAGER = "manager";
    /**
     * 易招赢电话号码
     */
    public static final String YZY_MOBILE = "yzy_mobile";

    /**
     * 易招赢时间戳
     */
    public static final String YZY_TIMESTAMP = "yzy_timestamp";

    /**
     * 易招赢过期时间
     */
    public static final String YZY_EXPIRED_TIME = "yzy_expiredtime";

    /**
     * 易招赢token
     */
    public static final String YZY_YIZHAOYING_TOKEN = "yzy_yizhaoying_token";
    /**
     * 提示指引 只显示一次
     */
    public static final String GUIDE_FIRST = "guide_first";
    /**
     * 被通知打开
     */
    public static final String FROM_NOTICE_OPEN = "from_notice_open";
    /**
     * 通知消息
     */
    public static final String NOTICE_INFO = "notice_info";
    /**
     * 铃声提醒
     */
    public static final String REMIND_VOICE = "remind_voice";
    /**
     * 震动提醒
     */
    public static final String REMIND_SHAKE = "remind_shake";
    /**
     * 免打扰
     */
    public static final String REMIND_NOT_DISTURB = "remind_not_dotdisturb";
    /**
     * 注册
     */
    public static final String TO_REGISTER = "toRegiest";
    /**
     * 上传的token
     */
    public static final String UPLOAD_TOKEN="uploadtoken";

}
