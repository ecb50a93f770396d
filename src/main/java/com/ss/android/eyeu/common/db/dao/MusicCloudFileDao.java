/*
 * Keeps the music list in the musicCloudfile table, with the same layout as the emoji table.
 * replaceAll replaces the stored list wholesale, and getMusicList returns the rows of type music,
 * highest pos first. Both run under the BaseDao.class lock and bracket their work with
 * openDatabase and closeDatabase, so the count in DatabaseManager returns to its earlier value.
 */
package com.ss.android.eyeu.common.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ss.android.eyeu.model.CloudFile;

import java.util.ArrayList;
import java.util.List;

public class MusicCloudFileDao extends BaseDao {

    public static String TABLE_NAME = "musicCloudfile";

    /**
     * Does nothing for a null or empty list or when no manager is set, so the stored rows stay
     * unchanged.
     */
    public void replaceAll(List<CloudFile> list) {
        if (manager != null && list != null && !list.isEmpty()) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                try {
                    database.execSQL("delete from " + TABLE_NAME);
                    database.beginTransaction();

                    // Each entry becomes one row. A path that is already present makes insert
                    // return -1 without throwing, and the loop continues with the next entry.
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

                    // Marks the inserts for commit, which endTransaction then performs. A caught
                    // exception skips this line, and endTransaction rolls the inserts back.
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
     * Filters on the type value music, so stored rows carrying any other type are left out of the
     * result.
     */
    public List<CloudFile> getMusicList() {
        return queryByType("music");
    }

    /**
     * Copies each column into a new CloudFile through the BaseDao getters, turning NULL text into
     * an empty string. Returns null without a manager.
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
