// Stands in for the vendor analytics SDK's network helper: common request params (from AppLog's
// state) and the status code a failed request maps to.
package com.ss.android.common.applog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLException;

public class NetUtil {

    public static void putCommonParams(Map<String, String> params, boolean isApi) {
        AppLog.putCommonParams(params, isApi);
    }

    /**
     * The exception, or its cause, maps to 2
     * (timeout), 3 (unknown host), 4 (connection refused), 5 (SSL) and anything else to 1. Codes
     * below 200 thus never read as success. remoteIp is left as it is: none of these exceptions
     * carries the server address.
     */
    public static int checkHttpRequestException(Throwable throwable, String[] remoteIp) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof SocketTimeoutException) {
                return 2;
            } else if (t instanceof UnknownHostException) {
                return 3;
            } else if (t instanceof ConnectException) {
                return 4;
            } else if (t instanceof SSLException) {
                return 5;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return 1;
    }
}
