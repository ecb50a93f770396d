/*
 * Video upload reply: NResponse status fields plus poster image details.
 */
package com.ss.android.eyeu.model;

public class VideoUploadResponse extends NResponse {

    public DataBean data;

    public static class DataBean {
        /**
         * 海报图url
         */
        public String posterUrl;

        /**
         * 海报图宽
         */
        public int width;

        /**
         * 海报图高
         */
        public int height;

        /**
         * A separate string beside posterUrl; the two fields are filled independently.
         */
        public String posterUri;
    }
}
