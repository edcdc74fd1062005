package com.ralvotra.yzy.cardrecog.cardhttp.http;

/**
 * OCR请求参数的键值对
 */

public class RequestKeys {

    /**
     * 应用AppID
     */
    public final static String APP_ID = "appid";

    /**
     * bucket参数
     */
    public final static String BUCKET = "bucket";

    /**
     * 外链图片的url
     */
    public final static String URL_LIST = "url_list";

    /**
     * 是否需要返回图片
     */
    public final static String RET_IMAGE = "ret_image";

    /**
     * 字段标签
     */
    public final static String TAG = "tag";

}
