/*
 * Tests FileDownloader against a local stub server. The app's own sticker refresh loads the
 * sticker list from that server into the database, and catEars() polls until the cat_ears row
 * appears. download() runs one download and records the listener's reports in order. The cases are
 * a good archive, a digest that does not match, and a download with no active network. The good
 * archive must be checked, unpacked and deleted, and must log a success event.
 */
package com.ss.android.eyeu.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.CloudFileDao;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.model.CloudFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * Started fresh for each test. Its url() prefix is what catEars uses to tell this test's rows
     * from older ones.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one download and returns what the listener heard, in order. */
    private static List<String> download(File target, String url, String md5) throws Exception {
        // Each onError or onSuccess adds one line, so the list shows how many reports came and in
        // what order. Progress reports are not recorded.
        final List<String> heard = new ArrayList<>();
        // The latch is released by the first success or error. await returns after at most 10
        // seconds without failing, and the size checks on the result then catch a silent timeout.
        final CountDownLatch done = new CountDownLatch(1);
        Context context = RuntimeEnvironment.getApplication();
        FileDownloader.getInstance().download(context, target.getPath(), url, md5, new FileDownloader.DownloadListener() {
            @Override
            public void onError(Exception exception) {
                heard.add("error: " + exception.getMessage());
                done.countDown();
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess(String filePath) {
                heard.add("success: " + filePath);
                done.countDown();
            }
        }, "fx_sticker");
        done.await(10, TimeUnit.SECONDS);
        // A second report, if any, comes right after the first.
        Thread.sleep(200);
        return heard;
    }

    /** The sticker list as the server gives it, through the app's own refresh. */
    private CloudFile catEars() throws Exception {
        // The refresh stores its result asynchronously, so the loop idles the main looper and
        // checks the table up to 200 times at 25 ms, about five seconds.
        AppSettings.getInstance().refreshFxStickers();
        CloudFileDao dao = (CloudFileDao) DatabaseManager.getInstance().getDao(CloudFileDao.class);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (CloudFile file : dao.getFxStickerList()) {
                // The table outlives a test, so a row from an earlier test's server is passed over.
                if ("fx_sticker/cat_ears".equals(file.path) && file.url.startsWith(server.url())) {
                    return file;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no sticker list");
    }

    @Test
    public void stickerArchiveIsFetchedCheckedAndUnpacked() throws Exception {
        CloudFile sticker = catEars();
        // The archive is downloaded to sticker/cat_ears/cat_ears.zip under the files folder, and
        // it is unpacked beside itself.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker");
        File zip = new File(dir, "cat_ears/cat_ears.zip");

        List<String> heard = download(zip, sticker.url, sticker.md5);

        assertEquals(1, heard.size());
        assertEquals("success: " + zip.getAbsolutePath(), heard.get(0));
        // Success leaves config.json in the sticker folder and removes the zip.
        assertTrue(new File(dir, "cat_ears/config.json").isFile());
        assertFalse(zip.exists());
        // The download event tells of the good download, though it took 0 ms on this clock.
        JSONObject logged = null;
        for (AppLog.Event event : AppLog.getEvents()) {
            // The event is matched by its tag and by a path parameter of just the zip's file name.
            if ("download".equals(event.tag) && "cat_ears.zip".equals(event.params.optString("path"))) {
                logged = event.params;
            }
        }
        assertEquals("success", logged.optString("status"));
    }

    @Test
    public void wrongDigestIsAnError() throws Exception {
        CloudFile sticker = catEars();
        // A separate folder keeps this target apart from the archive the success test unpacks.
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad/cat_ears.zip");

        // The test expects the error md5 not match, so this digest differs from the one for the
        // served archive.
        List<String> heard = download(zip, sticker.url, "0123456789abcdef0123456789abcdef");

        assertEquals(1, heard.size());
        assertEquals("error: md5 not match", heard.get(0));
    }

    @Test
    public void offlineDownloadReportsOneErrorAndFetchesNothing() throws Exception {
        CloudFile sticker = catEars();
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline/" + sticker.path);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the downloader reports one error, and the zip is never
        // created.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        List<String> heard = download(zip, sticker.url, sticker.md5);

        assertEquals(1, heard.size());
        assertEquals("error: network is not available", heard.get(0));
        assertFalse(zip.exists());
    }
}
