// Stands in for DBFlow's FlowManager (not served): holds the app's one database on Android's SQLite
// and hands out its model adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.ss.android.eyeu.gallery.MediaInfoDbModelAdapter;

public class FlowManager {

    private static Context context;
    private static DatabaseDefinition database;

    /**
     * Registers what DBFlow's generated database holder would: the gallery's MediaInfoDbModel
     * table, with its path index.
     */
    public static void init(Context context) {
        FlowManager.context = context;
        database = new DatabaseDefinition(context, "AppDatabase", 1);
        database.addModelAdapter(new MediaInfoDbModelAdapter(database));
        MediaInfoDbModelAdapter.PATH_INDEX.createIfNotExists(database.getWritableDatabase());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * An unregistered table gives null here; DBFlow throws.
     */
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return database.getModelAdapterForTable(table);
    }

    /**
     * The table is ignored, as there is one database.
     */
    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return database.getWritableDatabase();
    }
}
