package com.ss.android.eyeu.camera;

import static org.junit.Assert.assertEquals;

import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.effect.EffectGroup;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {

    @Test
    public void theSceneShownComesFirstWithTheNoFilterEntry() {
        EyeUResourceUtils.effectMap.put("Delicious", new EffectConfig("Delicious", 0, "/filter/Food/Delicious", Scene.FOOD));
        EyeUResourceUtils.effectMap.put("Young", new EffectConfig("Young", 0, "/filter/Default/Young", Scene.PERSON));

        List<EffectGroup> groups = FilterManager.buildFilterGroups(Scene.FOOD);
        List<Scene> scenes = new ArrayList<>();
        for (EffectGroup group : groups) {
            scenes.add(group.scene);
        }
        assertEquals(Arrays.asList(Scene.FOOD, Scene.PERSON, Scene.INDOOR, Scene.TREE, Scene.SCENERY,
                Scene.FLOWER, Scene.ARCHITECTURE, Scene.NIGHT_SCAPE), scenes);
        assertEquals("", groups.get(0).effects.get(0).name);
        assertEquals("Delicious", groups.get(0).effects.get(1).name);
        assertEquals("Young", groups.get(1).effects.get(0).name);
        // faces of either gender, and no scene, show the portrait filters
        assertEquals(Scene.PERSON, FilterManager.buildFilterGroups(Scene.WOMAN).get(0).scene);
        assertEquals(Scene.PERSON, FilterManager.buildFilterGroups(Scene.NONE).get(0).scene);
        // the store checks a card's filter against this
        assertEquals("FOOD", FilterManager.sceneOf("Delicious"));
        assertEquals("none", FilterManager.sceneOf("Unknown"));
    }
}
