/*
 * Keeps the emoji list in the emojiCloudfile table. replaceAll swaps the whole stored list for a
 * new one, and getEmojiList reads back the rows of type emoji ordered by pos. Both take the
 * BaseDao.class lock shared by all DAOs and pair openDatabase with closeDatabase. Unlike
 * CloudFileDao, nothing is merged and no download status is stored.
 */
package com.ss.android.eyeu.common.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ss.android.eyeu.model.CloudFile;

import java.util.ArrayList;
import java.util.List;

public class EmojiCloudFileDao extends BaseDao {

    public static String TABLE_NAME = "emojiCloudfile";

    /**
     * A null or empty list leaves the table exactly as it was, so earlier rows remain available.
     */
    public void replaceAll(List<CloudFile> list) {
        if (manager != null && list != null && !list.isEmpty()) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                try {
                    database.execSQL("delete from " + TABLE_NAME);
                    database.beginTransaction();

                    // Entries are inserted as given, with no deduplication. Path is the primary
                    // key, so an insert with a repeated path fails inside SQLiteDatabase.insert,
                    // which returns -1 instead of throwing. The rest of the list is still written.
                    for (CloudFile cloudFile : list) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("path", cloudFile.path);
                        contentValues.put("md5", cloudFile.md5);
                        contentValues.put("url", cloudFile.url);
                        contentValues.put("type", cloudFile.type);
                        contentValues.put("pos", cloudFile.pos);
                        contentValues.put("tag", cloudFile.tag);
                        contentValues.put("icon", cloudFile.icon);
                        contentValues.put("content", cloudFile.content);
                        contentValues.put("action_type", cloudFile.action_type);
                        contentValues.put("fx_icon", cloudFile.sticker_icon);
                        contentValues.put("bg_icon", cloudFile.bg_icon);

                        database.insert(TABLE_NAME, null, contentValues);
                    }

                    // Commits all inserts of the loop together. If an exception is caught first,
                    // endTransaction rolls them back.
                    database.setTransactionSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                    manager.closeDatabase();
                }
            }
        }

    }

    /**
     * Only rows whose type is exactly emoji are returned; rows of other types that replaceAll
     * stored are not.
     */
    public List<CloudFile> getEmojiList() {
        return queryByType("emoji");
    }

    /**
     * NULL text columns read as empty strings, and pos orders rows from highest to lowest. Returns
     * null only when no manager is set, otherwise a list that may be empty.
     */
    private List<CloudFile> queryByType(String type) {
        List<CloudFile> list = null;
        if (manager != null) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                String selectSql = "select * from " + TABLE_NAME + " where type = '" + type + "' order by pos desc";
                Cursor cursor = database.rawQuery(selectSql, null);

                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    CloudFile cloudFile = new CloudFile();
                    cloudFile.path = getString(cursor, "path");
                    cloudFile.md5 = getString(cursor, "md5");

                    cloudFile.url = getString(cursor, "url");
                    cloudFile.type = getString(cursor, "type");
                    cloudFile.pos = getInt(cursor, "pos");

                    cloudFile.tag = getString(cursor, "tag");
                    cloudFile.icon = getString(cursor, "icon");
                    cloudFile.content = getString(cursor, "content");
                    cloudFile.action_type = getString(cursor, "action_type");
                    cloudFile.sticker_icon = getString(cursor, "fx_icon");
                    cloudFile.bg_icon = getString(cursor, "bg_icon");
                    list.add(cloudFile);

                }
                closeCursor(cursor);
                manager.closeDatabase();
            }
        }
        return list;
    }
}
