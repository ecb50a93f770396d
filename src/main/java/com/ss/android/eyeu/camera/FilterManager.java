/*
 * Builds filter lists for camera scenes. Fixed name arrays, one per scene, are resolved through
 * EyeUResourceUtils.effectMap into EffectConfig lists, which are cached per scene.
 * buildFilterGroups puts the requested scene's group first, with an EffectManager.createEffect()
 * entry at its front, followed by the other scenes in a fixed order. sceneOf maps a filter name
 * back to its scene. A static observable flag notifies its observers on each set.
 */
package com.ss.android.eyeu.camera;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.effect.EffectGroup;
import com.ss.android.eyeu.camera.effect.EffectManager;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class FilterManager {
  /**
   * Process-wide observable; setFlag marks the object changed and notifies observers even when the
   * value is unchanged.
   */
  public static ObservableFlag observable = new ObservableFlag();
  public static class ObservableFlag extends Observable{
    private boolean flag = false;
    public boolean getFlag() {
      return flag;
    }
    public void setFlag(boolean flag) {
      this.flag = flag;
      setChanged();
      notifyObservers();
    }
  }
  /**
   * Order of the groups that follow the requested scene in buildFilterGroups; NONE, MAN and WOMAN
   * are left out.
   */
  private static Scene[] scenes = new Scene[]{
      Scene.PERSON, Scene.FOOD, Scene.INDOOR, Scene.TREE, Scene.SCENERY, Scene.FLOWER, Scene.ARCHITECTURE, Scene.NIGHT_SCAPE
  };
  /**
   * Has the same length and order as portraitFilterNames, so index i here is the thumbnail for
   * portraitFilterNames[i].
   */
  public static final int[] thumbnails = new int[]{
      R.drawable.young, R.drawable.age, R.drawable.tranquility, R.drawable.reveries, R.drawable.serenity,
      R.drawable.mist, R.drawable.melancholy, R.drawable.lullaby, R.drawable.flipped, R.drawable.memories
  };
  public static final String[] portraitFilterNames = new String[]{
      "Young", "Age", "Tranquility", "Reveries", "Serenity", "Mist", "Melancholy", "Lullaby", "Flipped", "Memories"
  };
  /**
   * Exact, case-sensitive lookup; the first array that contains the name wins, in the order tested
   * here. For example, "Mist" gives Scene.PERSON.toString(). An unknown name gives "none".
   */
  public static String sceneOf(String filterName){
    return Arrays.asList(portraitFilterNames).contains(filterName) ? Scene.PERSON.toString() :
        Arrays.asList(sceneryFilterNames).contains(filterName) ? Scene.SCENERY.toString() :
            Arrays.asList(indoorFilterNames).contains(filterName) ? Scene.INDOOR.toString() :
                Arrays.asList(foodFilterNames).contains(filterName) ? Scene.FOOD.toString() :
                    Arrays.asList(treeFilterNames).contains(filterName) ? Scene.TREE.toString() :
                        Arrays.asList(flowerFilterNames).contains(filterName) ? Scene.FLOWER.toString() :
                            Arrays.asList(nightFilterNames).contains(filterName) ? Scene.NIGHT_SCAPE.toString() :
                                Arrays.asList(architectureFilterNames).contains(filterName) ? Scene.ARCHITECTURE.toString() : "none";
  }
  public static final String[] sceneryFilterNames = new String[]{
      "Blueday", "Contrast", "Rainbow", "Sunset", "Water", "Winter", "Sundown", "Ancient"
  };
  public static final String[] indoorFilterNames = new String[]{
      "Modern", "Barocco", "Matte", "Cold", "Soft white", "Sunlight", "Golden", "Office"
  };
  public static final String[] foodFilterNames = new String[]{
      "Delicious", "Savory", "Exquisite", "Luscious", "Scrumptious", "Yummy", "Scrummy", "Toothsome"
  };
  public static final String[] treeFilterNames = new String[]{
      "Emerald", "Grove", "Kelly", "Lush", "Viridity", "Verdant", "Dense", "Jade"
  };

  public static final String[] flowerFilterNames = new String[]{
      "Brisk", "Eclipse", "Peony", "Butterfly", "Iris", "Sunflower", "Demureness", "Whisper"
  };

  public static final String[] nightFilterNames = new String[]{
      "Cockshut", "Gloaming", "Gorgeous", "Streetlight", "Nightclub", "Starry Sky", "Nocturne", "Night"

  };

  public static final String[] architectureFilterNames = new String[]{
      "City", "Monuments", "Rural", "Spacious", "Splendid", "Street", "Town", "Edifice"

  };
  /**
   * Created lazily on first lookup. Only non-empty lists are stored, so a scene whose names all
   * fail to resolve is looked up again on every call.
   */
  private static Map<Scene, List<EffectConfig>> sceneFilterCache;

  /**
   * Keeps the order of names and skips any name missing from effectMap, logging it. The result can
   * be empty but is never null.
   */
  public static List<EffectConfig> filtersByName(String[] names){
    List<EffectConfig> list = new ArrayList<>();
    for (String name: names){
      EffectConfig candidate = EyeUResourceUtils.effectMap.get(name);
      if (candidate != null)
        list.add(candidate);
      else
        Logger2.e("FilterManager", "filter not found: "+name);
    }
    return list;
  }

  /**
   * NONE, MAN and WOMAN resolve to the portrait list but are cached under their own keys. A scene
   * that no case handles yields null and is not cached. A cached list is returned as the same
   * instance each time, so changes a caller makes to it change the cache.
   */
  public static List<EffectConfig> getFiltersForScene(Scene scene){
    if (sceneFilterCache == null)
      sceneFilterCache = new HashMap<>();
    List<EffectConfig> list = null;
    if (sceneFilterCache.get(scene) == null) {
      switch (scene) {
        case NONE:
        case PERSON:
        case MAN:
        case WOMAN:
          list = filtersByName(portraitFilterNames);
          break;
        case SCENERY:
          list = filtersByName(sceneryFilterNames);
          break;
        case INDOOR:
          list = filtersByName(indoorFilterNames);
          break;
        case FOOD:
          list = filtersByName(foodFilterNames);
          break;
        case TREE:
          list = filtersByName(treeFilterNames);
          break;
        case FLOWER:
          list = filtersByName(flowerFilterNames);
          break;
        case NIGHT_SCAPE:
          list = filtersByName(nightFilterNames);
          break;
        case ARCHITECTURE:
          list = filtersByName(architectureFilterNames);
          break;
        default:
          break;
      }
      if (list != null && !list.isEmpty())
        sceneFilterCache.put(scene, list);
    }
    else{
      list = sceneFilterCache.get(scene);
    }
    return list;
  }

  public static List<EffectGroup> buildFilterGroups(Scene scene){
    // NONE, MAN and WOMAN are folded into PERSON so the first group and the skip test below use
    // the same scene.
    if (scene == Scene.NONE || scene == Scene.MAN || scene == Scene.WOMAN){
      scene = Scene.PERSON;
    }
    List<EffectGroup> groups = new ArrayList<>();
    // Uses a new list so that adding the created effect at the front does not alter the cached
    // list for this scene.
    List<EffectConfig> currentFilters = new ArrayList<>();
    currentFilters.add(EffectManager.createEffect());
    currentFilters.addAll(getFiltersForScene(scene));
    groups.add(new EffectGroup(scene, currentFilters));

    // The remaining groups hold the cached lists directly. For example, with FOOD requested, the
    // result is FOOD (created effect plus its filters), then PERSON, INDOOR, TREE, SCENERY,
    // FLOWER, ARCHITECTURE and NIGHT_SCAPE.
    for (Scene otherScene : scenes){
      if (otherScene != scene){
        currentFilters = getFiltersForScene(otherScene);
        groups.add(new EffectGroup(otherScene, currentFilters));
      }

    }
    return groups;
  }
}
