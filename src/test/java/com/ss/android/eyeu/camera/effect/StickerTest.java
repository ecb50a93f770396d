/*
 * Tests how a Sticker built from a CloudFile chooses between its full pack and a smaller pack. The
 * choice depends on the download status and on whether the camera preview is asking. The tests
 * also check that the sticker's name comes from the last folder of the path, and that a path with
 * no folder is refused.
 */
package com.ss.android.eyeu.camera.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.model.CloudFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class StickerTest {

    /**
     * The path fx_sticker/cat gives the name cat. The md5 values "full" and "small" show which
     * digest a getter returns.
     */
    private static Sticker cloudSticker(int status, String downGradeUrl) {
        CloudFile file = new CloudFile();
        file.path = "fx_sticker/cat";
        file.url = "https://files.example/cat.zip";
        file.md5 = "full";
        file.down_grade_url = downGradeUrl;
        file.down_grade_md5 = "small";
        Sticker sticker = new Sticker(file);
        sticker.setStatus(status);
        return sticker;
    }

    @Test
    public void thePreviewNeedsTheFullPackAndOthersTakeTheSmallOne() {
        // Sets the base directory under which the local folders and zip paths checked below are
        // built.
        EyeUResourceUtils.initBaseDir(RuntimeEnvironment.getApplication());
        // With DOWNLOAD_ALMOST_SUCCESS and a small URL, the sticker counts as downloaded only for
        // a caller other than the preview, and its suitable folder is smallLocalDir.
        Sticker small = cloudSticker(Sticker.DOWNLOAD_ALMOST_SUCCESS, "https://files.example/cat_small.zip");
        assertEquals("cat", small.name);
        assertFalse(small.isDownloaded(true));
        assertTrue(small.isDownloaded(false));
        assertEquals(small.smallLocalDir, small.getSuitableLocalDir());
        // the camera preview fetches the full pack, elsewhere the small one does
        assertEquals("https://files.example/cat.zip", small.getDownLoadUrl(true));
        assertEquals("small", small.getDownLoadMd5(false));
        // The small pack's zip path ends in cat_small.zip, while the full pack's zip sits in a cat
        // folder as cat/cat.zip.
        assertTrue(small.getDownloadZipPath(false).endsWith("cat_small.zip"));
        assertTrue(small.getDownloadZipPath(true).endsWith("cat/cat.zip"));

        // With DOWNLOAD_SUCCESS and no small URL, the sticker is ready for the preview, and the
        // non-preview URL falls back to the full one.
        Sticker full = cloudSticker(Sticker.DOWNLOAD_SUCCESS, null);
        assertTrue(full.isDownloaded(true));
        assertEquals(full.localDir, full.getSuitableLocalDir());
        assertEquals("https://files.example/cat.zip", full.getDownLoadUrl(false));
        // The overload without arguments reports false while the sticker is still DOWNLOADING.
        assertFalse(cloudSticker(Sticker.DOWNLOADING, null).isDownloaded());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPathWithoutFolderIsRefused() {
        CloudFile file = new CloudFile();
        // cat.zip has no folder part, so the constructor throws IllegalArgumentException.
        file.path = "cat.zip";
        new Sticker(file);
    }
}
