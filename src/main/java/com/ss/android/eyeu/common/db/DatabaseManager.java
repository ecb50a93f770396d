/*
 * Hands out the DAO objects and reference-counts access to one writable database. getInstance must
 * run before openDatabase, because it sets the static helper from the application context. Each
 * DAO call pairs openDatabase with closeDatabase. Only the first open and the last close touch the
 * helper.
 */
package com.ss.android.eyeu.common.db;

import android.database.sqlite.SQLiteDatabase;

import com.ss.android.eyeu.common.db.dao.BaseDao;
import com.ss.android.eyeu.common.db.dao.CloudFileDao;
import com.ss.android.eyeu.common.db.dao.EmojiCloudFileDao;
import com.ss.android.eyeu.common.db.dao.MusicCloudFileDao;
import com.ss.android.eyeu.common.db.dao.StickerHistoryDao;
import com.ss.android.eyeu.common.main.EyeUApplication;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseHelper helper = null;
    private static DatabaseManager instance;
    private static final Object lock = new Object();

    /**
     * Keyed by each DAO class's simple name, so getDao finds only the four classes registered in
     * the constructor. Each DAO object is shared by all callers.
     */
    private HashMap<String, BaseDao> daoMap = null;
    private SQLiteDatabase database = null;

    private AtomicInteger openCount = new AtomicInteger();

    private DatabaseManager() {
        daoMap = new HashMap<String, BaseDao>();

        daoMap.put(CloudFileDao.class.getSimpleName(), new CloudFileDao());
        daoMap.put(StickerHistoryDao.class.getSimpleName(), new StickerHistoryDao());
        daoMap.put(MusicCloudFileDao.class.getSimpleName(), new MusicCloudFileDao());
        daoMap.put(EmojiCloudFileDao.class.getSimpleName(), new EmojiCloudFileDao());
    }

    /**
     * Returns null for any class that is not registered. Each call points the DAO at this manager;
     * until that happens, the DAO's manager field is null and its methods do nothing.
     */
    public BaseDao getDao(Class c) {
        BaseDao dao = null;
        if (daoMap != null && !daoMap.isEmpty()) {

            dao = daoMap.get(c.getSimpleName());

            if (dao != null) {
                dao.setManager(this);
            }
        }
        return dao;
    }

    public static DatabaseManager getInstance() {
        helper = DatabaseHelper.getInstance(EyeUApplication.getInstance());

        synchronized (lock) {
            if (instance == null) {
                instance = new DatabaseManager();
            }
        }

        return instance;
    }

    /**
     * The count goes from 0 to 1 only on the first of several nested opens, and only that open
     * fetches the writable database; later opens reuse the cached one. Example: two opens and one
     * close leave the count at 1 with the database still open.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }

        return database;
    }

    /**
     * The helper is closed only when the count returns to zero, so one DAO's close does not close
     * the database while another holder still uses it.
     */
    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0 && null != helper) {
            helper.close();
        }
    }
}
