/*
 * Keeps monitor logs in one SQLite table and hands them out in batches. A single process-wide
 * instance opens the database when it is created. If opening fails the database stays null, and
 * each method then returns -1 or does nothing. Rows are inserted one at a time, read oldest first
 * and grouped into JSON by type, and removed by id. The highest fetched id lets a caller delete a
 * whole batch at once.
 */
package com.bytedance.frameworks.core.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorHost {
    static final String[] columns = new String[]{"_id", "monitor_log_type", "monitor_value"};
    private static MonitorHost instance;
    private static final Object instanceLock = new Object();
    private SQLiteDatabase database;

    /**
     * The first caller's Context builds the instance; Contexts passed later are ignored.
     */
    public static MonitorHost getInstance(Context context) {
        synchronized(instanceLock) {
            if(instance == null) {
                instance = new MonitorHost(context);
            }
            return instance;
        }
    }

    public synchronized long insertLog(String type, String value) {
        if(database == null)
            return -1;

        ContentValues values = new ContentValues();
        values.put("monitor_log_type",type);
        values.put("monitor_value",value);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return database.insert("monitor_log",null,values);
    }

    protected static void closeCursor(Cursor cursor) {
        try {
            if(null!=cursor && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Exception e){
            Log.e("monitorDBHelper", "cursor close error:" + e);
        }
    }

    private MonitorHost(Context context) {
        try{
            database = new MonitorDbHelper(context).getWritableDatabase();
        }catch (Throwable e){
            Log.i("monitorDBHelper","monitor DB build failed");
        }
    }

    /**
     * With deleteAllOld, every row whose _id is at most lastId is removed, which clears a batch
     * fetched up to that id; otherwise only the row with exactly that id is removed.
     */
    public synchronized void deleteLogs(long lastId, boolean deleteAllOld) {
        if(database == null)
            return;

        String[] args = new String[]{"0"};
        args[0] = String.valueOf(lastId);
        if(deleteAllOld){
            database.delete("monitor_log", "_id<= ? ", args);
        }else {
            database.delete("monitor_log", "_id= ? ", args);
        }
    }

    synchronized long countLogs(String when) {
        if(database == null)
            return -1;

        if(!database.isOpen())
            return -1;

        Cursor cursor = null;
        long count = -1;
        String sql ="select count(*) from monitor_log";
        // The clause is appended after a space: "where monitor_log_type='count'" yields select
        // count(*) from monitor_log where monitor_log_type='count'. Null or empty counts all rows.
        if (!TextUtils.isEmpty(when)){
            sql += " "+when;
        }

        try{
            cursor = database.rawQuery(sql,null);
            if(cursor.moveToNext())
                count = cursor.getLong(0);
        }catch (Exception e) {

        }finally {
            closeCursor(cursor);
        }
        return count;
    }

    public synchronized long fetchLogs(JSONObject object,int count) {
        if(database == null)
            return -1;

        Cursor cursor = null;
        long lastId = -1;

        try{
            // A count of zero or less falls back to 100 rows.
            if(count<=0)
                count = 100;
            String limit = String.valueOf(count);
            cursor = this.database.query("monitor_log",columns,null,null,null,null,"_id ASC",String.valueOf(limit));
            JSONArray data = new JSONArray();
            JSONArray counts = new JSONArray();
            JSONArray timers = new JSONArray();
            JSONArray stores = new JSONArray();

            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String logType = cursor.getString(1);
                String logValue = cursor.getString(2);

                // lastId is raised before the value is parsed, so rows with bad JSON or a null
                // type are skipped but still fall under a later delete up to lastId.
                if(lastId<id)
                    lastId = id;

                try {
                    JSONObject json = new JSONObject(logValue);
                    // count, timer and store values go unchanged to arrays of those names; any
                    // other type gets its row id as log_id and goes to data. For ids 5 (count), 6
                    // (bad JSON) and 7 (event), the result is count=[5's value] and data=[7's
                    // value with log_id 7], and the method returns 7.
                    if(logType.equals("count")){
                        counts.put(json);
                    }else if(logType.equals("timer")){
                        timers.put(json);
                    }else if(logType.equals("store")){
                        stores.put(json);
                    }else {
                        json.put("log_id",id);
                        data.put(json);
                    }
                } catch (Exception e) {

                }
            }

            // Empty groups are left out, so the object may gain no keys at all.
            if (data!=null && data.length()>0)
                object.put("data", data);
            if (counts!=null && counts.length()>0)
                object.put("count", counts);
            if (timers!=null && timers.length()>0)
                object.put("timer", timers);
            if (stores!=null && stores.length()>0)
                object.put("store", stores);

        } catch (Throwable e) {
            Log.e("monitorDBHelper","obtain monitor logs failed:" + e.toString());
        }finally {
            closeCursor(cursor);
        }

        return lastId;
    }

    private static class MonitorDbHelper extends SQLiteOpenHelper {

        public MonitorDbHelper(Context context) {
            super(context, "ss_app_monitor.db", null, 1);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            try{
                // AUTOINCREMENT keeps ids rising and never reused, so a delete by _id <= n cannot
                // reach rows inserted after the fetch.
                db.execSQL("CREATE TABLE monitor_log ( _id INTEGER PRIMARY KEY AUTOINCREMENT, monitor_log_type VARCHAR, monitor_value TEXT )");
            }catch (Exception e){
                Log.e("monitorDBHelper", "monitorDB create failed:" + e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
