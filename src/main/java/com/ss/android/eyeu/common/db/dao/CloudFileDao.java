/*
 * Stores the sticker cloud-file list in the cloudfile table and tracks each file's download
 * status. replaceAll reconciles the stored fx_sticker rows with a newly fetched list inside one
 * transaction. queryByType rebuilds CloudFile objects ordered by pos, and the status methods read
 * or write one column keyed by path. Every database method takes the BaseDao.class lock and pairs
 * openDatabase with closeDatabase, so calls from all four DAOs run one at a time. Public methods
 * do nothing, or return their default, until getDao has set the manager.
 */
package com.ss.android.eyeu.common.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.common.utility.Logger;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.model.CloudFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CloudFileDao extends BaseDao {

    private static final String TAG = CloudFileDao.class.getSimpleName();
    /**
     * Public and not final. DatabaseHelper builds its CREATE and ALTER statements from this value.
     */
    public static String TABLE_NAME = "cloudfile";

    /**
     * full - part
     */
    private List<CloudFile> subtract(List<CloudFile> part, List<CloudFile> full) {
        // Which entries of full are dropped depends on CloudFile.equals. Working on a copy leaves
        // both argument lists unchanged.
        List<CloudFile> newFull = new ArrayList<>(full);
        newFull.removeAll(part);
        return newFull;
    }

    /**
     * Returns the files of full whose md5 does not appear in old.
     */
    private List<CloudFile> excludeByMd5(List<CloudFile> full, List<CloudFile> old) {
        List<CloudFile> newFull = new ArrayList<>(full);

        // Matching is by md5 only. A stored file stays as long as some new entry has the same md5,
        // whatever its path.
        HashSet<String> set = new HashSet<>();
        for (CloudFile cloudFile : old) {
            set.add(cloudFile.md5);
        }

        Iterator<CloudFile> iterator = newFull.iterator();
        while (iterator.hasNext()) {
            CloudFile file = iterator.next();
            if (set.contains(file.md5)) {
                iterator.remove();
            }
        }
        return newFull;
    }

    public void replaceAll(List<CloudFile> list) {
        if (manager != null && list != null && !list.isEmpty()) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                try {
                    database.beginTransaction();

                    // This thread already holds the BaseDao.class lock, which is reentrant. The
                    // nested open and close inside getFxStickerList raise the count to 2 and lower
                    // it back to 1 without closing the connection. Only rows of type fx_sticker
                    // are read, so rows of any other type are never deleted here.
                    List<CloudFile> oldFxList = getFxStickerList();
                    // insert list
                    List<CloudFile> insertList = subtract(oldFxList, list);
                    // delete list
                    List<CloudFile> deleteList = excludeByMd5(oldFxList, list);

                    // Example: stored md5 values a1 and b1, new md5 values a2 and b1. Only the a1
                    // row is deleted; the b1 row stays even if its path differs in the new list.
                    for (CloudFile cloudFile : deleteList) {
                        // The deletes come before the upserts: a file that keeps its path but
                        // gets a new md5 is in both lists, and deleting after the update removed
                        // the fresh row too.
                        database.delete(TABLE_NAME, "path=?", new String[]{cloudFile.path});
                        Logger.d(TAG, "remove cloudFile --> " + cloudFile.path);
                    }

                    // Each written row gets download_status NOT_DOWNLOADED, so a rewritten file
                    // reads back as not downloaded.
                    for (CloudFile cloudFile : insertList) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("path", cloudFile.path);
                        contentValues.put("md5", cloudFile.md5);
                        contentValues.put("url", cloudFile.url);
                        contentValues.put("type", cloudFile.type);
                        contentValues.put("pos", cloudFile.pos);
                        contentValues.put("tag", cloudFile.tag);
                        contentValues.put("icon", cloudFile.icon);
                        // This table's column is named conten, while the music and emoji tables
                        // use content. queryByType reads back the same name.
                        contentValues.put("conten", cloudFile.content);
                        contentValues.put("action_type", cloudFile.action_type);
                        contentValues.put("fx_icon", cloudFile.sticker_icon);
                        contentValues.put("bg_icon", cloudFile.bg_icon);
                        contentValues.put("down_grade_url", cloudFile.down_grade_url);
                        contentValues.put("down_grade_md5", cloudFile.down_grade_md5);
                        contentValues.put("download_status", Sticker.NOT_DOWNLOADED);

                        // update by path, then by md5, otherwise insert
                        int affectRows = database.update(TABLE_NAME, contentValues, "path=?", new String[]{cloudFile.path});
                        // A path match updates the row in place. Failing that, an md5 match
                        // rewrites a row whose path changed, replacing its primary key. A new row
                        // is inserted only when neither matches. Example: stored path p1 with md5
                        // m, new entry p2 with md5 m. The first update affects 0 rows, and the
                        // second rewrites the p1 row as p2.
                        if (affectRows == 0) {
                            affectRows = database.update(TABLE_NAME, contentValues, "md5=?", new String[]{cloudFile.md5});
                            if (affectRows == 0) {
                                database.insert(TABLE_NAME, null, contentValues);
                            }
                        }

                        Logger.d(TAG, "update or insert cloudFile --> " + cloudFile.path);
                    }


                    // Reached only when every statement succeeded. If an exception is caught
                    // instead, endTransaction rolls back all deletes and writes together and the
                    // previous rows remain.
                    database.setTransactionSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // endTransaction runs before closeDatabase because the last close shuts the
                    // connection.
                    database.endTransaction();
                    manager.closeDatabase();
                }
            }
        }

    }

    /**
     * One update with no WHERE clause sets every row, of any type, back to NOT_DOWNLOADED.
     */
    public void resetDownloadStatus() {
        if (manager != null) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                try {
                    database.beginTransaction();

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("download_status", Sticker.NOT_DOWNLOADED);

                    database.update(TABLE_NAME, contentValues, null, null);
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
     * Writes the sticker's current status to the row whose path equals its cloud file's path. If
     * no row matches, nothing changes and no row is inserted.
     */
    public void updateDownloadStatus(Sticker sticker) {
        if (manager != null && sticker != null && sticker.cloudFile != null) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                try {
                    database.beginTransaction();

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("download_status", sticker.getStatus());

                    database.update(TABLE_NAME, contentValues, "path=?", new String[]{sticker.cloudFile.path});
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
     * Returns NOT_DOWNLOADED when there is no manager, no sticker, no cloud file or no matching
     * row. Returns the stored status when exactly one row matches, and -1 when the query throws.
     * Path is the primary key, so at most one row can match.
     */
    public int queryDownloadStatus(Sticker sticker) {
        int status = Sticker.NOT_DOWNLOADED;

        if (manager != null && sticker != null && sticker.cloudFile != null) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                Cursor cursor = null;

                try {
                    cursor = database.query(TABLE_NAME,
                            new String[]{"path", "download_status"},
                            "path=?",
                            new String[]{sticker.cloudFile.path},
                            null,
                            null,
                            null);
                    cursor.moveToFirst();
                    if (cursor != null && cursor.getCount() == 1) {
                        status = getInt(cursor, "download_status");
                    }
                    closeCursor(cursor);
                } catch (Exception e) {
                    e.printStackTrace();
                    status = -1;
                } finally {
                    manager.closeDatabase();
                }
            }
        }
        return status;
    }

    public List<CloudFile> getFxStickerList() {
        return queryByType("fx_sticker");
    }

    /**
     * Each row is rebuilt through the BaseDao getters, so NULL text becomes an empty string. Rows
     * come from the highest pos to the lowest. Returns null without a manager; otherwise returns a
     * list that may be empty.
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
                    cloudFile.content = getString(cursor, "conten");
                    cloudFile.action_type = getString(cursor, "action_type");
                    cloudFile.sticker_icon = getString(cursor, "fx_icon");
                    cloudFile.bg_icon = getString(cursor, "bg_icon");

                    cloudFile.down_grade_url = getString(cursor, "down_grade_url");
                    cloudFile.down_grade_md5 = getString(cursor, "down_grade_md5");
                    cloudFile.setDownloadStatus(getInt(cursor, "download_status"));

                    list.add(cloudFile);

                }
                closeCursor(cursor);
                manager.closeDatabase();
            }
        }
        return list;
    }
}
