/*
 * Runs on each intent to unpack every scene's bundled filter zip into its resource directory and
 * to register an EffectConfig for each filter folder in EyeUResourceUtils.effectMap. Each scene is
 * handled by a task on a cached thread pool, while the intent thread waits on a latch for up to 10
 * seconds. Scenes already recorded in AppSettings skip unzipping and icon generation, but their
 * folders are still scanned. The done set is updated through the handler and persisted. onDestroy
 * then sets a flag on FilterManager.observable.
 */
package com.ss.android.eyeu.common;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.camera.FilterManager;
import com.ss.android.eyeu.camera.Scene;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FilterIntentService extends IntentService {

  private static final String TAG = FilterIntentService.class.getSimpleName();
  /**
   * The scenes processed here. sceneNames lists the same scenes and only sizes the latch.
   */
  private static final Scene[] scenes =
      new Scene[] {
          Scene.SCENERY, Scene.INDOOR, Scene.FOOD,
          Scene.ARCHITECTURE, Scene.TREE, Scene.FLOWER, Scene.NIGHT_SCAPE
      };
  private static final String[] sceneNames = new String[] {
      Scene.SCENERY.name(), Scene.INDOOR.name(), Scene.FOOD.name(),
      Scene.ARCHITECTURE.name(), Scene.TREE.name(), Scene.FLOWER.name(), Scene.NIGHT_SCAPE.name(),
  };
  /**
   * Created during service construction on the main thread, so the posted runnables run there.
   */
  private Handler handler = new Handler();
  private AppSettings manager = AppSettings.getInstance();
  /**
   * Seeded from the persisted set of scenes whose icons were already generated.
   */
  private HashSet doneScenes = new HashSet(manager.getIconGeneratedScenes());

  public FilterIntentService() {
    super("FilterIntentService");
  }

  /**
   * Unpacks the filter assets of every scene in parallel and registers the found effects,
   * waiting at most 10 seconds for all scenes to finish.
   */
  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    try {
      long start = System.currentTimeMillis();
      ExecutorService executor = Executors.newCachedThreadPool();
      // Counts one per scene name. A scene skipped for a null zip or path, or whose task throws,
      // never counts down, so the wait then lasts until the timeout.
      CountDownLatch latch = new CountDownLatch(sceneNames.length);
      for (Scene scene : scenes) {
        final String sceneName = scene.name();
        final String zipName = scene.getAssetZipName();
        // A scene without a bundled zip gets no task.
        if (zipName == null) continue;
        final String resourcePath = EyeUResourceUtils.getResourcePath("filter", zipName);
        if (resourcePath == null) continue;
        executor.execute(
            new Runnable() {
              @Override
              public void run() {
                try {
                  // Only a scene not yet marked done has its directory wiped, its zip extracted
                  // and its icons generated.
                  if (!doneScenes.contains(sceneName)) {
                    EyeUResourceUtils.clearDirectory(new File(resourcePath));
                    EyeUResourceUtils.unzip(
                        getApplicationContext()
                            .getAssets()
                            .open("filter" + File.separator + zipName),
                        resourcePath);
                    EyeUResourceUtils.generateFilterIcons(
                        getApplicationContext(),
                        scene.getDrawableRes() == 0
                            ? Scene.NONE.getDrawableRes()
                            : scene.getDrawableRes(),
                        resourcePath, sceneName + ".png");
                    // The scene is marked done only after its icons exist. A failure before this
                    // point leaves it to be regenerated next time.
                    handler.post(
                        new Runnable() {
                          @Override
                          public void run() {
                            doneScenes.add(sceneName);
                            manager.setIconGeneratedScenes(doneScenes);
                          }
                        });
                  }
                  List<EffectConfig> effectList = new ArrayList<>();
                  // Each top-level entry under the resource path is treated as one filter. The
                  // __MACOSX metadata folder that macOS adds to zip archives is skipped.
                  File[] list = new File(resourcePath).listFiles();
                  for (File file : list) {
                    String filterName = file.getName();
                    if (filterName.equals("__MACOSX")) continue;
                    String effectPathFromSDCard = EyeUResourceUtils.getResourcePath(
                        "filter", zipName) + File.separator + filterName;
                    // Points at the scene-named PNG inside the filter folder as a file URI.
                    String iconPath =
                        "file://" + effectPathFromSDCard + File.separator + sceneName + ".png";
                    EffectConfig config = new EffectConfig(
                        filterName, iconPath, effectPathFromSDCard, scene);
                    effectList.add(config);
                    // Keyed by filter name, so a same-named filter from a later scene overwrites
                    // the earlier entry.
                    EyeUResourceUtils.effectMap.put(
                        filterName, config);
                  }
                  Logger2.debug(TAG, "filter files success generated: " + scene);
                  // Reached only when the whole task succeeds.
                  latch.countDown();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
      }
      // The timeout result is ignored, so the service finishes even if some scene tasks are still
      // running.
      latch.await(10, TimeUnit.SECONDS);
      Logger2.debug(TAG, "time consume --> " + (System.currentTimeMillis() - start));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs after intent handling ends, marking the filter preparation as finished for observers.
    FilterManager.observable.setFlag(true);
  }
}
