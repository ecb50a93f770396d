/*
 * Static HTTP helpers for the ad code: form-encoded POSTs whose query is encrypted and whose reply
 * is decrypted through one shared EncryptionUtils, a page fetch that follows one redirect, bitmap
 * downloads and a connectivity check. Header names, method names, charsets and log texts all come
 * from a string table that the static initializer decodes once. That initializer must stay above
 * the public constants, because they read from the table. AdRequestLogTask, started by
 * logAdRequest on its own thread, gathers device parameters and sends them through the
 * two-argument postEncryptedContent. Most methods catch their own errors and return an empty
 * string or a default value, or call a failure callback.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtils {

    /**
     * Filled once by the static block below. The public constants and every header, charset and
     * log text in this class index into it.
     */
    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks XOR-ed with a 7-value key, read from two blocks.
    static {
        String[] decoded = new String[40];
        int[] key = {77, 70, 90, 80, 121, 48, 62};

        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 10;
        int startPos = -1;
        int count = 0;
        boolean secondBlock = false;

        while (true) {
            int start = startPos + 1;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            int j = 0;
            do {
                // The key repeats every seven characters, so character 9 of a chunk uses key[9 %
                // 7], that is key[2].
                chars[j] ^= key[j % 7];
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();

            startPos = start + chunkLength;
            if (startPos < encodedLength) {
                chunkLength = encoded.charAt(startPos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            // The second block restarts at position 0 with a first chunk length of 7. The count
            // keeps rising from where the first block stopped, so the total number of chunks in
            // both blocks must fit the 40 slots.
            chunkLength = 7;
            startPos = -1;
            secondBlock = true;
        }

        strings = decoded;
    }

    /**
     * The method names are table entries. POST shares entry 35 with the method check in
     * sendRequest and with the callback variant of postEncryptedContent.
     */
    public static final String GET = strings[36];
    public static final String POST = strings[35];
    public static final String PUT = strings[24];
    public static final String DELETE = strings[32];
    public static final String CONNECT = strings[28];
    public static final String HEAD = strings[14];
    public static final String OPTIONS = strings[4];


    public static final String AD_REQUEST = strings[29];
    public static final String AD_FAIL_LOAD = strings[25];
    public static final String AD_DISPLAY = strings[38];
    public static final String AD_CLICK = strings[2];
    public static final String AD_CLOSE = strings[12];

    /**
     * Public and mutable. When it is set, sendRequest opens no connection at all: it logs only the
     * method name and returns an empty string.
     */
    public static boolean encryptRequests = false;
    /**
     * One encryptor shared by every request method, both for building encrypted queries and for
     * decrypting responses.
     */
    private static EncryptionUtils encryptor = new EncryptionUtils();

    /**
     * @param urlStr - complete url.
     * @param params - data.
     * @param method - request method.
     * @param encrypt - encrypt the request and decrypt the response.
     * @return - result string.
     */
    private static String sendRequest(final String urlStr,final Map<String, String> params,
                                      String method, Boolean encrypt) {
        // Starts empty and is returned unchanged when the request is skipped, when the status is
        // not 200, or when anything throws.
        String result = "";
        try {
            Map<String, String> cloneParams;
            if (params == null) {
                cloneParams = new HashMap<String, String>();
            } else {
                // Uses the caller's map itself, not a copy; only a null map is replaced by an
                // empty one.
                cloneParams = params;
            }



            // A null encrypt would throw when it is unboxed in the if below, so it is turned into
            // false before the request branch.
            if (!encryptRequests && encrypt == null) {
                encrypt = false;
            }

            // Only a method equal to the POST entry, ignoring case, reaches the network. Any other
            // method falls through to the log line with an empty result.
            if (!encryptRequests && (method.equalsIgnoreCase(strings[35]))) {
                HttpsURLConnection urlConnection = null;
                URL url = new URL(urlStr);
                // The cast needs an https URL. A plain http URL gives a different connection
                // class, the cast throws, and the catch leaves the result empty.
                urlConnection = (HttpsURLConnection) url.openConnection();

                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(10000 /* milliseconds */);
                urlConnection.setRequestMethod(method);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, strings[8]));


                String query = null;
                // When encrypt is false the query stays null and the plain form below is used.
                // When encrypt is true the encrypted form is kept.
                if (encrypt) {
                    query = buildEncryptedQuery(cloneParams);
                }
                if ((query == null) || (encryptRequests)) {
                    query = buildQuery(cloneParams);
                }

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                int responseCode = urlConnection.getResponseCode();

                if (!encryptRequests) {
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader in=new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        // Lines are joined without newlines, so a multi-line body comes back as
                        // one string.
                        while (!encryptRequests && ((line = in.readLine()) != null)) {
                            result += line;
                        }
                    }
                }

                // Decryption runs on whatever was read, so a non-200 response hands an empty
                // string to the decryptor.
                if (encrypt) {
                    byte[] decrypted = encryptor.decrypt(result);
                    String message = new String(decrypted);
                    result = message;
                }
            }
            String logMessage = method;
            if (!encryptRequests) {
                logMessage = strings[19] + method +
                        strings[30]
                        + result;
            }
            LogUtils.log(logMessage);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(e);
        }

        return result;

    }

    /**
     * Builds the same pair list as buildQuery and then encrypts it as a whole. Each key and value
     * is URL-encoded with the table's charset, the joined string goes through the shared
     * encryptor, and the encryptor's output is URL-encoded again behind a prefix taken from the
     * table.
     */
    private static String buildEncryptedQuery(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> pair : params.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                query.append("");
            }
            query.append(
                    URLEncoder.encode(pair.getKey(), strings[8]));
            query.append("");
            query.append(URLEncoder.encode(pair.getValue(), strings[8]));
        }

        // When nothing was appended, as with an empty map, it returns an empty string without
        // calling the encryptor or adding the prefix.
        if (query.length() == 0) {
            return "";
        }

        return strings[5]
                + URLEncoder.encode(encryptor.encrypt(query.toString()), strings[8]);
    }

    /**
     * Encodes and joins pairs the same way as buildEncryptedQuery but returns the joined pairs
     * directly. Pair order follows the map's iteration order, so a HashMap gives no fixed order.
     */
    private static String buildQuery(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> pair : params.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                query.append("");
            }
            query.append(
                    URLEncoder.encode(pair.getKey(), strings[8]));
            query.append("");
            query.append(URLEncoder.encode(pair.getValue(), strings[8]));
        }

        if (query.length() == 0) {
            return "";
        }

        return query.toString();
    }

    /**
     * Any failure to parse the URL, connect or read returns defaultBitmap. A stream that downloads
     * but cannot be decoded makes BitmapFactory return null, not the default.
     */
    public static Bitmap getBitmapFromUrl(String urlString, Bitmap defaultBitmap) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlString);
            bitmap = BitmapFactory.decodeStream(url.openStream());
        } catch (Exception e) {
            bitmap = defaultBitmap;
        }
        return bitmap;
    }

    public static String getContentString(String urlString) {
        // Only a five-second read timeout is set; the connect timeout keeps the connection's
        // default.
        final int TIMEOUT = 5000;
        String result = "";
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setReadTimeout(TIMEOUT);
            connection.addRequestProperty(strings[7], strings[27]);
            connection.addRequestProperty(strings[37], strings[1]);
            connection.addRequestProperty(strings[20], strings[0]);
            int responseCode = connection.getResponseCode();
            boolean redirect = false;


            // Only 302, 301 and 303 count as redirects. Any other non-200 code goes straight to
            // reading, where getInputStream throws for 4xx and 5xx codes and the catch returns an
            // empty string.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                redirect = ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
                        || (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
                        || (responseCode == HttpURLConnection.HTTP_SEE_OTHER));
            }


            if (redirect) {
                // Follows one hop. One header value from the first response is copied into a
                // request header on the new connection, and three headers are set afresh. The new
                // connection's status is not checked before its body is read.
                String newUrl = connection.getHeaderField(strings[31]);
                String cookies = connection.getHeaderField(strings[15]);
                connection = (HttpURLConnection) new URL(newUrl).openConnection();
                connection.setRequestProperty(strings[3], cookies);

                connection.addRequestProperty(strings[21], strings[16]);
                connection.addRequestProperty(strings[23], strings[11]);
                connection.addRequestProperty(strings[13], strings[18]);
            }
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            // Lines are appended without separators, so the result has no line breaks.
            StringBuffer sb = new StringBuffer();
            String inputLine = "";
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();
            result = sb.toString();
        } catch (Exception e) {
            result = "";
            LogUtils.log(e);
        }

        return result;
    }

    /**
     * Takes its context from a static field on the content provider class. If that field is null,
     * the lookup throws and the catch returns false.
     */
    public static boolean isNetworkOnline() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppsFlyerContentProvider.context.getSystemService(strings[10]);
            // Types 0 and 1 are the platform's mobile and Wi-Fi network types. Either one in the
            // CONNECTED state makes the result true.
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                    status = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
        return status;
    }


    public static void loadImageToImageView(final ImageView image, final String url, final Bitmap placeholder) {
        // The Handler binds to the calling thread, so this method must be called from a thread
        // with a Looper, normally the main thread. The download thread posts its result back to
        // that thread.
        final Handler handler = new Handler();

        // Placeholder task; created but never scheduled.
        new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                image.setImageBitmap(placeholder);
            }
        };

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Bitmap bitmap = null;
                    URL imageURL = new URL(url);
                    // Download and decoding run on the new thread, and the view is touched only
                    // inside the posted runnable. An undecodable stream gives a null bitmap, which
                    // is still set and clears the view.
                    bitmap = BitmapFactory.decodeStream(imageURL.openStream());

                    final Bitmap bitmapFinal = bitmap;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmapFinal);
                        }
                    });

                } catch (Exception ex) {
                    // On failure the view keeps whatever it was already showing.
                    LogUtils.logError(ex);
                }
            }
        });

        thread.start();
    }

    public static void logAdRequest(Context context, final String eventName, final String eventValue, final String eventId) {
        // Starts one new thread per call and returns at once. The task's constructor takes eventId
        // before eventName and eventValue, so the arguments are reordered here.
        new Thread(new AdRequestLogTask(context, eventId, eventName, eventValue)).start();
    }


    /**
     * Synchronous POST that always encrypts. It returns the decrypted body on a 200 status, and an
     * empty string on any other status or exception. It does network I/O on the calling thread, so
     * on Android it must not be called from the main thread.
     */
    public static String postEncryptedContent(final String urlStr, final Map<String, String> params) {
        String result = "";
        try {

            Map<String, String> cloneParams;
            if (params == null) {
                cloneParams = new HashMap<String, String>();
            } else {
                cloneParams = params;
            }



            // An empty map gives an empty query, which is still posted.
            String query = buildEncryptedQuery(cloneParams);

            // The whole encrypted query is logged before it is sent.
            LogUtils.log(query);


            URL url = new URL(urlStr);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(10000 /* milliseconds */);
            // Method and charset come from entries 39 and 6 here, while the callback variant uses
            // entries 35 and 8.
            conn.setRequestMethod(strings[39]);
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, strings[6]));
            writer.write(query);

            writer.flush();
            writer.close();
            os.close();
            int responseCode=conn.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader in=new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    result += line;
                }
                // The body is decrypted only on a 200 status; for other codes the result stays
                // empty.
                byte[] decrypted = encryptor.decrypt(result);
                String message = new String(decrypted);
                result = message;
            }

            // The log line includes the value stored under one table key in the caller's map; a
            // missing key is logged as null.
            String logMessage = strings[9]
                    + cloneParams.get(strings[26])
                    + strings[34]
                    + result;
            LogUtils.log(logMessage);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(e);
        }

        return result;
    }

    /**
     * Sends the same encrypted POST as the two-argument form but reports the outcome through the
     * callback. onCompleted gets the decrypted body, or an empty string for a non-200 status, and
     * onFailed runs on any exception. It blocks the calling thread and calls the callback on that
     * thread.
     */
    public static void postEncryptedContent(final String urlStr,
                                            final Map<String, String> params,
                                            final RequestCallback callback) {
        String result = "";
        try {

            Map<String, String> cloneParams;
            if (params == null) {
                cloneParams = new HashMap<String, String>();
            } else {
                cloneParams = params;
            }



            String query = buildEncryptedQuery(cloneParams);

            URL url = new URL(urlStr);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setRequestMethod(strings[35]);
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, strings[8]));
            writer.write(query);

            writer.flush();
            writer.close();
            os.close();
            int responseCode=conn.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader in=new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    result += line;
                }
                byte[] decrypted = encryptor.decrypt(result);
                String message = new String(decrypted);
                result = message;
            } else {
                result = "";
            }

            String logMessage = strings[22]
                    + cloneParams.get(strings[17])
                    + strings[33]
                    + result;
            LogUtils.log(logMessage);

            // onCompleted is called inside the try, so if it throws, the catch then calls onFailed
            // as well.
            if (callback != null) {
                callback.onCompleted(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

}
