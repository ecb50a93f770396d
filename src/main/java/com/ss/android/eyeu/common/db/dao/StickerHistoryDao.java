/*
 * Records which stickers were used and how often, in the stickerHistory table keyed by sticker
 * name. recordUsage increments the count of an existing row or inserts a new row with count 1.
 * getHistory returns stickers with the most-used first, and clearAll empties the table. Each
 * method holds the BaseDao.class lock and brackets its work with openDatabase and closeDatabase.
 */
package com.ss.android.eyeu.common.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ss.android.eyeu.camera.effect.Sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerHistoryDao extends BaseDao {

    public static String TABLE_NAME = "stickerHistory";

    /**
     * Reads the row by name first, then updates or inserts inside one transaction. The read and
     * the write run under the same class lock, so no other DAO call on that lock can run between
     * them.
     */
    public void recordUsage(Sticker sticker) {
        if (manager != null && sticker != null) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                String selectSql = "select * from " + TABLE_NAME + " where name = ?";
                Cursor cursor = database.rawQuery(selectSql, new String[]{String.valueOf(sticker.name)});

                database.beginTransaction();
                try {
                    ContentValues contentValues = new ContentValues();

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // The update touches only used_num and updateTime. Other stored fields,
                        // such as localDir, keep their values from the first recorded use.
                        // Example: used_num 3 becomes 4, and updateTime becomes the current time
                        // in milliseconds.
                        int usedNum = getInt(cursor, "used_num");

                        contentValues.put("used_num", usedNum + 1);
                        contentValues.put("updateTime", System.currentTimeMillis());
                        database.update(TABLE_NAME, contentValues, "name=?", new String[]{sticker.name});

                    } else {

                        contentValues.put("name", sticker.name);
                        contentValues.put("type", sticker.type);
                        contentValues.put("localDir", sticker.localDir);
                        contentValues.put("localIcon", sticker.localIcon);
                        contentValues.put("icon", sticker.icon);
                        contentValues.put("md5", sticker.md5);
                        contentValues.put("fx_icon", sticker.fx_icon);
                        contentValues.put("bg_icon", sticker.bg_icon);
                        contentValues.put("actionType", sticker.actionType);

                        // A first use starts the count at 1, with the current time in milliseconds
                        // as updateTime.
                        contentValues.put("used_num", 1);
                        contentValues.put("updateTime", System.currentTimeMillis());
                        database.insert(TABLE_NAME, null, contentValues);
                    }

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both branches and on failure, closing the cursor before the
                    // transaction ends and the database reference is released.
                    closeCursor(cursor);
                    database.endTransaction();
                    manager.closeDatabase();
                }
            }
        }

    }

    /**
     * Returns true only when the delete reached setTransactionSuccessful and was committed. An
     * SQLException leaves the result false and the rows in place. Other exception types are not
     * caught here.
     */
    public boolean clearAll() {
        boolean ret = false;
        if (manager != null) {
            synchronized (BaseDao.class) {
                SQLiteDatabase database = manager.openDatabase();
                try {
                    database.beginTransaction();
                    database.execSQL("delete from " + TABLE_NAME);
                    database.setTransactionSuccessful();
                    ret = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                    manager.closeDatabase();
                }
            }
        }
        return ret;
    }

    /**
     * Ordered by used_num descending, with ties broken by the most recent updateTime. Only the
     * descriptive columns are copied into new Sticker objects; used_num and updateTime shape the
     * order but are not returned. Returns null without a manager, otherwise a list that may be
     * empty.
     */
    public List<Sticker> getHistory() {
        List<Sticker> list = null;
        if (manager != null) {
            synchronized (BaseDao.class) {
                list = new ArrayList<>();
                SQLiteDatabase database = manager.openDatabase();
                String selectSql = "select * from " + TABLE_NAME + " order by used_num desc, updateTime desc";
                Cursor cursor = database.rawQuery(selectSql, null);

                while (cursor.moveToNext()) {
                    Sticker sticker = new Sticker();
                    sticker.name = getString(cursor, "name");
                    sticker.type = getString(cursor, "type");
                    sticker.localDir = getString(cursor, "localDir");
                    sticker.localIcon = getString(cursor, "localIcon");
                    sticker.icon = getString(cursor, "icon");
                    sticker.md5 = getString(cursor, "md5");
                    sticker.fx_icon = getString(cursor, "fx_icon");
                    sticker.bg_icon = getString(cursor, "bg_icon");
                    sticker.actionType = getString(cursor, "actionType");
                    list.add(sticker);
                }

                closeCursor(cursor);
                manager.closeDatabase();
            }
        }
        return list;
    }

}
