/*
 * Top-level effect store reply holding the list of effect categories.
 */
package com.ss.android.eyeu.model;

import java.util.List;

public class EffectStoreResponse {
    public List<EffectCategory> store_list;
}
