package com.ss.android.eyeu.model;

import com.ss.android.eyeu.common.MediaConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One photo, video or gif with how it was shot. Passed between pages as a Serializable extra and
 * stored as JSON, so all fields are plain values.
 */
public class MediaInfo implements Serializable, Cloneable {
    public String path;
    public String originalPath;
    /**
     * 1 picture, 2 video, 3 gif (see MediaConfig.getMediaTypeName).
     */
    public int type;
    /**
     * 0 unknown, 1 system, 2 app single shot, 3 and 4 app collage (see
     * MediaConfig.getSourceTypeName).
     */
    public int mediaSource;
    public int width;
    public int height;
    /**
     * Clockwise degrees the stored image is turned for display.
     */
    public int rotation;
    public long videoDuration;
    public int videoFps;
    public boolean hasWaterMark;

    public String stickerName;
    public int stickerPos;
    public String stickerTag;
    public String filterName;
    public int filterPos;
    public String filterTag;
    public int beautySmoothLevel;
    public int beautyWhitenLevel;
    public int faceLevel;
    public int eyeLevel;
    public int eyeCornerLevel;
    public int noseNarrowLevel;
    public int noseLongLevel;
    public String orientation;
    public String cameraDirection;
    public String aspectRatio;
    public int previewModeSize;
    public int cameraTimer;
    public String scene;

    public boolean isPerson;
    public String gender;
    public int age;
    public int beautiful;
    public int expression;
    public int faceCount;

    /**
     * All fields are values, so the copy shares nothing with this object.
     */
    @Override
    public MediaInfo clone() {
        try {
            // Strings are shared with the copy, which is harmless because they are immutable.
            return (MediaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new object with the fields that events carry; callers add their own keys to it. Shooting
     * fields are only present for media shot in the app, face fields only when a person was seen.
     */
    public JSONObject toAppLogParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("media_type", MediaConfig.getMediaTypeName(type));
            params.put("media_source", MediaConfig.getSourceTypeName(mediaSource));
            params.put("width", width);
            params.put("height", height);
            // Sent as the string "true" or "false", not as a JSON boolean.
            params.put("has_watermark", String.valueOf(hasWaterMark));
            // Duration and fps go only with videos.
            if (type == 2) {
                params.put("video_duration", videoDuration);
                params.put("video_fps", videoFps);
            }
            // Sources 2 to 4 are the app's own shots.
            if (mediaSource >= 2) {
                // JSONObject.put with a null value removes the key, so an unset string field is
                // left out instead of sent as null.
                params.put("sticker_name", stickerName);
                params.put("sticker_position", stickerPos);
                params.put("sticker_tag", stickerTag);
                params.put("filter_name", filterName);
                params.put("filter_position", filterPos);
                params.put("filter_tag", filterTag);
                params.put("beauty_smooth_level", beautySmoothLevel);
                params.put("beauty_whiten_level", beautyWhitenLevel);
                params.put("face_level", faceLevel);
                params.put("eye_level", eyeLevel);
                params.put("eye_corner_level", eyeCornerLevel);
                params.put("nose_narrow_level", noseNarrowLevel);
                params.put("nose_long_level", noseLongLevel);
                params.put("orientation", orientation);
                params.put("camera_direction", cameraDirection);
                params.put("aspect_ratio", aspectRatio);
                params.put("preview_mode_size", previewModeSize);
                params.put("camera_timer", cameraTimer);
                params.put("scene", scene);
            }
            if (isPerson) {
                params.put("gender", gender);
                params.put("age", age);
                params.put("beautiful", beautiful);
                params.put("expression", expression);
                params.put("face_count", faceCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
