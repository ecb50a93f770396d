/*
 * Groups effect cards under one category key and display name.
 */
package com.ss.android.eyeu.model;

import java.util.List;

public class EffectCategory {
    public String category;
    public String category_display_name;
    public List<EffectShowCard> list;
}
