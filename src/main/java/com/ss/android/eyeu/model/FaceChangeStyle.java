/*
 * Wraps the list of face-change styles read as one reply object.
 */
package com.ss.android.eyeu.model;

import java.util.List;

public class FaceChangeStyle {
    public List<FaceChangeItem> style_list;
}
