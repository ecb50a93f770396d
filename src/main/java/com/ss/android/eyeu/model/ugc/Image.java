/*
 * Serializable image reference with uri, url, pixel size, byte size and a format string.
 */
package com.ss.android.eyeu.model.ugc;

import java.io.Serializable;

public class Image implements Serializable{
    public String uri;

    public String url;

    public int height;

    // 格式
    public String format;

    public int size;

    public int width;
}
