/*
 * Exercises the settings singleton's network refreshes against a local stub server, which is
 * started before each test and stopped after it. Each test triggers a refresh. It then polls,
 * sleeping and draining the main looper, until the result shows up or about five seconds pass.
 * Finally it reads back the database tables the refresh wrote through their DAOs. The sticker test
 * also checks the listener callback, the pending flag and the next refresh time. The emoji and
 * music test sets the SIM country first and checks the country the settings report.
 */
package com.ss.android.eyeu.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.CloudFileDao;
import com.ss.android.eyeu.common.db.dao.EmojiCloudFileDao;
import com.ss.android.eyeu.common.db.dao.MusicCloudFileDao;
import com.ss.android.eyeu.model.CloudFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started per test and stopped in tearDown, so no test reuses another test's server.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stickerRefreshFillsTheTableAndTellsTheListener() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        // An AtomicInteger makes the count written in the callback visible to the polling loop,
        // whatever thread runs it; counting rather than a flag lets the assertion catch a second
        // callback.
        final AtomicInteger loaded = new AtomicInteger();
        settings.setListener(new OnStickersLoadedListener() {
            @Override
            public void onStickersLoaded() {
                loaded.incrementAndGet();
            }
        });
        // Taken before the refresh, so any delay time the refresh sets from the server's answer
        // must lie after it.
        long before = System.currentTimeMillis();
        settings.refreshFxStickers();
        // Up to 200 rounds of 25 ms, about five seconds: the sleep gives background work time, and
        // idling the main looper runs what it posted back, such as the listener call; the loop
        // stops at the first callback.
        for (int i = 0; i < 200 && loaded.get() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, loaded.get());
        // Once the listener has run, no sticker load may still be marked pending.
        assertFalse(settings.stickerPending);
        CloudFileDao dao = (CloudFileDao) DatabaseManager.getInstance().getDao(CloudFileDao.class);
        List<CloudFile> stickers = dao.getFxStickerList();
        assertEquals(2, stickers.size());
        // Highest pos first.
        assertEquals("fx_sticker/sunglasses", stickers.get(0).path);
        // The stored URL is built on the stub server's address, which varies per start, so only
        // its prefix is compared.
        assertTrue(stickers.get(1).url.startsWith(server.url() + "/files/fx_sticker/cat_ears.zip"));
        // The next refresh waits for the server's delay.
        assertTrue(settings.getFileListDelayTime() > before);
    }

    @Test
    public void emojiAndMusicListsFillTheirTablesForTheSimCountry() throws Exception {
        // Robolectric's TelephonyManager shadow then reports this ISO code as the SIM country.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("de");
        // The tables outlive the test's application: start them empty.
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase().execSQL("delete from " + EmojiCloudFileDao.TABLE_NAME);
        db.openDatabase().execSQL("delete from " + MusicCloudFileDao.TABLE_NAME);
        // One closeDatabase for each of the two openDatabase calls above, keeping opens and closes
        // paired.
        db.closeDatabase();
        db.closeDatabase();
        EmojiCloudFileDao emoji = (EmojiCloudFileDao) db.getDao(EmojiCloudFileDao.class);
        MusicCloudFileDao music = (MusicCloudFileDao) db.getDao(MusicCloudFileDao.class);

        // As MainActivity does at start, for the editor's emoji and music panels.
        AppSettings.getInstance().refreshEmojiAndMusic();
        // Keeps waiting while either table is still empty, up to about five seconds.
        for (int i = 0; i < 200 && (emoji.getEmojiList().isEmpty() || music.getMusicList().isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The country comes from the SIM set at the top of this test.
        assertEquals("de", AppSettings.getInstance().getUserCountry());
        assertEquals("emoji/smile", emoji.getEmojiList().get(0).path);
        assertEquals("music/summer", music.getMusicList().get(0).path);
    }
}
