package com.ss.android.eyeu.camera.utils;

import android.content.Context;

import com.ss.android.eyeu.R;

/**
 * The face drawn under an effect sticker whose own icon shows only the effect.
 */
public class DefaultAvatarResolver {
    /**
     * style is the gender last seen by the camera: 0 a woman, otherwise a man. The app bundles one
     * face per gender for every country.
     */
    public static int getDefaultAvatarRes(Context context, String countryCode, int style) {
        // Any style other than 0, negatives included, gives the man's face.
        return style == 0 ? R.drawable.default_avatar_woman : R.drawable.default_avatar_man;
    }
}
