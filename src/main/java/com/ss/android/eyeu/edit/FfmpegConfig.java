/*
 * Holds the frame rate that FFmpegHelper's base command embeds at class load.
 */
package com.ss.android.eyeu.edit;

public class FfmpegConfig {
    public static int frameRate = 6;
}
