// Stands in for the APM monitor SDK's network calls (vendor SDK, not served): there is no monitor server,
// so each post or file upload is kept here, for getRequests() to read, and answered as the server would.
package com.bytedance.framwork.core.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonitorNetUtil {
    private static final byte[] SUCCESS = "{\"message\":\"success\"}".getBytes(Charset.forName("UTF-8"));

    public enum CompressType {
        NONE,
        GZIP
    }

    /**
     * One request as the caller sent it, before any compression; fileName is null for posts.
     */
    public static class Request {
        public final String url;
        public final String contentType;
        public final String fileName;
        public final byte[] body;

        Request(String url, String contentType, String fileName, byte[] body) {
            this.url = url;
            this.contentType = contentType;
            this.fileName = fileName;
            this.body = body;
        }
    }

    private static final List<Request> requests = new ArrayList<Request>();

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Keeps the body and returns the server's answer. An empty body fails with 400 and one over
     * maxLength (when positive) with 413, as HttpResponseException.
     */
    public static byte[] executePost(int maxLength, String url, byte[] body, CompressType compressType,
                                     String contentType, boolean needResponse) throws IOException {
        if (body == null || body.length == 0) {
            throw new HttpResponseException(400, "empty body");
        }
        if (maxLength > 0 && body.length > maxLength) {
            throw new HttpResponseException(413, "body of " + body.length + " bytes over " + maxLength);
        }
        keep(new Request(url, contentType, null, body));
        return SUCCESS;
    }

    /**
     * Keeps the file's content under its name and returns the server's JSON answer. A missing file
     * throws FileNotFoundException; the extra form fields and the charset are not used.
     */
    public static String uploadFile(String url, File file, Map<String, String> fields, String charset,
                                    boolean needResponse) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        keep(new Request(url, "multipart/form-data", file.getName(), Files.readAllBytes(file.toPath())));
        return new String(SUCCESS, "UTF-8");
    }

    /**
     * A copy of every request so far, oldest first.
     */
    public static List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    private static void keep(Request request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
