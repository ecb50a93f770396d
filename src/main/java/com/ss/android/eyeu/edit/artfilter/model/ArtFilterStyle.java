/*
 * Wraps a list of ArtFilter entries under style_list.
 */
package com.ss.android.eyeu.edit.artfilter.model;

import java.util.List;

public class ArtFilterStyle {
    public List<ArtFilter> style_list ;
}
