/*
 * Drives the photo editor end to end under Robolectric with native graphics. Photos are written as
 * JPEGs into DCIM/Camera, the gallery list is loaded into the media manager, and the editor is
 * started from the intent its start method sends. Tests wait for the photo page, then use the
 * draw, crop, text and sticker panels. They check saved files, shared URIs, dialogs and media
 * store deletes. Before each test, RxJava's IO scheduler is replaced by the immediate one, and the
 * hooks are reset afterwards. freshDevice and idle are also used by the GIF editor test.
 */
package com.ss.android.eyeu.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.EmojiCloudFileDao;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.edit.cache.EditCacheManager;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.TextSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.view.PainterView;
import com.ss.android.eyeu.edit.medialib.illustrator.view.StickersFrameLayout;
import com.ss.android.eyeu.edit.sticker.StickerCategories;
import com.ss.android.eyeu.edit.text.TextEditorActivity;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.share.SharePopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    @Before
    public void setUp() throws Exception {
        // Work scheduled on Schedulers.io() runs at once on the subscribing thread instead of a
        // pool thread.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        freshDevice();
    }

    @After
    public void resetHooks() {
        // Resets the hooks so later tests get the real IO scheduler back.
        RxJavaHooks.reset();
    }

    /**
     * A device whose public folders (DCIM) are on its external storage, as on a phone, and no
     * paths or singletons kept from an earlier test of the same run.
     */
    public static void freshDevice() throws Exception {
        // Points the public directories at the external storage root, so DCIM resolves to a folder
        // under external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // Nulls the cached folder paths so they are worked out again from the environment set
        // above.
        for (String name : new String[]{"baseDir", "photoSaveDir", "videoSaveDir"}) {
            field(EyeUResourceUtils.class, name).set(null, null);
        }
        // Drops these singletons so no gallery list or edit cache from an earlier test is seen.
        field(MediaInfoManager.class, "instance").set(null, null);
        field(Class.forName("com.ss.android.eyeu.gallery.MediaInfoCache"), "instance").set(null, null);
        field(EditCacheManager.class, "sInstance").set(null, null);
    }

    static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds fields declared on this very class, private ones included;
        // setAccessible allows reading and setting them, with null as the target for static
        // fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A photo of the gallery: a JPEG in DCIM/Camera. */
    public static MediaInfo photo(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/" + name);
        // Creates DCIM/Camera when missing, as it is on a fresh device.
        file.getParentFile().mkdirs();
        // A 60x80 bitmap of one colour, saved at quality 95, so later colour checks see a
        // near-uniform photo.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        MediaInfo info = new MediaInfo();
        info.type = 1;
        info.path = file.getAbsolutePath();
        info.width = 60;
        info.height = 80;
        info.mediaSource = 2;
        return info;
    }

    /** The media store rows the app deletes, by path (Robolectric's own provider deletes only by id). */
    static class MediaRows extends ContentProvider {
        /**
         * The first selection argument of each delete, in call order, for the test to compare with
         * a photo path.
         */
        final List<String> deleted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Only delete matters here; the other operations do nothing and return null or 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // The path is expected as the first selection argument.
            deleted.add(args[0]);
            return 1;
        }
    }

    /** Starts the editor with the intent the gallery sends, over a gallery of the given photos. */
    static EditActivity openGallery(int position, MediaInfo... photos) {
        // Gallery items carry just the type and path of each photo, in the order given.
        List<MediaItem> items = new ArrayList<>();
        for (MediaInfo info : photos) {
            MediaItem item = new MediaItem();
            item.type = info.type;
            item.path = info.path;
            items.add(item);
        }
        MediaInfoManager.getInstance().updateGalleryItems(items);
        // A plain Activity calls the editor's start method; the intent it would start is read back
        // from its shadow and used to build the editor, so the test goes through the same intent
        // the app builds.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // position picks both the photo passed and its index in the gallery list.
        EditActivity.start(gallery, photos[position], position, "gallery");
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for Glide to put the current photo on its page. */
    static void waitForPhoto(EditActivity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Up to 100 rounds of 50 ms, about five seconds; returns as soon as the first pager child
        // is an ImageView with a drawable, otherwise fails.
        for (int i = 0; i < 100; i++) {
            View page = pager.getChildAt(0);
            if (page instanceof ImageView && ((ImageView) page).getDrawable() != null) {
                return;
            }
            Thread.sleep(50);
            idle();
        }
        throw new AssertionError("photo not loaded");
    }

    public static View panel(Activity activity, int id) {
        // Searches inside the fragment container only, so an id also used in the activity, such as
        // viewPager, finds the panel's own view.
        return activity.findViewById(R.id.fragment_container).findViewById(id);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time 0, event time now, meta state 0; the event goes straight to the view rather
        // than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Opens the painter and draws one stroke across its middle. */
    static PainterView drawStroke(EditActivity activity) {
        activity.findViewById(R.id.item_graffiti).performClick();
        idle();
        PainterView painter = (PainterView) panel(activity, R.id.painter_view);
        // The stroke runs at half the height from 10 px in on the left to 10 px in on the right,
        // so it crosses the centre pixel the save test checks.
        int y = painter.getHeight() / 2;
        touch(painter, MotionEvent.ACTION_DOWN, 10, y);
        touch(painter, MotionEvent.ACTION_MOVE, painter.getWidth() / 2, y);
        touch(painter, MotionEvent.ACTION_UP, painter.getWidth() - 10, y);
        return painter;
    }

    public static void idle() {
        // Runs main-looper tasks due within the next second of shadow time, delayed posts
        // included, advancing the clock by one second.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void opensGalleryPhotoAndDeletesIt() throws Exception {
        MediaInfo b = photo("b.jpg", Color.BLUE);
        // Opens on the second photo, b, at index 1.
        EditActivity activity = openGallery(1, photo("a.jpg", Color.RED), b);
        MediaRows rows = new MediaRows();
        // Registered before the delete, so the editor's media store delete reaches this provider
        // and is recorded.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.iv_delete).performClick();
        // Confirms the dialog; afterwards the pager holds one page and the provider has b's path.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(b.path, rows.deleted.get(0));
    }

    @Test
    public void drawsWithUndoAndRedoThenSavesJpegWithStrokeAndWatermark() throws Exception {
        EditActivity activity = openGallery(0, photo("c.jpg", Color.BLUE));
        waitForPhoto(activity);
        PainterView painter = drawStroke(activity);
        // Undo removes the one stroke and redo brings it back; counts are read right after each
        // click, without idling.
        panel(activity, R.id.iv_undo).performClick();
        assertEquals(0, painter.getStrokeRecordCount());
        panel(activity, R.id.iv_redo).performClick();
        assertEquals(1, painter.getStrokeRecordCount());
        panel(activity, R.id.iv_apply).performClick();
        idle();

        activity.findViewById(R.id.tv_save).performClick();
        // Four seconds of shadow time let the save finish and its toast show.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera").listFiles((dir, name) -> name.startsWith("eyeu_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        View layer = activity.findViewById(R.id.edit_layer);
        // The saved image takes the edit layer's size, not the 60x80 photo's.
        assertEquals(layer.getWidth(), result.getWidth());
        assertEquals(layer.getHeight(), result.getHeight());
        // the stroke (second swatch colour, pink) across the middle
        assertTrue(Color.red(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)) > 150);
        // the watermark at the bottom right is not the blue photo
        int changed = 0;
        // Samples every 4th pixel in a box from 120 to 12 px in from the right and 52 to 12 px up
        // from the bottom; any pixel with blue below 200 shows something other than the blue photo
        // was drawn there.
        for (int x = result.getWidth() - 120; x < result.getWidth() - 12; x += 4) {
            for (int wy = result.getHeight() - 52; wy < result.getHeight() - 12; wy += 4) {
                changed += Color.blue(result.getPixel(x, wy)) < 200 ? 1 : 0;
            }
        }
        assertTrue(changed > 0);
    }

    @Test
    public void sharesThePhotoThroughTheFileProvider() throws Exception {
        EditActivity activity = openGallery(0, photo("d.jpg", Color.GREEN));
        activity.findViewById(R.id.iv_share).performClick();
        SharePopupView popup = findPopup(activity);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Clicks the popup's last child; the chooser wraps the send intent under EXTRA_INTENT, and
        // its EXTRA_STREAM is the shared URI.
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ss.android.eyeu.fileprovider", uri.getAuthority());
        // The URI path keeps the photo's place under DCIM/Camera.
        assertTrue(uri.getPath().endsWith("/DCIM/Camera/d.jpg"));
    }

    public static SharePopupView findPopup(Activity activity) {
        // The popup is a sibling of the edit layout, so the layout's parent is searched; null when
        // no SharePopupView is there.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.layout_edit).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof SharePopupView) {
                return (SharePopupView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void leavingWithUnsavedEditsAsksFirst() throws Exception {
        EditActivity activity = openGallery(0, photo("e.jpg", Color.GRAY));
        waitForPhoto(activity);
        drawStroke(activity);
        panel(activity, R.id.iv_apply).performClick();
        idle();
        // Back with applied but unsaved strokes must show the confirm dialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Discard your edits?",
                ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        // Discarding keeps the activity open and hides the save button; a second back, with no
        // edits left, then finishes it.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_save).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropPanelRotatesThePhoto() throws Exception {
        EditActivity activity = openGallery(0, photo("f.jpg", Color.YELLOW));
        waitForPhoto(activity);
        activity.findViewById(R.id.item_crop).performClick();
        idle();
        // One rotation turns the 60x80 portrait photo to landscape, so once applied the page's
        // drawable is wider than tall.
        panel(activity, R.id.iv_rotate).performClick();
        panel(activity, R.id.iv_apply).performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        Drawable photo = ((ImageView) pager.getChildAt(0)).getDrawable();
        assertTrue(photo.getIntrinsicWidth() > photo.getIntrinsicHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void addsTextTypedInTheTextEditor() throws Exception {
        EditActivity activity = openGallery(0, photo("g.jpg", Color.BLACK));
        waitForPhoto(activity);
        activity.findViewById(R.id.item_text).performClick();
        idle();
        panel(activity, R.id.tv_add_text).performClick();
        // The text panel starts the text editor; the test builds that activity from the same
        // intent.
        Intent request = shadowOf(activity).getNextStartedActivity();
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, request).setup().get();
        idle();
        EditText input = editor.findViewById(R.id.essay_stickers_edit_text);
        input.setText("Hello");
        // The Done action finishes the text editor with its result set.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(editor.isFinishing());
        // The result is delivered by hand through receiveResult, pairing the request intent with
        // the text editor's result intent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
        StickersFrameLayout layer = (StickersFrameLayout) panel(activity, R.id.layout_text);
        // The typed text becomes the first child sticker of the text layer.
        assertEquals("Hello", ((TextSticker) layer.getChildAt(0)).getText());
        panel(activity, R.id.iv_apply).performClick();
        idle();
        // Applying draws the text into the edit layer's image and shows the save button.
        assertTrue(((ImageView) activity.findViewById(R.id.edit_layer)).getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void addsAStickerFromTheLocalEmojiGroups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What MainActivity does at start: the emoji come out of the assets; offline, the panel shows them.
        EyeUResourceUtils.initBaseDir(app);
        EyeUResourceUtils.extractAssets(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EditActivity activity = openGallery(0, photo("h.jpg", Color.WHITE));
        StickersFrameLayout layer = addFirstSticker(activity);
        // Every local category key must have been loaded, in the declared order.
        assertEquals(Arrays.asList(StickerCategories.CATEGORY_KEYS), StickerCategories.loadedKeys);
        assertEquals(1, layer.getChildCount());
        panel(activity, R.id.iv_apply).performClick();
        idle();
        assertTrue(((ImageView) activity.findViewById(R.id.edit_layer)).getDrawable() != null);
    }

    @Test
    public void addsAStickerFromTheServersEmojiGroup() throws Exception {
        StubServer server = StubServer.start();
        DatabaseManager db = DatabaseManager.getInstance();
        EmojiCloudFileDao dao = (EmojiCloudFileDao) db.getDao(EmojiCloudFileDao.class);
        try {
            // As MainActivity does at start, for the editor's emoji panel.
            AppSettings.getInstance().refreshEmojiAndMusic();
            // Waits until the first emoji row's URL starts with this server's address, so rows
            // written against an earlier server do not end the wait.
            for (int i = 0; i < 200 && (dao.getEmojiList().isEmpty()
                    || !dao.getEmojiList().get(0).url.startsWith(server.url())); i++) {
                Thread.sleep(25);
                idle();
            }
            StickersFrameLayout layer = addFirstSticker(openGallery(0, photo("s.jpg", Color.WHITE)));
            // With server groups in the table, only the hot group is loaded.
            assertEquals(Collections.singletonList("hot"), StickerCategories.loadedKeys);
            assertEquals(1, layer.getChildCount());
        } finally {
            // Runs even when an assertion fails, so the server always stops and the table is
            // emptied.
            server.stop();
            // The table outlives the test's application: the next editor finds no server groups again.
            db.openDatabase().execSQL("delete from " + EmojiCloudFileDao.TABLE_NAME);
            // Pairs the openDatabase call just above.
            db.closeDatabase();
        }
    }

    /** Taps the first sticker of the sticker panel's first group; its layer, once the sticker is on it. */
    private static StickersFrameLayout addFirstSticker(EditActivity activity) throws InterruptedException {
        waitForPhoto(activity);
        activity.findViewById(R.id.item_sticker).performClick();
        idle();
        ViewPager groups = (ViewPager) panel(activity, R.id.viewPager);
        // The first page of the groups pager; adapter position 0 is that group's first sticker.
        RecyclerView page = (RecyclerView) groups.getChildAt(0);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickersFrameLayout layer = (StickersFrameLayout) panel(activity, R.id.layout_sticker);
        // Waits up to about five seconds for the sticker to land on the layer; an empty layer is
        // still returned, leaving the check to the caller.
        for (int i = 0; i < 100 && layer.getChildCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        return layer;
    }
}
