/*
 * Holds four host names, the URL prefixes built from them, integer message and error codes, and
 * endpoint URLs. The i, si, api and srv helpers each prepend one prefix to a path. The endpoint
 * constants at the end are built with i() when the class initializes. The codes are plain ints
 * that callers compare against.
 */
package com.ss.android.common.util;

public class CommonConstants {

    public final static String API_HOST_SI_SNSSDK = "security.service.example";
    /**
     * Only the SI prefix uses https; the other three prefixes use http.
     */
    public final static String API_URL_PREFIX_SI = "https://"
            + API_HOST_SI_SNSSDK;
    public final static String API_HOST_SRV_SNSSDK = "ichannel.service.example";
    public final static String API_URL_PREFIX_SRV = "http://"
            + API_HOST_SRV_SNSSDK;
    public final static String API_HOST_I_SNSSDK = "ib.service.example";
    public final static String API_URL_PREFIX_I = "http://" + API_HOST_I_SNSSDK;
    public final static String API_HOST_API_SNSSDK = "isub.service.example";
    public final static String API_URL_PREFIX_API = "http://"
            + API_HOST_API_SNSSDK;


    /**
     * MSG_OK and MSG_ERROR take 10 and 11, and the OP_ERROR codes continue from 12 to 23, so no
     * two of these values coincide.
     */
    public static final int MSG_OK = 10;
    public static final int MSG_ERROR = 11;
    /**
     * 没有网络连接
     */
    public static final int OP_ERROR_NO_CONNECTION = 12;
    /**
     * 连接超时
     */
    public static final int OP_ERROR_CONNECT_TIMEOUT = 13;
    public static final int OP_ERROR_NETWORK_TIMEOUT = 14;
    public static final int OP_ERROR_NETWORK_ERROR = 15;
    public static final int OP_ERROR_SERVER_ERROR = 16;
    /**
     * api返回的错误
     */
    public static final int OP_ERROR_API_ERROR = 17;
    /**
     * 未知错误
     */
    public static final int OP_ERROR_UNKNOWN = 18;

    /**
     * 远端服务器暂时不可用
     */
    public static final int OP_ERROR_SERVICE_UNAVAILABLE = 19;

    /**
     * 收到超长的response
     */
    public static final int OP_ERROR_RESPONSE_LENGTH_EXCEED = 20;

    /**
     * ssl错误
     */
    public static final int OP_ERROR_SSL = 21;

    /**
     * 操作被中断
     */
    public static final int OP_ERROR_INTERUPTED = 22;

    /**
     * api被劫持
     */
    public static final int OP_ERROR_HIJACK_DATA = 23;

    public static String i(String url) {
        return API_URL_PREFIX_I + url;
    }

    protected static String si(String url) {
        return API_URL_PREFIX_SI + url;
    }

    protected static String api(String url) {
        return API_URL_PREFIX_API + url;
    }

    public static String srv(String url) {
        return API_URL_PREFIX_SRV + url;
    }

    /**
     * These message codes start at 10001, which keeps them apart from the 10–23 range above.
     */
    public static final int MSG_POST_FEEDBACK_OK = 10001;
    public static final int MSG_POST_FEEDBACK_ERROR = 10002;
    public static final int MSG_APP_ALERT_OK = 10003;
    public static final int MSG_APP_ALERT_ERROR = 10004;
    public static final int MSG_SEND_SETTING_OK = 10005;
    public static final int MSG_SEND_SETTING_ERROR = 10006;
    public static final int MSG_COMPRESS_OK = 10007;
    public static final int MSG_GET_SETTING_OK = 10008;
    public static final int MSG_GET_SETTING_ERROR = 10009;
    public static final int MSG_SAVE_MESSAGEID_NOW = 10010;
    public static final int MSG_BLOCK_WEBVIEW_NETWORK = 10011;
    public static final int MSG_QUERY_NETWORK = 10012;

    public static final String LOCATION_UPLOAD_URL = i("/location/suloin/");
    public static final String USER_CITY_UPLOAD_URL = i("/location/suusci/");
    public static final String USER_CITY_CANCEL_URL = i("/location/cancel/");
    public static final String APP_AD_URL = i("/service/14/app_ad/");
    public static final String SHARE_AD_URL = i("/api/ad/share/v1/");
    public static final String COMMENT_AD_URL = i("/api/ad/comment/v1/");
    public static final String PULL_REFRESH_AD_URL = i("/api/ad/refresh/v1/");
    public static final String AD_PRELOAD_URL = i("/api/ad/preload_ad/v2/");
}
