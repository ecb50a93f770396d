/*
 * Describes a face-change style that the UI can list and select. url is typed Object so it can
 * hold either a drawable resource id, as the built-in presets do, or another value set from data.
 * getPreset builds a fresh list of 22 bundled styles on each call, each with name equal to
 * style_name. NameToResMap maps those same 22 names to the same drawables, and mapUrl uses it to
 * swap an item's url for the local drawable when its name is known.
 */
package com.ss.android.eyeu.model;

import android.support.v4.util.ArrayMap;

import com.ss.android.eyeu.R;

import java.util.ArrayList;
import java.util.List;

public class FaceChangeItem {

    /**
     * Holds an Integer drawable id for presets and after a successful mapUrl, otherwise whatever
     * was set, so code reading it must handle more than one type.
     */
    public Object url;
    public String name;
    public String style_name;
    /**
     * Neither constructor sets it, so it starts false.
     */
    public boolean selected;

    public FaceChangeItem() {
    }

    /**
     * Presets pass an int R.drawable value here, which is autoboxed to Integer.
     */
    public FaceChangeItem(Object url, String name, String styleName) {
        this.url = url;
        this.name = name;
        this.style_name = styleName;
    }

    public static List<FaceChangeItem> getPreset() {
        // Returns a new mutable list on each call, so a caller may reorder it or change selected
        // flags without affecting lists other callers got; entries alternate woman and man names.
        List<FaceChangeItem> list = new ArrayList<>();
        list.add(new FaceChangeItem(R.drawable.woman_cricket, "woman_cricket", "woman_cricket"));
        list.add(new FaceChangeItem(R.drawable.man_cricket, "man_cricket", "man_cricket"));
        list.add(new FaceChangeItem(R.drawable.woman_ellb, "woman_ellb", "woman_ellb"));
        list.add(new FaceChangeItem(R.drawable.man_vintage, "man_vintage", "man_vintage"));
        list.add(new FaceChangeItem(R.drawable.woman_filmfan, "woman_filmfan", "woman_filmfan"));
        list.add(new FaceChangeItem(R.drawable.man_filmfan, "man_filmfan", "man_filmfan"));
        list.add(new FaceChangeItem(R.drawable.woman_vouge, "woman_vouge", "woman_vouge"));
        list.add(new FaceChangeItem(R.drawable.man_tiwe, "man_tiwe", "man_tiwe"));
        list.add(new FaceChangeItem(R.drawable.woman_fabulous, "woman_fabulous", "woman_fabulous"));
        list.add(new FaceChangeItem(R.drawable.man_engine, "man_engine", "man_engine"));
        list.add(new FaceChangeItem(R.drawable.woman_briddes, "woman_briddes", "woman_briddes"));
        list.add(new FaceChangeItem(R.drawable.man_mansstory, "man_mansstory", "man_mansstory"));
        list.add(new FaceChangeItem(R.drawable.woman_beauty, "woman_beauty", "woman_beauty"));
        list.add(new FaceChangeItem(R.drawable.man_popboy, "man_popboy", "man_popboy"));
        list.add(new FaceChangeItem(R.drawable.woman_instyle, "woman_instyle", "woman_instyle"));
        list.add(new FaceChangeItem(R.drawable.man_mansfashion, "man_mansfashion", "man_mansfashion"));
        list.add(new FaceChangeItem(R.drawable.woman_vouge_old, "woman_vouge_old", "woman_vouge_old"));
        list.add(new FaceChangeItem(R.drawable.man_go, "man_go", "man_go"));
        list.add(new FaceChangeItem(R.drawable.woman_vintage, "woman_vintage", "woman_vintage"));
        list.add(new FaceChangeItem(R.drawable.man_glamour, "man_glamour", "man_glamour"));
        list.add(new FaceChangeItem(R.drawable.woman_lady, "woman_lady", "woman_lady"));
        list.add(new FaceChangeItem(R.drawable.man_movie, "man_movie", "man_movie"));

        return list;
    }

    /**
     * Holds the same 22 names as getPreset; a preset added there needs an entry here as well, or
     * mapUrl will leave that item's url unchanged.
     */
    private static ArrayMap<String, Integer> NameToResMap = new ArrayMap<>();

    static {
        NameToResMap.put("man_cricket", R.drawable.man_cricket);
        NameToResMap.put("man_engine", R.drawable.man_engine);
        NameToResMap.put("man_filmfan", R.drawable.man_filmfan);
        NameToResMap.put("man_glamour", R.drawable.man_glamour);
        NameToResMap.put("man_go", R.drawable.man_go);
        NameToResMap.put("man_mansfashion", R.drawable.man_mansfashion);
        NameToResMap.put("man_mansstory", R.drawable.man_mansstory);
        NameToResMap.put("man_movie", R.drawable.man_movie);
        NameToResMap.put("man_popboy", R.drawable.man_popboy);
        NameToResMap.put("man_tiwe", R.drawable.man_tiwe);
        NameToResMap.put("man_vintage", R.drawable.man_vintage);
        NameToResMap.put("woman_cricket", R.drawable.woman_cricket);
        NameToResMap.put("woman_beauty", R.drawable.woman_beauty);
        NameToResMap.put("woman_briddes", R.drawable.woman_briddes);
        NameToResMap.put("woman_ellb", R.drawable.woman_ellb);
        NameToResMap.put("woman_fabulous", R.drawable.woman_fabulous);
        NameToResMap.put("woman_filmfan", R.drawable.woman_filmfan);
        NameToResMap.put("woman_instyle", R.drawable.woman_instyle);
        NameToResMap.put("woman_lady", R.drawable.woman_lady);
        NameToResMap.put("woman_vintage", R.drawable.woman_vintage);
        NameToResMap.put("woman_vouge_old", R.drawable.woman_vouge_old);
        NameToResMap.put("woman_vouge", R.drawable.woman_vouge);
    }

    /**
     * A null item is ignored and an unknown name keeps the current url; e.g. an item named
     * "man_go" gets R.drawable.man_go, any other name is left as set.
     */
    public static void mapUrl(FaceChangeItem item) {
        if (item != null) {
            Integer i = NameToResMap.get(item.name);
            if (i != null) {
                // Changes the caller's object in place; nothing is returned.
                item.url = i;
            }
        }
    }

}
