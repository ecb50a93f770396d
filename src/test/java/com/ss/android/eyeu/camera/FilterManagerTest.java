/*
 * Tests how filters are grouped by scene and unpacked from assets. The first test fills the static
 * EyeUResourceUtils.effectMap by hand. It then checks the order of the groups, the empty no-filter
 * entry that leads the first group, and the lookup of a filter's scene by its name. The second
 * test runs the real extraction, which unpacks the portrait filters itself and starts
 * FilterIntentService for the others. It then drives that service and polls for a file the service
 * unpacks.
 */
package com.ss.android.eyeu.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.effect.EffectGroup;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.FilterIntentService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {

    @Test
    public void theSceneShownComesFirstWithTheNoFilterEntry() {
        // effectMap is static, so these two entries are what buildFilterGroups reads from: one
        // FOOD filter and one PERSON filter.
        EyeUResourceUtils.effectMap.put("Delicious", new EffectConfig("Delicious", 0, "/filter/Food/Delicious", Scene.FOOD));
        EyeUResourceUtils.effectMap.put("Young", new EffectConfig("Young", 0, "/filter/Default/Young", Scene.PERSON));

        List<EffectGroup> groups = FilterManager.buildFilterGroups(Scene.FOOD);
        List<Scene> scenes = new ArrayList<>();
        for (EffectGroup group : groups) {
            scenes.add(group.scene);
        }
        // The requested scene, FOOD, leads the list, and the remaining scenes follow in this fixed
        // order.
        assertEquals(Arrays.asList(Scene.FOOD, Scene.PERSON, Scene.INDOOR, Scene.TREE, Scene.SCENERY,
                Scene.FLOWER, Scene.ARCHITECTURE, Scene.NIGHT_SCAPE), scenes);
        // Only the leading group starts with the empty-named no-filter entry. In the PERSON group,
        // Young sits at index 0.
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

    @Test
    public void theScenesFiltersComeOutOfTheirAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // baseDir is reset to null so that initBaseDir sets it again for this application instead
        // of keeping a value left by an earlier test.
        ReflectionHelpers.setStaticField(EyeUResourceUtils.class, "baseDir", null);
        EyeUResourceUtils.initBaseDir(app);
        EyeUResourceUtils.extractAssets(app);
        // the portrait filters are unpacked at start, the others by the service it starts
        assertTrue(new File(EyeUResourceUtils.effectMap.get("Young").path, "Young/Young.png").isFile());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FilterIntentService.class.getName(), started.getComponent().getClassName());
        // The intent captured from the application is replayed into a service built by
        // Robolectric. startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(FilterIntentService.class, started).create().startCommand(0, 1);
        // its thumbnails need EGL, which the host lacks: the unpacked lookup tables are what can be seen
        File delicious = new File(EyeUResourceUtils.getResourcePath("filter", Scene.FOOD.getAssetZipName()),
                "Delicious/Delicious/Delicious.png");
        // The unpacking finishes off the test thread, so the file is polled up to 200 times at 25
        // ms, about five seconds, before the final check.
        for (int i = 0; i < 200 && !delicious.isFile(); i++) {
            Thread.sleep(25);
        }
        assertTrue(delicious.isFile());
    }
}
