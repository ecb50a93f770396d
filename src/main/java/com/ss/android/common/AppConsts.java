/*
 * Shared constants: host names for several service endpoints, JSON keys and status strings for
 * responses, and two non-final statics, the download directory and the HTTP referer, which can be
 * reassigned at run time.
 */
package com.ss.android.common;

public class AppConsts {
    public static final String API_HOST_API = "api.host.example";
    public static final String API_HOST_I = "i.host.example";
    public static final String API_HOST_LOG = "log.host.example";
    public static final String API_HOST_MON = "mon.host.example";
    public static final String API_HOST_SI = "si.host.example";
    public static final String API_HOST_SRV = "srv.host.example";
    public static String DOWNLOAD_DIR = "/news_article";
    public static final String KEY_DATA = "data";
    public static final String KEY_MESSAGE = "message";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_SUCCESS = "success";
    public static String http_refer = "http://app.host.example";
}
