/*
 * Checks that CloudFileDao.replaceAll makes the stored list match the newest list given. Rows
 * missing from that list are dropped, and a row with the same path takes the new values. sticker()
 * builds an fx_sticker CloudFile with every text field filled.
 */
package com.ss.android.eyeu.common.db.dao;

import static org.junit.Assert.assertEquals;

import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.model.CloudFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudFileDaoTest {

    private static CloudFile sticker(String path, String md5, int pos) {
        CloudFile file = new CloudFile();
        file.path = path;
        file.md5 = md5;
        file.pos = pos;
        file.url = "https://files.example/" + path;
        file.type = "fx_sticker";
        file.tag = "";
        file.icon = "";
        file.content = path;
        return file;
    }

    @Test
    public void newListReplacesTheOldOneAndKeepsUpdatedFiles() {
        // The DAO comes from the DatabaseManager singleton, so these rows are written to the app's
        // own database.
        CloudFileDao dao = (CloudFileDao) DatabaseManager.getInstance().getDao(CloudFileDao.class);
        dao.replaceAll(Arrays.asList(sticker("ears.zip", "aaa", 2), sticker("hat.zip", "bbb", 1),
                sticker("old.zip", "ccc", 0)));
        // ears.zip is updated in place (new md5), old.zip is gone.
        dao.replaceAll(Arrays.asList(sticker("ears.zip", "ddd", 2), sticker("hat.zip", "bbb", 1)));

        // ears.zip, pos 2, is returned ahead of hat.zip, pos 1.
        List<CloudFile> stickers = dao.getFxStickerList();
        assertEquals(2, stickers.size());
        assertEquals("ears.zip", stickers.get(0).path);
        assertEquals("ddd", stickers.get(0).md5);
        assertEquals("hat.zip", stickers.get(1).path);
    }
}
