/*
 * Lists the scene categories and maps each one to its UI strings, icons, background drawables and
 * asset archive name. Strings are found at runtime by building resource names from the constant
 * name, while icons, backgrounds and archives come from fixed switches. MAN, WOMAN and PERSON
 * share most resources, and valueOf(String, boolean) can merge the first two into PERSON.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.content.res.Resources;

import com.ss.android.eyeu.R;

public enum Scene {
    NONE,
    MAN,
    WOMAN,
    PERSON,
    SCENERY,
    INDOOR,
    FOOD,
    ARCHITECTURE,
    TREE,
    FLOWER,
    NIGHT_SCAPE;

    /**
     * Looks up a string resource named SCENE_ plus the constant name, such as SCENE_NIGHT_SCAPE,
     * in the app package. If no such resource exists, getIdentifier returns 0 and getString
     * throws; the catch then logs the stack trace and returns an empty string.
     */
    public String toDisplayString(Context context) {
        try {
            Resources res = context.getResources();
            return res.getString(res.getIdentifier("SCENE_" + toString(),
                "string", context.getPackageName()));
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same lookup with an _FILTERS suffix, such as SCENE_FOOD_FILTERS, and a missing resource
     * likewise yields an empty string.
     */
    public String toFilterDisplayString(Context context) {
        try {
            Resources res = context.getResources();
            return res.getString(res.getIdentifier("SCENE_" + toString() + "_FILTERS",
                "string", context.getPackageName()));
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * hasData picks the completed or uncompleted variant, and the three person constants share the
     * people pair.
     */
    public int getIconRes(boolean hasData) {
        switch (this) {
            case NONE:
                break;
            case PERSON:
            case WOMAN:
            case MAN:
                return hasData ? R.drawable.ic_people_completed : R.drawable.ic_people_uncompleted;
            case SCENERY:
                return hasData ? R.drawable.ic_scenery_completed : R.drawable.ic_scenery_uncompleted;
            case INDOOR:
                return hasData ? R.drawable.ic_indoor_completed : R.drawable.ic_indoor_uncompleted;
            case FOOD:
                return hasData ? R.drawable.ic_food_completed : R.drawable.ic_food_uncompleted;
            case ARCHITECTURE:
                return hasData ? R.drawable.ic_building_completed : R.drawable.ic_building_uncompleted;
            case TREE:
                return hasData ? R.drawable.ic_plant_completed : R.drawable.ic_plant_uncompleted;
            case FLOWER:
                return hasData ? R.drawable.ic_flower_completed : R.drawable.ic_flower_uncompleted;
            case NIGHT_SCAPE:
                return hasData ? R.drawable.ic_night_completed : R.drawable.ic_night_uncompleted;
        }
        // Reached only for NONE, since every other constant returns inside the switch; 0 is not a
        // valid drawable id.
        return 0;
    }

    /**
     * Gives each scene's asset archive name: NONE and the person constants share Default.zip, and
     * TREE maps to Plant.zip.
     */
    public String getAssetZipName() {
        switch (this) {
            case NONE:
            case PERSON:
            case WOMAN:
            case MAN:
                return "Default.zip";
            case SCENERY:
                return "Scenery.zip";
            case INDOOR:
                return "Indoor.zip";
            case FOOD:
                return "Food.zip";
            case ARCHITECTURE:
                return "Architecture.zip";
            case TREE:
                return "Plant.zip";
            case FLOWER:
                return "Flower.zip";
            case NIGHT_SCAPE:
                return "NightScape.zip";
        }
        // Every constant returns above, so null is returned only for a constant that has no case.
        return null;
    }

    /**
     * checked selects the white or black variant, and NONE shares the beautiful icon pair with the
     * three person constants.
     */
    public int getSmallIcon(boolean checked) {
        switch (this) {
            case NONE:
                return checked ? R.drawable.ic_beautiful_white : R.drawable.ic_beautiful_black;
            case PERSON:
                return checked ? R.drawable.ic_beautiful_white : R.drawable.ic_beautiful_black;
            case WOMAN:
                return checked ? R.drawable.ic_beautiful_white : R.drawable.ic_beautiful_black;
            case MAN:
                return checked ? R.drawable.ic_beautiful_white : R.drawable.ic_beautiful_black;
            case SCENERY:
                return checked ? R.drawable.ic_scenery_white : R.drawable.ic_scenery_black;
            case INDOOR:
                return checked ? R.drawable.ic_indoor_white : R.drawable.ic_indoor_black;
            case FOOD:
                return checked ? R.drawable.ic_food_white : R.drawable.ic_food_black;
            case ARCHITECTURE:
                return checked ? R.drawable.ic_building_white : R.drawable.ic_building_black;
            case TREE:
                return checked ? R.drawable.ic_plant_white : R.drawable.ic_plant_black;
            case FLOWER:
                return checked ? R.drawable.ic_flower_white : R.drawable.ic_flower_black;
            case NIGHT_SCAPE:
                return checked ? R.drawable.ic_night_white : R.drawable.ic_night_black;
        }
        return 0;
    }

    /**
     * Unlike getIconRes, NONE has its own large icon here, so none of the current constants gets
     * 0.
     */
    public int getLargeIcon() {
        switch (this) {
            case NONE:
                return R.drawable.ic_nopeople;
            case PERSON:
            case WOMAN:
            case MAN:
                return R.drawable.ic_people;
            case SCENERY:
                return R.drawable.ic_scenery;
            case INDOOR:
                return R.drawable.ic_indoor;
            case FOOD:
                return R.drawable.ic_food;
            case ARCHITECTURE:
                return R.drawable.ic_building;
            case TREE:
                return R.drawable.ic_plant;
            case FLOWER:
                return R.drawable.ic_flower;
            case NIGHT_SCAPE:
                return R.drawable.ic_night;
        }
        return 0;
    }

    /**
     * PERSON shares WOMAN's background while MAN has his own, and NONE maps to the original
     * drawable.
     */
    public int getDrawableRes() {
        switch (this) {
            case NONE:
                return R.drawable.original;
            case PERSON:
            case WOMAN:
                return R.drawable.bg_women;
            case MAN:
                return R.drawable.bg_man;
            case SCENERY:
                return R.drawable.bg_scenery;
            case INDOOR:
                return R.drawable.bg_indoor;
            case FOOD:
                return R.drawable.bg_food;
            case ARCHITECTURE:
                return R.drawable.bg_architecture;
            case TREE:
                return R.drawable.bg_plant;
            case FLOWER:
                return R.drawable.bg_flower;
            case NIGHT_SCAPE:
                return R.drawable.bg_night;
        }
        return 0;
    }

    /**
     * True only for PERSON, WOMAN and MAN, the same three grouped in the shared-resource branches
     * above.
     */
    public boolean isPerson() {
        switch (this) {
            case PERSON:
            case WOMAN:
            case MAN:
                return true;
        }
        return false;
    }

    /**
     * Parses the exact constant name with Enum.valueOf, so an unknown name throws
     * IllegalArgumentException and null throws NullPointerException. With personAsGroup true,
     * "WOMAN" gives PERSON; with false it stays WOMAN, and "FOOD" is unchanged either way.
     */
    public static Scene valueOf(String value, boolean personAsGroup) {
        Scene scene = Scene.valueOf(value);
        if(personAsGroup && scene.isPerson())
            return Scene.PERSON;
        return scene;
    }
}
