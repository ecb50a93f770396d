/*
 * Reply carrying a single play url for a video.
 */
package com.ss.android.eyeu.model;

public class GetVideoPlayResponse {
    public String playUrl;
}
