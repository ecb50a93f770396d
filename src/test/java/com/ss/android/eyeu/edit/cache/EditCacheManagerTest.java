/*
 * Checks that EditCacheManager.clearCache removes both kinds of file it caches, an origin bitmap
 * and a styled bitmap stored under the origin's hash and a style name, and that their lookups
 * return null afterwards. The IO scheduler hook makes the manager's scheduled work run inline, so
 * each file exists as soon as its save call returns.
 */
package com.ss.android.eyeu.edit.cache;

import static com.ss.android.eyeu.edit.activity.EditActivityTest.freshDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ss.android.eyeu.common.main.EyeUApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class EditCacheManagerTest {

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    @Test
    public void clearingDeletesTheCachedOriginsAndStyles() throws Exception {
        freshDevice();
        // Set after freshDevice; the After hook resets it.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        EditCacheManager cache = EditCacheManager.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File origin = cache.saveOriginBitmap(bitmap);
        String hash = cache.getOriginHash(origin.getAbsolutePath());
        // 32 characters is the length of a 128-bit digest written in hex.
        assertEquals(32, hash.length());
        cache.saveFilterBitmap(bitmap, hash, "classic");
        // The styled file is found again from the origin's hash and the style name.
        File styled = cache.getFilterCacheFile(hash, "classic");
        assertTrue(styled.exists());

        cache.clearCache();
        assertFalse(origin.exists());
        assertFalse(styled.exists());
        // Once cleared, the lookups give null rather than file objects for the deleted files.
        assertNull(cache.getOriginHash(origin.getAbsolutePath()));
        assertNull(cache.getFilterCacheFile(hash, "classic"));
    }
}
