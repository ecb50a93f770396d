/*
 * Downloads a file over a shared OkHttp client on a pool of three threads, checks it against an
 * expected MD5, unzips it into its own folder and logs each attempt as analytics events.
 * download() rejects bad or repeated requests and submits doDownload() to the pool. The pending
 * Future is kept in futures under a key derived from the url, and doDownload() removes that entry
 * on its error path and just before onSuccess. download() and those removals lock the same
 * instance, so futures is only read or changed under that lock.
 */
package com.ss.android.eyeu.common.download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.article.common.monitor.MonitorReporter;
import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.Md5Utils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.share.util.FileCopyUtils;
import com.ss.android.eyeu.upload.api.NetworkError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class FileDownloader {

    /**
     * Set only inside the class lock in getInstance(), which every call takes.
     */
    private static volatile FileDownloader instance;
    /**
     * In-flight tasks keyed by md5Key(url); download() uses it to reject a url that is already
     * pending.
     */
    private SparseArray<Future> futures = new SparseArray<>();
    /**
     * Created lazily by download() and set back to null by shutdown(), so the next download()
     * after a shutdown builds a new pool.
     */
    private ExecutorService executor;
    private OkHttpClient client;
    private int timeoutMs = 6000;
    private int bufferSize = 1024;

    private FileDownloader() {
        // The response cache lives under the app's cache directory and is created on first use.
        File cacheDirectory = new File(EyeUApplication.getInstance().getCacheDir(), "OkHttpCache");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Dispatcher dispatcher = new Dispatcher();
        // The dispatcher allows 48 concurrent calls, but calls here are synchronous execute() on
        // the three pool threads, so this class runs at most three at once.
        dispatcher.setMaxRequests(48);
        // 52428800 bytes is a 50 MiB disk cache.
        builder.dispatcher(dispatcher).followRedirects(true).cache(new Cache(cacheDirectory, 52428800));
        // Connect, write and read each time out after 20 seconds.
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        client = builder.build();
    }

    public static FileDownloader getInstance() {
        synchronized (FileDownloader.class) {
            if (instance == null) {
                instance = new FileDownloader();
            }
        }
        return instance;
    }

    /**
     * Executor.shutdown() still runs tasks already submitted; nulling the field makes the next
     * download() start a fresh pool.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
    }

    /**
     * Returns without any callback when context is null or md5 is empty, and also when the same
     * url is already queued. Offline, it reports one error and submits nothing (it used to go on
     * and report a second outcome for the same download).
     */
    public synchronized void download(final Context context, final String path, final String url, final String md5, final DownloadListener listener, final String type) {
        if (context == null || TextUtils.isEmpty(md5)) {
            return;
        }
        // The offline check applies only to urls containing a slash, and it calls the listener
        // without a null check, so listener must be non-null here.
        if (url.contains("/") && !NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(new NetworkError("network is not available"));
            return;
        }
        // Duplicates are judged by url alone: the same url with another path or md5 counts as
        // already queued.
        if (futures != null && futures.size() > 0 && futures.get(md5Key(url)) != null) {
            Logger.d("CloudFileDownload", "已经在下载任务中");
            return;
        }
        final File file = new File(path);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        Future future = executor.submit(new Runnable() {
            @Override
            public void run() {
                doDownload(context, url, file, listener, md5, type);
            }
        });
        // The entry is added while download() still holds the lock, and doDownload() takes the
        // same lock to remove it, so a task that ends at once cannot remove its key before it is
        // added.
        futures.append(md5Key(url), future);
    }

    // Task key: hash code of the hex MD5 digest of the url.
    private int md5Key(String url) {
        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digest = messageDigest.digest(url.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e2) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e2);
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Bytes below 16 get a leading zero so each byte is two hex digits, e.g. 0x0a gives
            // "0a" instead of "a".
            if ((b & 255) < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 255));
        }
        return sb.toString().hashCode();
    }

    /**
     * Runs on a pool thread: logs download_start, reuses a file whose MD5 already matches,
     * otherwise fetches it, then verifies, unzips and reports one download event.
     */
    private void doDownload(final Context context, final String url, final File file, final DownloadListener listener, final String md5, String type) {
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        Exception exception = null;
        JSONObject resultJson;
        long startTime = SystemClock.elapsedRealtime();
        boolean success = false;
        String host = "";
        try {
            // An unparsable url leaves host as "" and the events are still sent.
            host = new URL(url).getHost();
        } catch (Exception e) {
        }
        try {
            JSONObject startEventJson = new JSONObject();
            startEventJson.put("path", file.getName());
            startEventJson.put("type", type);
            startEventJson.put("host", host);
            EventReporter.logEvent("download_start", startEventJson);
        } catch (Exception e2) {
        }

        // status starts as "fail" and becomes "success" only after the MD5 check passes, so every
        // other exit logs a failure.
        resultJson = new JSONObject();
        try {
            resultJson.put("path", file.getName());
            resultJson.put("status", "fail");
            resultJson.put("type", type);
            resultJson.put("host", host);
            File parent = file.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                throw new Exception("dir create failed");
            }
            // The network is skipped when the file on disk already has the expected MD5; otherwise
            // it is deleted and fetched again.
            if (!md5.equals(Md5Utils.fileMd5(file))) {
                FileCopyUtils.deleteFile(file);
                outputStream = new FileOutputStream(file);
                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                // A non-2xx response writes nothing and falls through to the MD5 check below.
                if (response.isSuccessful()) {
                    InputStream responseStream = response.body().byteStream();
                    long length = response.body().contentLength();
                    long sum = 0;
                    byte[] buff = new byte[1024];
                    while (true) {
                        int temp = responseStream.read(buff);
                        if (temp == -1) {
                            break;
                        }
                        sum += (long) temp;
                        if (listener != null) {
                            // Progress is bytes so far over Content-Length, e.g. 512 of 2048 bytes
                            // gives 0.25.
                            listener.onProgress(((float) sum) / (((float) length) * 1.0f));
                        }
                        outputStream.write(buff, 0, temp);
                    }
                }
            }
            String fileMd5 = Md5Utils.fileMd5(file);
            // Verification, unzipping and onSuccess run only when a listener is given; without
            // one, success stays false and the event is logged with status "fail".
            if (listener != null) {
                listener.onProgress(1.0f);
                if (!md5.equals(fileMd5)) {
                    throw new Exception("md5 not match");
                }
                success = true;
                try {
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    // Bytes per second; a download within the same millisecond (or none, the file
                    // was already there) counts as one millisecond.
                    long speed = (file.length() * 1000) / Math.max(costTime, 1);
                    resultJson.put("status", "success");
                    resultJson.put("download_time", (int) costTime);
                    resultJson.put("download_speed", speed);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

                // For "pack.zip", dirName is "pack" and every sibling whose name does not start
                // with "pack" is deleted recursively; the archive itself is kept because it starts
                // with "pack".
                File[] zipDirectoryFiles = file.getParentFile().listFiles();
                String name = file.getName();
                if (name.contains(".zip")) {
                    String dirName = name.substring(0, name.lastIndexOf("."));
                    for (File zipDirectoryFile : zipDirectoryFiles) {
                        if (!zipDirectoryFile.getName().startsWith(dirName)) {
                            EyeUResourceUtils.deleteRecursively(zipDirectoryFile);
                        }
                    }
                }
                // The archive is extracted into its own parent folder, and the time taken is
                // recorded as unzip_time.
                inputStream = new FileInputStream(file);
                long unzipStartTime = SystemClock.elapsedRealtime();
                EyeUResourceUtils.unzip(inputStream, file.getParent());
                resultJson.put("unzip_time", (int) (SystemClock.elapsedRealtime() - unzipStartTime));
                // The key is removed before onSuccess, so the listener can call download() again
                // for the same url without it being rejected as a duplicate.
                synchronized (this) {
                    futures.delete(md5Key(url));
                }
                listener.onSuccess(file.getAbsolutePath());
                // Only zip archives are deleted after extraction; other files stay on disk.
                if (file.getName().contains(".zip")) {
                    FileCopyUtils.deleteFile(file);
                }
            }
        } catch (Exception e7) {
            // Any failure, including directory creation, network, I/O, MD5 mismatch or unzip, ends
            // up here.
            exception = e7;
        } finally {
            // Report the result and release the streams; failures here are ignored.
            try {
                // On failure the key is freed so the url can be retried, and the exception text is
                // added to the event.
                if (exception != null) {
                    synchronized (this) {
                        futures.delete(md5Key(url));
                    }
                    if (listener != null) {
                        listener.onError(exception);
                    }
                    resultJson.put("error", exception.toString());
                }
                // One download event goes out per run, whether it succeeded or failed.
                EventReporter.logEvent("download", resultJson);
                if (success) {
                    try {
                        JSONObject jSON = new JSONObject();
                        // Sent only after a verified success, using the download_time recorded in
                        // milliseconds.
                        jSON.put("duration", resultJson.getInt("download_time"));
                        MonitorReporter.reportEventWithExtras("download_file", jSON, null);
                    } catch (Exception e32) {
                    }
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e5) {
            }
        }
    }

    /**
     * Callbacks from doDownload() run on a pool thread; only the offline onError in download()
     * runs on the caller's thread.
     */
    public interface DownloadListener {
        void onError(Exception exception);

        /**
         * Reaches 1.0 before the MD5 check, so a mismatch still reports 1.0 and then calls
         * onError.
         */
        void onProgress(float progress);

        /**
         * For a zip, this path is deleted right after onSuccess returns, so the listener must use
         * it before returning.
         */
        void onSuccess(String filePath);
    }
}
