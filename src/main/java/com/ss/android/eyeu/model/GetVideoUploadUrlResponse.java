/*
 * Reply giving an upload url and a video id.
 */
package com.ss.android.eyeu.model;

public class GetVideoUploadUrlResponse {
    public String upload_url;
    public String video_id;
}
