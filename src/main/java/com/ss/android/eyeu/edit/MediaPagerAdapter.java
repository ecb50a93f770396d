/*
 * Supplies ViewPager pages for a list of media items: zoomable photos, videos shown on a
 * TextureView behind a cover image, and all other items loaded as GIFs. instantiateItem builds a
 * holder for each page, stores it in a position-keyed SparseArray and returns it as the page key.
 * destroyItem and isViewFromObject find the holder's view by checking its subclass. Taps and the
 * video surface lifecycle are reported to outside code through public PublishSubjects, and the
 * locked and clickable flags decide which of those events fire.
 */
package com.ss.android.eyeu.edit;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.image.GlideUtils;
import com.ss.android.eyeu.image.SimpleRequestListener;

import java.io.File;
import java.util.List;

import rx.subjects.PublishSubject;

public class MediaPagerAdapter extends PagerAdapter {

    /**
     * Current page data; getCount and getItemPosition read it, and setItems swaps the reference
     * without copying.
     */
    private List<MediaItem> items;
    /**
     * Holders of live pages keyed by position and removed in destroyItem, so lookups for pages
     * that are not alive return null.
     */
    private SparseArray<MediaHolder> holders;
    /**
     * Emits on a tap of a photo or GIF page.
     */
    public PublishSubject<Void> tapEvents = PublishSubject.create();
    /**
     * Emits when an unselected video page is clicked; videoPlayEvents emits instead when the page
     * is selected.
     */
    public PublishSubject<VideoHolder> videoClickEvents = PublishSubject.create();
    public PublishSubject<VideoHolder> videoPlayEvents = PublishSubject.create();
    /**
     * Emits once a video surface is available, but only when the adapter is locked or the holder
     * has autoPlay set.
     */
    public PublishSubject<VideoHolder> videoReadyEvents = PublishSubject.create();
    public PublishSubject<Void> surfaceDestroyedEvents = PublishSubject.create();
    public PublishSubject<Bitmap> bitmapEvents = PublishSubject.create();
    /**
     * When false, every tap and click event is suppressed while the views stay in place.
     */
    private boolean clickable = true;

    public MediaPagerAdapter(List<MediaItem> items) {
        this.items = items;
        holders = new SparseArray<>();
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Pages created after this call start at scale 1 with zoom disabled and their play button
     * hidden. Pages that already exist keep their zoom state, but they also stop emitting tap and
     * click events, because their listeners read the flag at tap time.
     */
    public void lockZoom() {
        locked = true;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager whether a page survives a data change. A holder whose position is now
        // out of range, or whose path differs from the item now at that position, is dropped and
        // rebuilt. Removing b from [a, b, c] rebuilds position 1 (now c) and position 2 (now out
        // of range) and keeps a.
        MediaHolder holder = (MediaHolder) object;
        if (holder.position >= items.size()) {
            return POSITION_NONE;
        }
        if (!items.get(holder.position).path.equals(holder.path)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaItem item = items.get(position);
        MediaHolder holder;

        // type 1: still image, type 2: video, anything else: plain image view
        if (item.type == 1) {
            // FIT_CENTER keeps the whole photo visible; Glide loads it scaled to the screen size
            // captured when the adapter was built.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (locked) {
                photoView.setScale(1);
                photoView.setZoomable(false);
            }

            EyeuGlide.withRequests(container.getContext())
                    .asBitmap()
                    .load(item.path)
                    .dontAnimate()
                    .override(targetWidth, targetHeight)
                    .listener(new SimpleRequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                    })
                    .into(photoView);
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    if (clickable && !locked) {
                        tapEvents.onNext(null);
                    }
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PhotoHolder photoHolder = new PhotoHolder(photoView);
            photoHolder.path = item.path;
            photoHolder.position = position;
            holder = photoHolder;
            holders.append(position, holder);
        } else if (item.type == 2) {
            // Inflated without a parent; the MATCH_PARENT size is applied when the view is added
            // to the container below.
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_edit_video, null);
            VideoHolder videoHolder = new VideoHolder(itemView);
            File videoFile = new File(item.path);
            // For a missing file the page is still added but stays empty: no views are bound, no
            // listeners are set and the holder is not stored, so getVideoHolder returns null for
            // that position.
            if (videoFile.exists()) {
                videoHolder.clickableFlag = locked;
                videoHolder.videoPath = item.path;
                videoHolder.textureView = (FixedTextureView) itemView.findViewById(R.id.texture_view);
                videoHolder.coverImage = (ImageView) itemView.findViewById(R.id.video_image);
                videoHolder.playButton = itemView.findViewById(R.id.play);
                itemView.setOnClickListener(v -> {
                    // A click counts only once the surface exists. A selected page emits a play
                    // event; an unselected page emits videoClickEvents.
                    if (clickable && videoHolder.surfaceReady && !locked) {
                        if (videoHolder.selected) {
                            videoPlayEvents.onNext(videoHolder);
                        } else {
                            videoClickEvents.onNext(videoHolder);
                        }
                    }
                });

                // The cover loads first, and the surface listener is attached only when the cover
                // arrives, so surfaceReady and the ready event depend on a successful cover load.
                GlideUtils.loadFileResized(
                        container.getContext(),
                        new File(item.path),
                        videoHolder.coverImage,
                        false,
                        targetWidth,
                        targetHeight,
                        new SimpleRequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (drawable != null) {
                                    Bitmap bitmap = GlideUtils.drawableToBitmap(drawable);
                                    if (bitmap != null) {
                                        // The cover bitmap's dimensions are recorded as the video
                                        // size that is passed to adjustAspectRatio.
                                        videoHolder.videoWidth = bitmap.getWidth();
                                        videoHolder.videoHeight = bitmap.getHeight();
                                        videoHolder.coverImage.setImageBitmap(bitmap);
                                        videoHolder.textureView.setVisibility(View.VISIBLE);
                                        // A locked adapter hides the play button, matching the
                                        // suppressed clicks.
                                        videoHolder.playButton.setVisibility(locked ? View.GONE : View.VISIBLE);
                                        videoHolder.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                                            @Override
                                            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                                                // Wraps this texture in a Surface that outside code
                                                // can draw into once the ready event or a click
                                                // hands out the holder; the Surface is released when
                                                // the texture is destroyed.
                                                videoHolder.surface = new Surface(surface);
                                                videoHolder.surfaceReady = true;
                                                videoHolder.textureView.adjustAspectRatio(
                                                        targetWidth,
                                                        targetHeight,
                                                        videoHolder.videoWidth,
                                                        videoHolder.videoHeight
                                                );
                                                if (locked || videoHolder.autoPlay) {
                                                    videoReadyEvents.onNext(videoHolder);
                                                }
                                            }

                                            @Override
                                            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                                            }

                                            @Override
                                            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                                                // Clears the readiness flags so clicks are ignored
                                                // and any later playback has to prepare again.
                                                // Returning true lets the TextureView release the
                                                // SurfaceTexture itself.
                                                videoHolder.surfaceReady = false;
                                                videoHolder.prepared = false;
                                                if (videoHolder.surface != null) {
                                                    videoHolder.surface.release();
                                                    videoHolder.surface = null;
                                                }
                                                surfaceDestroyedEvents.onNext(null);
                                                return true;
                                            }

                                            @Override
                                            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                                            }
                                        });
                                    }
                                }
                                // Returning true tells Glide the resource was handled here, so
                                // Glide does not set it on the target; the bitmap was already set
                                // on the cover view above.
                                return true;
                            }
                        });
                videoHolder.path = item.path;
                videoHolder.position = position;
                holders.append(position, videoHolder);
            }
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder = videoHolder;
        } else {
            // Any type other than 1 or 2 is loaded as a GIF into a plain ImageView, whose click
            // checks clickable but not locked.
            ImageView imageView = new ImageView(container.getContext());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            EyeuGlide.withRequests(container.getContext())
                    .asGif()
                    .load(item.path)
                    .into(imageView);
            ImageHolder imageHolder = new ImageHolder(imageView);
            imageHolder.path = item.path;
            imageHolder.position = position;
            holder = imageHolder;
            imageView.setOnClickListener(v -> {
                if (clickable) {
                    tapEvents.onNext(null);
                }
            });
            holders.append(position, holder);
        }
        return holder;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Returns null when no page is alive at the position or when that page is not a video.
     */
    public VideoHolder getVideoHolder(int position) {
        MediaHolder holder = holders.get(position);
        return holder != null && holder instanceof VideoHolder ? (VideoHolder) holder : null;
    }

    public PhotoHolder getPhotoHolder(int position) {
        MediaHolder holder = holders.get(position);
        return holder != null && holder instanceof PhotoHolder ? (PhotoHolder) holder : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Removes the page by its holder subclass. Every holder from instantiateItem is one of the
     * three subclasses, so the final branch handles GIF pages.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PhotoHolder) {
            holders.remove(position);
            PhotoHolder holder = (PhotoHolder) object;
            container.removeView(holder.photoView);
        } else if (object instanceof VideoHolder) {
            holders.remove(position);
            VideoHolder holder = (VideoHolder) object;
            container.removeView(holder.itemView);
        } else {
            holders.remove(position);
            ImageHolder holder = (ImageHolder) object;
            container.removeView(holder.imageView);
        }
    }

    /**
     * Matches the page view against the view that each holder type added to the container.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (object instanceof PhotoHolder) {
            return view == ((PhotoHolder) object).photoView;
        } else if (object instanceof VideoHolder) {
            return view == ((VideoHolder) object).itemView;
        } else {
            return view == ((ImageHolder) object).imageView;
        }
    }

    /**
     * Read when pages are built and when taps arrive; only lockZoom sets it.
     */
    private boolean locked = false;
    /**
     * Screen size captured at construction. It is used as the load size for images and covers and
     * as the aspect-ratio target for video.
     */
    private int targetWidth = ScreenUtils.screenWidth;
    private int targetHeight = ScreenUtils.screenHeight;

    /**
     * path and position record what the page showed when it was built, which getItemPosition
     * compares against the current items.
     */
    private static class MediaHolder {
        public String path;
        public int position;
    }

    public static class PhotoHolder extends MediaHolder {
        public PhotoView photoView;

        public PhotoHolder(PhotoView v) {
            photoView = v;
        }
    }

    /**
     * Per-page video state shared with outside code through the events. surface and surfaceReady
     * follow the texture lifecycle, selected and autoPlay decide what a click or a ready surface
     * emits, and prepared is reset whenever the surface goes away.
     */
    public static class VideoHolder extends MediaHolder {
        public View itemView;
        public FixedTextureView textureView;
        public ImageView coverImage;
        public View playButton;
        public Surface surface;
        public String videoPath;
        public int videoWidth;
        public int videoHeight;
        public boolean selected = false;
        public boolean surfaceReady = false;
        public boolean prepared = false;
        public boolean clickableFlag = false;
        public boolean autoPlay = false;

        public VideoHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static class ImageHolder extends MediaHolder {
        public ImageView imageView;

        public ImageHolder(ImageView imageView) {
            this.imageView = imageView;
        }
    }
}
