/*
 * Describes one art filter entry: a thumbnail source in url, a display name, the style_name key,
 * and flags for availability and selection. getPreset builds the built-in list with drawable
 * resource ids as url. mapUrl replaces a filter's url with the local thumbnail id when the table
 * knows its display name.
 */
package com.ss.android.eyeu.edit.artfilter.model;

import android.support.v4.util.ArrayMap;

import com.ss.android.eyeu.R;

import java.util.ArrayList;
import java.util.List;

public class ArtFilter {
    /**
     * Held as Object so it can carry an Integer drawable id, as getPreset and mapUrl store, or
     * another value a caller passes.
     */
    public Object url;
    public String name;
    public String style_name;
    public boolean canUse =true;
    public boolean selected ;

    /**
     * Non-null only when the four-argument constructor gets needOption true, and its face flag is
     * then set.
     */
    public ArtFilterOption need_option ;

    /**
     * Maps display name to thumbnail id; it includes "Gold", which getPreset does not list, so
     * mapUrl can still resolve that name.
     */
    private static ArrayMap<String, Integer> NameToResMap = new ArrayMap<>();

    static {
        NameToResMap.put("Ruby",R.mipmap.filter_thumbnail_babyfish);
        NameToResMap.put("Classic", R.mipmap.filter_thumbnail_classic);
        NameToResMap.put("Fantasy",R.mipmap.filter_thumbnail_fantasy);
        NameToResMap.put("Sweet",R.mipmap.filter_thumbnail_sweet);
        NameToResMap.put("Solid",R.mipmap.filter_thumbnail_solid);
        NameToResMap.put("Gold",R.mipmap.filter_thumbnail_piano);
        NameToResMap.put("Bronze",R.mipmap.filter_thumbnail_bronze);
        NameToResMap.put("Orchids",R.mipmap.filter_thumbnail_orchids);
        NameToResMap.put("Red&Blue",R.mipmap.filter_thumbnail_alfred);
        NameToResMap.put("Colorful",R.mipmap.filter_thumbnail_colorful);
        NameToResMap.put("Indigo",R.mipmap.filter_thumbnail_cyan);
    }

    public ArtFilter() {
    }

    public ArtFilter(Object url, String name, String style_name) {
        this(url, name, style_name, false);
    }
    public ArtFilter(Object url, String name, String style_name,boolean needOption){
        this.url = url;
        this.name = name;
        this.style_name = style_name;
        if (needOption ){
            need_option = new ArtFilterOption();
            need_option.face = true;
        }
    }

    /**
     * Returns a new list of ten filters on each call; only Classic, Fantasy and Sweet get an
     * option with face set.
     */
    public static List<ArtFilter> getPreset() {
        List<ArtFilter> result = new ArrayList<>();
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_babyfish),"Ruby","babyfish"));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_classic),"Classic","classic",true));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_fantasy),"Fantasy","fantasy",true));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_sweet),"Sweet","sweet",true));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_solid),"Solid","solid"));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_bronze),"Bronze","bronze"));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_orchids),"Orchids","orchids"));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_alfred),"Red&Blue","alfred"));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_colorful),"Colorful","colorful"));
        result.add(new ArtFilter(Integer.valueOf(R.mipmap.filter_thumbnail_cyan),"Indigo","cyan"));
        return result ;
    }

    /**
     * A null filter or a name missing from the table leaves url unchanged; for example, name
     * "Indigo" sets url to the cyan thumbnail id.
     */
    public static void mapUrl(ArtFilter artFilter) {
        if (artFilter != null) {
            Integer id = NameToResMap.get(artFilter.name);
            if (id != null) {
                artFilter.url = id;
            }
        }
    }
}
