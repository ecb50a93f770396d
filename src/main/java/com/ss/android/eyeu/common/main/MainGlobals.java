/*
 * Process-wide mutable static state: a key set, a list of effect categories, three counters and a
 * flag, starting empty, zero and true.
 */
package com.ss.android.eyeu.common.main;

import com.ss.android.eyeu.model.EffectCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MainGlobals {
    public static HashSet<String> uniqueKeys = new HashSet<>();
    public static List<EffectCategory> effectCategories = new ArrayList<>();
    public static int loadCount = 0;
    public static int retryCount = 0;
    public static int errorCount = 0;
    public static boolean enabled = true;
}
