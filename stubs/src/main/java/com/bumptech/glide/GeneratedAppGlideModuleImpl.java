// Stands in for the class that Glide's annotation processor generates: hands Glide the app's
// EyeuGlideModule and makes Glide.with(...) return ImageRequestManager.
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.ss.android.eyeu.image.EyeuGlideModule;
import com.ss.android.eyeu.image.ImageRequestManager;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final EyeuGlideModule appGlideModule = new EyeuGlideModule();

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // This returns a fixed false, unlike Glide's generated class, which returns the app module's
    // isManifestParsingEnabled().
    return false;
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return ImageRequestManager::new;
  }
}
