package com.appsflyer.adx.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONUtils {

    /**
     * Returns a new array with the elements in the comparator's order; the given one is unchanged.
     */
    @SuppressWarnings("unchecked")
    public static JSONArray sort(JSONArray array, Comparator comparator) throws JSONException {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // get returns the stored element, so nested objects are shared with the input, not
            // copied.
            items.add(array.get(i));
        }
        // Collections.sort is stable: elements the comparator calls equal keep their input order.
        Collections.sort(items, comparator);
        return new JSONArray(items);
    }
}
