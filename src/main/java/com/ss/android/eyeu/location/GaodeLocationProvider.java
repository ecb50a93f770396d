/*
 * Shared provider that loads an optional location adapter by reflection from a fixed class name.
 * The adapter's constructor that takes a Context is found and invoked, even if it is not public.
 * The object is kept only if it implements LocationDepend. If loading fails, the failure is logged
 * under the DexParty tag and the adapter stays null, so calling loadDependAdapter again retries.
 * After a successful load, later calls leave the adapter unchanged.
 */
package com.ss.android.eyeu.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.util.Singleton;

import java.lang.reflect.Constructor;

public class GaodeLocationProvider implements LocationDepend {
  private static Singleton<GaodeLocationProvider> instance =
      new Singleton<GaodeLocationProvider>() {

        @Override
        protected GaodeLocationProvider create() {
          return new GaodeLocationProvider();
        }
      };

  private LocationDepend dependAdapter;

  public static GaodeLocationProvider getInstance() {
    // Returns the instance that create builds through the Singleton helper.
    return instance.get();
  }

  public void loadDependAdapter(Context context) {
    // With a null context, the method returns without attempting any load.
    if (context == null) {
      return;
    }
    if (dependAdapter == null && !TextUtils.isEmpty("com.ss.android.dex.party.location.gaode"
        + ".GaodeLocationDependAdapter")) {

      try {
        Constructor constructor = Class.forName("com.ss.android.dex.party.location.gaode"
            + ".GaodeLocationDependAdapter").getDeclaredConstructor(Context.class);

        Object instance = null;

        if (constructor != null) {
          // This allows a constructor that is not public to be called.
          constructor.setAccessible(true);
          instance = constructor.newInstance(context);
        }
        // The instanceof test is also false for null, so the field stays unset unless the object
        // implements LocationDepend.
        if (instance instanceof LocationDepend) {
          dependAdapter = (LocationDepend) instance;
        }
      } catch (Throwable e) {
        Log.d("DexParty", "load GaodeLocationDependManager exception: " + e);
      }
    }
  }
}
