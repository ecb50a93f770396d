/*
 * Image upload reply: NResponse status fields plus a nested data object with the image url.
 */
package com.ss.android.eyeu.model;

public class ImageUploadResponse extends NResponse {

    public DataBean data;

    public static class DataBean {
        public String imageUrl;
    }
}
