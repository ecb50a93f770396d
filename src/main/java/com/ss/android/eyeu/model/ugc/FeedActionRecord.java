package com.ss.android.eyeu.model.ugc;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of ids for feed items that were read or shared; both start empty, never null.
 */
public class FeedActionRecord {
    public List<Long> read = new ArrayList<>();
    public List<Long> share = new ArrayList<>();
}
