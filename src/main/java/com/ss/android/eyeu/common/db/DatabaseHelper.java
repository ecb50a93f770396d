/*
 * Defines the SQLite schema of eyeu.db through one shared helper that SQLiteOpenHelper drives.
 * onCreate builds all four tables in their version-7 shape. When an installed database has an
 * older version, upgradeFrom walks it forward one version at a time, applying only the changes
 * each step introduced. Table names come from the static TABLE_NAME fields of the four DAO
 * classes, so changing one of those fields also changes the SQL built here.
 */
package com.ss.android.eyeu.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ss.android.eyeu.common.db.dao.CloudFileDao;
import com.ss.android.eyeu.common.db.dao.EmojiCloudFileDao;
import com.ss.android.eyeu.common.db.dao.MusicCloudFileDao;
import com.ss.android.eyeu.common.db.dao.StickerHistoryDao;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "eyeu.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases. upgradeFrom
     * only has steps for versions 2 through 6, so a new version also needs a new step there.
     */
    private static final int DBVERSION = 7;

    private static DatabaseHelper instance = null;

    /**
     * IF NOT EXISTS lets the same CREATE statements run in onCreate and in upgrade steps without
     * failing when the table is already present.
     */
    private String createTablePrefix = "CREATE TABLE IF NOT EXISTS ";


    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DBVERSION);
    }

    /**
     * Returns the single process-wide helper. The class lock stops two threads from each building
     * one. Only the first caller's Context is used; Context arguments on later calls are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no version yet. If any statement throws, the
        // remaining CREATE statements are skipped and the exception is printed rather than
        // rethrown.
        try {
            db.execSQL(createTablePrefix + CloudFileDao.TABLE_NAME + " (path TEXT PRIMARY KEY , md5 TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL, pos INTEGER NOT NULL, tag TEXT NOT NULL, icon TEXT NOT NULL, conten TEXT NOT NULL, action_type TEXT, fx_icon TEXT, bg_icon TEXT, down_grade_url TEXT, down_grade_md5 TEXT, download_status INTEGER );");

            db.execSQL(createTablePrefix + StickerHistoryDao.TABLE_NAME + " (name TEXT PRIMARY KEY , used_num INTEGER, type TEXT, localDir TEXT, localIcon TEXT, icon TEXT, md5 TEXT, actionType TEXT, updateTime INTEGER, fx_icon TEXT, bg_icon TEXT );");

            db.execSQL(createTablePrefix + MusicCloudFileDao.TABLE_NAME + " (path TEXT PRIMARY KEY , md5 TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL, pos INTEGER NOT NULL, tag TEXT NOT NULL, icon TEXT NOT NULL, content TEXT NOT NULL, action_type TEXT, fx_icon TEXT, bg_icon TEXT );");

            db.execSQL(createTablePrefix + EmojiCloudFileDao.TABLE_NAME + " (path TEXT PRIMARY KEY , md5 TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL, pos INTEGER NOT NULL, tag TEXT NOT NULL, icon TEXT NOT NULL, content TEXT NOT NULL, action_type TEXT, fx_icon TEXT, bg_icon TEXT );");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this inside its own transaction when the stored version is below
        // DBVERSION. All the work is passed to the recursive step chain.
        upgradeFrom(db, oldVersion, newVersion);
    }

    /**
     * Each block handles one version step and then recurses with the next version. Example: from
     * version 4, it adds updateTime, recurses with 5 to add bg_icon, then with 6 to rebuild the
     * cloud tables, then with 7, where both versions are equal and the recursion stops. The
     * recursive call sits inside the matching if. The later ifs in the same frame still see the
     * original oldVersion and are skipped.
     */
    private void upgradeFrom(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            if (oldVersion == 2) {
                db.execSQL("ALTER TABLE " + CloudFileDao.TABLE_NAME + " ADD COLUMN " + "action_type TEXT;");
                db.execSQL("ALTER TABLE " + CloudFileDao.TABLE_NAME + " ADD COLUMN " + "fx_icon TEXT");
                Log.e(DB_NAME, "onUpgrade from 2 --> 3");
                upgradeFrom(db, 3, newVersion);
            }

            if (oldVersion == 3) {
                // The table is created here in its version-4 shape, without updateTime and
                // bg_icon. The steps from 4 and 5 add those two columns afterwards.
                db.execSQL(createTablePrefix + StickerHistoryDao.TABLE_NAME + " (name TEXT PRIMARY KEY , used_num INTEGER, type TEXT, localDir TEXT, localIcon TEXT, icon TEXT, md5 TEXT, actionType TEXT, fx_icon TEXT );");
                Log.e(DB_NAME, "onUpgrade from 3 --> 4");
                upgradeFrom(db, 4, newVersion);
            }

            if (oldVersion == 4) {
                db.execSQL("ALTER TABLE " + StickerHistoryDao.TABLE_NAME + " ADD COLUMN " + "updateTime INTEGER");
                Log.e(DB_NAME, "onUpgrade from 4 --> 5");
                upgradeFrom(db, 5, newVersion);
            }

            if (oldVersion == 5) {
                db.execSQL("ALTER TABLE " + CloudFileDao.TABLE_NAME + " ADD COLUMN " + "bg_icon TEXT");
                db.execSQL("ALTER TABLE " + StickerHistoryDao.TABLE_NAME + " ADD COLUMN " + "bg_icon TEXT");
                Log.e(DB_NAME, "onUpgrade from 5 --> 6");
                upgradeFrom(db, 6, newVersion);
            }

            if (oldVersion == 6) {
                // Every cloudfile row is deleted before the three new columns are added. After
                // this step the table holds only rows written by CloudFileDao with the new columns
                // filled in.
                db.execSQL("delete from " + CloudFileDao.TABLE_NAME);
                db.execSQL("ALTER TABLE " + CloudFileDao.TABLE_NAME + " ADD COLUMN " + "download_status INTEGER");
                db.execSQL("ALTER TABLE " + CloudFileDao.TABLE_NAME + " ADD COLUMN " + "down_grade_url TEXT");
                db.execSQL("ALTER TABLE " + CloudFileDao.TABLE_NAME + " ADD COLUMN " + "down_grade_md5 TEXT");

                // The music and emoji tables first appear at this step, already in their final
                // shape. Their column lists repeat the ones in onCreate, so a change to one
                // statement needs the same change in the other.
                db.execSQL(createTablePrefix + MusicCloudFileDao.TABLE_NAME + " (path TEXT PRIMARY KEY , md5 TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL, pos INTEGER NOT NULL, tag TEXT NOT NULL, icon TEXT NOT NULL, content TEXT NOT NULL, action_type TEXT, fx_icon TEXT, bg_icon TEXT );");

                db.execSQL(createTablePrefix + EmojiCloudFileDao.TABLE_NAME + " (path TEXT PRIMARY KEY , md5 TEXT NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL, pos INTEGER NOT NULL, tag TEXT NOT NULL, icon TEXT NOT NULL, content TEXT NOT NULL, action_type TEXT, fx_icon TEXT, bg_icon TEXT );");
                Log.e(DB_NAME, "onUpgrade from 6 --> 7");
                upgradeFrom(db, 7, newVersion);
            }
        }
    }

}
