/*
 * Keeps gallery media metadata in step across an in-memory cache (MediaInfoCache), a DBFlow table
 * of MediaInfoDbModel rows keyed by path, and the system MediaStore. The three lookup methods each
 * try the cache first, then a single-row query on the path column, and only then build a MediaInfo
 * from the file itself. They differ in whether that built object is resolved through BucketIds,
 * cached and inserted. scanMediaFile inserts a row and asks the media scanner to index the file,
 * then reports back through a listener when the scan completes or when a three-second main-thread
 * timeout fires. Two MediaStore queries pick the newest image or video as a cover path.
 */
package com.ss.android.eyeu.gallery;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bytedance.common.utility.Logger2;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.util.BucketIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaInfoManager {
    private static final String TAG = "MediaInfoManager";
    /**
     * Created lazily by getInstance on first use. The constructor reads the application context,
     * so the application object must exist before that first call.
     */
    private static MediaInfoManager instance;
    private Context context;
    /**
     * Handed out by reference from getGalleryItems. updateGalleryItems refills this same list
     * instead of replacing it, so anyone holding the reference sees the new contents.
     */
    private List<MediaItem> galleryItems = new ArrayList<>();
    private OnListChangedListener listener;
    /**
     * Bound to the main looper, so scan timeouts run on the UI thread whatever thread
     * scanMediaFile was called from.
     */
    private Handler mainHandler;
    /**
     * Maps each scan in flight to its timeout runnable. Whichever of the timeout or the scanner
     * callback removes the entry first decides which path notifies the listener. A concurrent map
     * is used because the scanner callback may run off the main thread.
     */
    private ConcurrentHashMap<MediaInfo, Runnable> pendingTimeouts = new ConcurrentHashMap<>();

    /**
     * Pairs a MediaStore date_added value with its file path, so the newest image and the newest
     * video can be compared.
     */
    private static class LatestMediaRef {
        long date;
        String path;

        LatestMediaRef(long date, String path) {
            this.date = date;
            this.path = path;
        }
    }

    public interface OnListChangedListener {
        void onListChanged(List<MediaItem> list);
    }

    public interface OnMediaScannedListener {
        void onMediaScanned(MediaInfo mediaInfo);
    }

    public static MediaInfoManager getInstance() {
        if (instance == null) {
            instance = new MediaInfoManager();
        }
        return instance;
    }

    private MediaInfoManager() {
        this.context = EyeUApplication.getInstance().getContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public List<MediaItem> getGalleryItems() {
        return this.galleryItems;
    }

    /**
     * The list is cleared before adding, so passing in the very list returned by getGalleryItems
     * leaves it empty.
     */
    public void updateGalleryItems(List<MediaItem> list) {
        this.galleryItems.clear();
        this.galleryItems.addAll(list);
        if (this.listener != null) {
            this.listener.onListChanged(this.galleryItems);
        }
    }

    /**
     * The database row is inserted before scanning starts, and the insert result is only logged,
     * so a failed insert does not stop the scan.
     */
    public void scanMediaFile(final MediaInfo mediaInfo, final OnMediaScannedListener onMediaScannedListener) {
        String tag = MediaInfoManager.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("insert db return =");
        sb.append(new MediaInfoDbModel(mediaInfo).insert());
        Logger2.d(tag, sb.toString());
        // Schedule a timeout as a safety net (3 seconds)
        Runnable timeoutRunnable = () -> {
            Logger2.e(MediaInfoManager.TAG, "MediaScannerConnection.scanFile timeout!!!");
            pendingTimeouts.remove(mediaInfo);
            if (onMediaScannedListener != null) {
                onMediaScannedListener.onMediaScanned(mediaInfo);
            }
        };
        mainHandler.postDelayed(timeoutRunnable, 3000);
        // The entry is stored before scanFile is called, so even a fast scanner callback finds the
        // timeout it has to cancel.
        pendingTimeouts.put(mediaInfo, timeoutRunnable);
        
        MediaScannerConnection.scanFile(this.context, new String[]{mediaInfo.path}, null, (scannedPath, uri) -> {
            // A null result means the timeout already ran and notified the listener, so this path
            // stays silent. Otherwise it cancels the timeout and notifies the listener here
            // instead.
            Runnable cached = pendingTimeouts.remove(mediaInfo);
            Logger2.d(MediaInfoManager.TAG, "runnable = " + cached);
            if (cached != null) {
                mainHandler.removeCallbacks(cached);
                if (onMediaScannedListener != null) {
                    onMediaScannedListener.onMediaScanned(mediaInfo);
                }
            }
        });
    }

    /**
     * Type 2 deletes from the video table and every other type deletes from the images table. Rows
     * are matched where the _data column equals the path. String.valueOf turns a null path into
     * the text "null".
     */
    public void deleteFromMediaStore(String path, int type) {
        this.context.getContentResolver().delete(type == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{String.valueOf(path)});
    }

    // 从缓存或DB获取MediaInfo，如果不存在则创建新的并存入DB
    public MediaInfo getMediaInfo(Context context, String path, int type) {
        // A cache hit returns that exact shared object without reading the file again.
        MediaInfo cached = MediaInfoCache.getInstance().get(path);
        if (cached != null) {
            Logger2.d(MediaInfoManager.TAG, "getMediaInfo from cache");
            return cached;
        }

        // The path query yields at most one model, or null when no row has this path.
        MediaInfoDbModel mediaInfoDbModel = (MediaInfoDbModel) SQLite.select().from(MediaInfoDbModel.class).where(MediaInfoDbModelAdapter.PATH.eq(path)).querySingle();
        if (mediaInfoDbModel != null) {
            cached = mediaInfoDbModel.getMediaInfo();
            // Stored under the requested path, so the next call for this path is served from the
            // cache.
            MediaInfoCache.getInstance().put(path, cached);
            Logger2.d(MediaInfoManager.TAG, "getMediaInfo from db");


            return cached;
        } else {
            // Types 1 and 3 are read as images and type 2 as video. Any other type keeps only
            // path, type and mediaSource.
            cached = new MediaInfo();
            cached.type = type;
            cached.path = path;
            cached.mediaSource = 1;
            if (cached.type == 1 || cached.type == 3) {
                BucketIds.readImageInfo(context, cached, path);
            } else if (cached.type == 2) {
                BucketIds.readVideoInfo(cached, path);
            }

            // The resolved object is cached under resolved.path, not under the requested path, and
            // this happens before the insert is tried.
            MediaInfo resolved = BucketIds.resolveMediaInfo(context, cached);
            if (resolved != null) {
                MediaInfoCache.getInstance().put(resolved.path, resolved);
                long rowId = new MediaInfoDbModel(resolved).insert();
                // insert gives -1 when no row was written. In that case the code falls through and
                // returns the unresolved object built above, while the resolved one stays in the
                // cache.
                if (rowId > -1) {
                    return resolved;
                }
            }

            Logger2.d(MediaInfoManager.TAG, "getMediaInfo from new");

            return cached;
        }
    }

    // 从缓存或DB获取MediaInfo，都没有时补全传入的MediaInfo
    public MediaInfo refreshMediaInfo(Context context, MediaInfo mediaInfo) {
        MediaInfo cached = MediaInfoCache.getInstance().get(mediaInfo.path);
        if (cached != null) {
            Logger2.d(MediaInfoManager.TAG, "getMediaInfo from cache");
            return cached;
        }
        MediaInfoDbModel mediaInfoDbModel = (MediaInfoDbModel) SQLite.select().from(MediaInfoDbModel.class).where(MediaInfoDbModelAdapter.PATH.eq(mediaInfo.path)).querySingle();
        if (mediaInfoDbModel != null) {
            cached = mediaInfoDbModel.getMediaInfo();
            MediaInfoCache.getInstance().put(mediaInfo.path, cached);
            Logger2.d(MediaInfoManager.TAG, "getMediaInfo from db");
            return cached;
        } else {
            // Unlike getMediaInfo, this fills in the caller's own object and may return it, and
            // nothing is inserted into the database. Only a non-null resolved result is cached.
            if (mediaInfo.type == 1 || mediaInfo.type == 3) {
                BucketIds.readImageInfo(context, mediaInfo, mediaInfo.path);
            } else if (mediaInfo.type == 2) {
                BucketIds.readVideoInfo(mediaInfo, mediaInfo.path);
            }

            cached = BucketIds.resolveMediaInfo(context, mediaInfo);
            if (cached != null) {
                MediaInfoCache.getInstance().put(cached.path, cached);
                return cached;
            } else {
                Logger2.d(MediaInfoManager.TAG, "getMediaInfo from new");
                return mediaInfo;
            }
        }
    }

    /**
     * The cheapest of the three lookups. A newly built MediaInfo is neither resolved, cached nor
     * inserted, so later calls for the same path build it again each time.
     */
    public MediaInfo loadOrCreateMediaInfo(Context context, String path, int type) {
        // 先从缓存中获取
        MediaInfo mediaInfo = MediaInfoCache.getInstance().get(path);
        if (mediaInfo == null) {
            // 如果缓存中没有，则从数据库中获取
            MediaInfoDbModel mediaInfoDbModel = (MediaInfoDbModel) SQLite.select().from(MediaInfoDbModel.class).where(MediaInfoDbModelAdapter.PATH.eq(path)).querySingle();
            if (mediaInfoDbModel != null) {
                mediaInfo = mediaInfoDbModel.getMediaInfo();
                MediaInfoCache.getInstance().put(path, mediaInfo);
            } else {
                mediaInfo = new MediaInfo();
                mediaInfo.type = type;
                mediaInfo.path = path;
                mediaInfo.mediaSource = 1;
                if (mediaInfo.type == 1 || mediaInfo.type == 3) {
                    BucketIds.readImageInfo(context, mediaInfo, path);
                } else if (mediaInfo.type == 2) {
                    BucketIds.readVideoInfo(mediaInfo, path);
                }
            }
        }

        return mediaInfo;
    }

    // 获取最新媒体文件路径（图片或视频中最新的一个）
    public String getLatestCoverPath() {
        // The two queries run one after the other on the calling thread.
        LatestMediaRef imageRef = queryLatestImage();
        LatestMediaRef videoRef = queryLatestVideo();
        // If only one kind has a match, its path wins. With neither, the result is null.
        if (imageRef == null || videoRef == null) {
            if (imageRef != null) {
                return imageRef.path;
            }
            if (videoRef != null) {
                return videoRef.path;
            }
            return null;
        }
        // Ties go to the video because the image must be strictly newer. For example, if both are
        // dated 1000, the video path is returned.
        return imageRef.date > videoRef.date ? imageRef.path : videoRef.path;
    }

    private LatestMediaRef queryLatestImage() {
        // The column order fixes the cursor indexes used below: 0 is the file path and 1 is
        // date_added.
        String[] projection = new String[]{"_data", "date_added"};
        String[] selectionArgs = new String[]{BucketIds.getImageBucketId()};
        Cursor query = null;
        try {
            // The sort string carries LIMIT 1, so at most the single newest row in the bucket
            // named by BucketIds comes back.
            query = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id = ?", selectionArgs, "date_added DESC LIMIT 1");
            if (query != null && query.moveToFirst()) {
                return new LatestMediaRef(query.getLong(1), query.getString(0));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Mirrors queryLatestImage, but reads the video table with the video bucket id.
     */
    private LatestMediaRef queryLatestVideo() {
        String[] projection = new String[]{"_data", "date_added"};
        String[] selectionArgs = new String[]{BucketIds.getVideoBucketId()};
        Cursor query = null;
        try {
            query = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id = ?", selectionArgs, "date_added DESC LIMIT 1");
            if (query != null && query.moveToFirst()) {
                return new LatestMediaRef(query.getLong(1), query.getString(0));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }
}
