// Stand-in for the vendor network library's UrlProcessor: maps the app's https://<host>.example urls to the
// replacement server while it runs.
package com.bytedance.frameworks.baselib.network.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites request urls before they are sent. When the system property "eyeu.server.url" holds the base url of a
 * server on this machine (the replacement server sets it when it starts), every https://<x>.example/<path> goes
 * to <base>/<x>/<path> instead (x may hold dots: http://ib.service.example/a/ goes to <base>/ib.service/a/); other
 * urls are left alone.
 */
public class UrlProcessor {
    public static final String SERVER_PROPERTY = "eyeu.server.url";

    private static final Pattern EXAMPLE_HOST = Pattern.compile("https?://([a-z0-9.-]+)\\.example(?=[/?]|$)");

    public static String processUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || url == null) {
            return url;
        }
        Matcher m = EXAMPLE_HOST.matcher(url);
        return m.lookingAt() ? server + "/" + m.group(1) + url.substring(m.end()) : url;
    }

    /**
     * The request info does not change the url.
     */
    public static String processUrl(String url, HttpRequestInfo info) {
        return processUrl(url);
    }

    /**
     * With addCommonParams the app's common parameters are added as well.
     */
    public static String processUrl(String url, boolean addCommonParams) {
        url = processUrl(url);
        return addCommonParams ? NetworkParams.addCommonParams(url, false) : url;
    }
}
