/*
 * Reply listing cloud files together with a delay_time value held as a long.
 */
package com.ss.android.eyeu.model;

import java.util.List;

public class GetFileResponse {
    public List<CloudFile> files;
    public long delay_time;
}
