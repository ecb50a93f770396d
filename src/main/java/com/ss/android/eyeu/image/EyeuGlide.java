/*
 * Static entry points that return Glide's request manager cast to ImageRequestManager, for a
 * Context, an Activity or a FragmentActivity. The Context variants all funnel through
 * withRequests.
 */
package com.ss.android.eyeu.image;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class EyeuGlide {
    @NonNull
    public static Glide get(@NonNull Context context) {
        // Returns the process-wide Glide singleton itself, not a request manager.
        return Glide.get(context);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        return withRequests(context);
    }

    @NonNull
    public static ImageRequestManager withContext(@NonNull Context context) {
        return withRequests(context);
    }

    /**
     * The cast throws ClassCastException if Glide hands back a manager that is not an
     * ImageRequestManager.
     */
    @NonNull
    public static ImageRequestManager withRequests(@NonNull Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager withActivity(@NonNull Activity activity) {
        return with(activity);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

}
