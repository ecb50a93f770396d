package com.ss.android.eyeu.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.util.BucketIds;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device's MediaStore for tests: image and video rows in SQLite, queried and deleted as the
 * app does, over real files in the camera folders.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static TestMediaStore install() throws Exception {
        for (String folder : new String[]{"photoSaveDir", "videoSaveDir"}) {
            // kept for the process, but each test has its own storage
            Field field = EyeUResourceUtils.class.getDeclaredField(folder);
            field.setAccessible(true);
            // Nulling the cached folder makes the next getPhotoDir or getVideoDir call derive it
            // again under this test's storage.
            field.set(null, null);
        }
        // as on a device, the camera folders lie in external storage, which FileProvider shares
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache"); // kept for the process too
        // Clearing the cache makes FileProvider resolve its roots again against the external
        // storage set above.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // "media" is the MediaStore authority, so the app's content URI queries reach this
        // provider.
        return Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /** Writes a real JPEG (PNG for "gif" rows) to the photo folder and lists it. */
    public String addImage(String name, long dateAddedSeconds, String mimeType) throws IOException {
        File file = new File(EyeUResourceUtils.getPhotoDir(), name);
        file.getParentFile().mkdirs();
        // 40x30 with the left half orange; tests check these sizes, for example a height of 30 in
        // the editor.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.ORANGE);
        graphics.fillRect(0, 0, 20, 30);
        // Rows marked image/gif get a PNG file, so the file content does not match the row's MIME
        // type.
        ImageIO.write(image, "image/gif".equals(mimeType) ? "png" : "jpg", file);
        // Images carry a duration of 0.
        add("images", file, dateAddedSeconds, mimeType, BucketIds.getImageBucketId(), 0);
        return file.getAbsolutePath();
    }

    public String addVideo(String name, long dateAddedSeconds, int durationMs) throws IOException {
        File file = new File(EyeUResourceUtils.getVideoDir(), name);
        file.getParentFile().mkdirs();
        // The video file is empty, so only the row's duration gives its length.
        file.createNewFile();
        add("video", file, dateAddedSeconds, "video/mp4", BucketIds.getVideoBucketId(), durationMs);
        return file.getAbsolutePath();
    }

    /**
     * The width and height columns are never filled; readers must measure the file.
     */
    private void add(String table, File file, long date, String mime, String bucket, int duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", date);
        values.put("mime_type", mime);
        values.put("bucket_id", bucket);
        values.put("duration", duration);
        db.insert(table, null, values);
    }

    /** Measures and lays out a view tree at phone size, so lists bind their rows. */
    public static void layOut(View view) {
        // EXACTLY at 1080x1920 gives lists a fixed viewport, so they bind only the rows that fit
        // it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Clicks a view bound by ButterKnife, whose debounce lets one click through per looper turn. */
    public static void click(View view) throws Exception {
        // The flag is static, so it is shared by every ButterKnife click listener in the process.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true); // an earlier test may have ended inside the debounce
        view.performClick();
    }

    /** Runs the main looper until the condition holds, giving loaders and tasks time to finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 turns of 20 ms, about 5 s. On timeout it returns without failing, so callers
        // assert afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle runs the work posted by the step that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    @Override
    public boolean onCreate() {
        // The database is in memory and belongs to this provider instance, so each install starts
        // empty.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER,"
                    + " mime_type TEXT, bucket_id TEXT, duration INTEGER, width INTEGER, height INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return "video".equals(uri.getPathSegments().get(1)) ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, selection, args, null, null, sortOrder);
        // Registers the cursor for change notifications, so that the notifyChange in delete makes
        // loaders query again.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete(table(uri), selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Tests add rows through add(), straight into the database.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
