/*
 * Holds per-filter options; ArtFilter sets face when an option is requested.
 */
package com.ss.android.eyeu.edit.artfilter.model;

public class ArtFilterOption {
    public boolean face ;
}
