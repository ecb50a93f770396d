/*
 * Swaps plugin asset paths into the running app's resources through reflection on framework
 * internals. loadResources builds an AssetManager that includes the given path, by the factory on
 * API 21 and above or from an empty manager on older releases. It stores that manager, then points
 * the Resources and themes of the qualifying loaded Application and Activity objects at it and
 * clears their caches. Those objects are found by reading ActivityThread's application list and
 * activity records, keeping the host package and loaded plugins without plugin metadata. Most
 * reflective failures are caught and logged or ignored, so a partial update can leave some objects
 * on the old manager; public entry points are synchronized, and the private helpers rely on that
 * lock.
 */
package com.bytedance.frameworks.plugin.resources;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.ActivityThreadHolder;
import com.bytedance.frameworks.plugin.pm.PluginPackageManagerClient;
import com.bytedance.frameworks.plugin.reflect.FieldReflector;
import com.bytedance.frameworks.plugin.reflect.ReflectUtils;
import com.bytedance.frameworks.plugin.util.AssetPathUtils;
import com.bytedance.frameworks.plugin.util.PluginLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResourcesPatcher {

    /**
     * Last manager built by loadResources; null until a load succeeds and left unchanged when a
     * load fails.
     */
    private volatile AssetManager assetManager;

    /**
     * Created on first use on API 21 and above and then kept, so its record of loaded paths grows
     * across calls.
     */
    private AssetManagerFactory assetManagerFactory = null;

    private static final String TAG = ResourcesPatcher.class.getSimpleName();

    private static volatile ResourcesPatcher instance;

    private ResourcesPatcher() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static final ResourcesPatcher getInstance() {
        if(null == instance){
            synchronized (ResourcesPatcher.class) {
                if(null == instance){
                    instance = new ResourcesPatcher();
                }
            }
        }

        return instance;
    }

    public synchronized Resources loadResources(Resources resources, String resourcePath) {
        // A null Resources or an empty path is rejected up front rather than producing a manager
        // without the path.
        if (resources == null || TextUtils.isEmpty(resourcePath)) {
            throw new IllegalArgumentException();
        }
        Resources newResources = null;
        AssetManager newAssetManager;
        // API 21 and above extends or rebuilds the current manager; older releases start from an
        // empty manager and re-add every path recorded so far.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newAssetManager = createAssetManager(resources, resourcePath);
        } else {
            newAssetManager = createAssetManagerLegacy(resources, resourcePath);
        }

        // A null manager means creation failed: nothing is stored or patched and null is returned.
        if (newAssetManager != null) {
            assetManager = newAssetManager;
            // Live objects are repointed before the returned Resources is built, so both share the
            // same manager; updateActivityResources re-enters the lock this method already holds,
            // which Java allows.
            updateResourceReferences(newAssetManager, getLoadedApplications(), getLoadedActivities());
            newResources = createResources(resources, newAssetManager);
        }

        return newResources;
    }

    public synchronized AssetManager getAssetManager() {
        return assetManager;
    }

    /**
     * 重建Resources对象(此方法没有增加锁，在需要多线程调用的场景保证多线程同步)
     */
    private Resources createResources(Resources original, AssetManager assetManager) {
        Resources resources;

        // Instances of this subclass are rebuilt with the same class through its three-argument
        // constructor so its behaviour is kept; any failure there yields null rather than a plain
        // Resources.
        String miuiResourcesClassName = "android.content.res.MiuiResources";
        if (TextUtils.equals(original.getClass().getName(), miuiResourcesClassName)) {
            try {
                Class miuiRes = Class.forName(miuiResourcesClassName);
                Constructor<?> constructor = miuiRes.getDeclaredConstructor(
                        AssetManager.class, DisplayMetrics.class, Configuration.class);
                constructor.setAccessible(true);
                resources = (Resources) constructor.newInstance(assetManager, original.getDisplayMetrics(), original.getConfiguration());
            } catch (Exception e) {
                resources = null;
                e.printStackTrace();
            }
        } else {
            // Display metrics and configuration are copied from the original so the new object
            // resolves the same qualifiers.
            resources = new Resources(assetManager, original.getDisplayMetrics(), original.getConfiguration());
        }
        return resources;
    }

    /**
     * 官方版本小于5.0重建AssetManager对象的方法(此方法没有增加锁，在需要多线程调用的场景保证多线程同步)
     */
    private AssetManager createAssetManagerLegacy(Resources resources, String resPath) {
        AssetManager newAssetManager = null;
        try {
            // Starts from an empty manager, so every needed path is added here: the plugin path
            // (the host APK by default), a WebView package, then each recorded path.
            newAssetManager = AssetManager.class.newInstance();
            Method addAssetPath = ReflectUtils.findMethod(AssetManager.class, "addAssetPath", String.class);
            if (addAssetPath != null) {
                String pluginPath = PluginEnvironment.getInstance().getPluginPath();
                if (!TextUtils.isEmpty(pluginPath)) {
                    // addAssetPath returns a cookie; zero means the path was not added, which is
                    // only logged here.
                    int pluginCookie = (int) addAssetPath.invoke(newAssetManager, pluginPath);
                    Log.d(TAG, String.format("addAssetPath %s returned cookie is %d", pluginPath, pluginCookie));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //for plugin WebView
                    try {
                        // Looks up the package name the framework configures for WebView and adds
                        // that package's APK, so WebView resources resolve through this manager.
                        int stringID = resources.getIdentifier("android:string/config_webViewPackageName", "string", "android");
                        String packageName = resources.getString(stringID);
                        Context webViewContext = PluginApplication.getAppContext().createPackageContext(packageName, 0);
                        ApplicationInfo applicationInfo = webViewContext.getApplicationInfo();
                        String sourcedir = applicationInfo.sourceDir;
                        if (!TextUtils.isEmpty(sourcedir)) {
                            int webViewCookie = (int) addAssetPath.invoke(newAssetManager, sourcedir);
                            Log.d(TAG, String.format("addAssetPath %s returned cookie is %d", sourcedir, webViewCookie));
                        }
                    } catch (Exception e) {
                        // If that lookup fails, fixed system locations are tried in turn; the
                        // second is tried only when the first returns cookie 0.
                        int webViewCookie = (int) addAssetPath.invoke(newAssetManager, "/system/app/WebViewGoogle/WebViewGoogle.apk");
                        if (webViewCookie == 0) {
                            webViewCookie = (int) addAssetPath.invoke(newAssetManager, "/system/app/webview/webview.apk");
                        }
                        Log.d(TAG, String.format("addAssetPath webview sourcedir returned cookie is %d", webViewCookie));
                    }
                }
                // Each path is recorded once, so repeated loads of one path add no duplicate, and
                // every later legacy load re-adds all earlier paths in first-seen order.
                if (!assetPaths.contains(resPath)) {
                    assetPaths.add(resPath);
                }
                for (String assetPath : assetPaths) {
                    if (!TextUtils.isEmpty(assetPath)) {
                        int pluginCookie = (int) addAssetPath.invoke(newAssetManager, assetPath);
                        Log.d(TAG, String.format("addAssetPath %s returned cookie is %d", assetPath, pluginCookie));
                    }
                }
            }
        } catch (Exception e) {
            // Any reflective failure discards the partly filled manager, so loadResources patches
            // nothing.
            e.printStackTrace();
            newAssetManager = null;
        }

        return newAssetManager;
    }

    // Resource paths added to every AssetManager built by createAssetManagerLegacy
    private ArrayList<String> assetPaths = new ArrayList<String>();

    /**
     * 重建AssetManager对象(此方法没有增加锁，在需要多线程调用的场景保证多线程同步)
     */
    private AssetManager createAssetManager(Resources resources, String resPath) {
        // The factory's constructor reads the application context, so this can only succeed once
        // that context exists.
        if (assetManagerFactory == null) {
            assetManagerFactory = new AssetManagerFactory();
        }
        // The factory receives the manager currently behind the given Resources.
        return assetManagerFactory.createAssetManager(resources.getAssets(), resPath);
    }

    /**
     * 利用反射访问ActivityThread.mAllApplications属性获取当前所有的Application对象
     */
    private List<Application> getLoadedApplications() {
        List<Application> loadedApplications = new ArrayList<Application>();
        try {
            Object activityThread = ActivityThreadHolder.currentActivityThread();
            // Reads the framework's list of the Application objects in the process.
            List<Application> mAllApplications = (List<Application>) FieldReflector.findField(activityThread.getClass(), "mAllApplications").get(activityThread);
            if (mAllApplications != null && mAllApplications.size() > 0) {
                for(Application app : mAllApplications){
                    if(app != null){
                        ApplicationInfo applicationInfo = app.getApplicationInfo();
                        if(applicationInfo != null){
                            // Keeps the host app and any package the plugin client reports as
                            // loaded but without plugin metadata; other packages are left
                            // untouched.
                            if (TextUtils.equals(applicationInfo.packageName, PluginApplication.getAppContext().getPackageName())) {
                                loadedApplications.add(app);
                            } else if (!PluginPackageManagerClient.hasPluginMetadata(applicationInfo.packageName) && PluginPackageManagerClient.isPluginLoaded(applicationInfo.packageName)) {
                                loadedApplications.add(app);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        // Any failure, such as a missing field, is swallowed, so the caller may get an empty or
        // partly filled list.
        return loadedApplications;
    }

    /**
     * 利用反射访问ActivityThread.mActivities字段获得当前所有的Activity对象
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private List<Activity> getLoadedActivities() {
        List<Activity> loadedActivities = new ArrayList<Activity>();
        try {
            Object activityThread = ActivityThreadHolder.currentActivityThread();
            // The record map is a HashMap on older releases and an ArrayMap on newer ones; any
            // other type leaves the list empty.
            Object mActivities = FieldReflector.findField(activityThread.getClass(), "mActivities").get(activityThread);
            Collection activityRecords = new ArrayList();
            if (mActivities instanceof HashMap) {
                activityRecords.addAll(((HashMap) mActivities).values());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mActivities instanceof ArrayMap) {
                activityRecords.addAll(((ArrayMap) mActivities).values());
            }
            for(Object activityRecord:activityRecords){
                // Each record holds its Activity in the activity field; records whose activity is
                // null are skipped.
                Activity activity = (Activity)FieldReflector.findField(activityRecord.getClass(), "activity").get(activityRecord);
                if(activity != null){
                    ApplicationInfo applicationInfo = activity.getApplicationInfo();
                    if(applicationInfo != null){
                        // Same package filter as getLoadedApplications.
                        if (TextUtils.equals(applicationInfo.packageName, PluginApplication.getAppContext().getPackageName())) {
                            loadedActivities.add(activity);
                        } else if (!PluginPackageManagerClient.hasPluginMetadata(applicationInfo.packageName) && PluginPackageManagerClient.isPluginLoaded(applicationInfo.packageName)) {
                            loadedActivities.add(activity);
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        // A failure on any record ends the loop, keeping only the activities collected before it.
        return loadedActivities;
    }

    /**
     * 更新所有的引用旧的Resources的对象的资源引用
     */
    private void updateResourceReferences(AssetManager newAssetManager, Collection<Application> loadedApplications, Collection<Activity> loadedActivities) {
        if (newAssetManager != null) {
            try {
                // Forces the new manager to load its string blocks before any Resources starts
                // reading from it.
                ReflectUtils.findMethod(AssetManager.class, "ensureStringBlocks").invoke(newAssetManager);
                if (loadedActivities != null && loadedActivities.size() > 0) {
                    // Activities go through the public overload with updateBaseResources true,
                    // taking this object's lock again.
                    for (Activity activity : loadedActivities) {
                        updateActivityResources(activity, newAssetManager);
                    }
                }
                if (loadedApplications != null && loadedApplications.size() > 0) {
                    for (Application application : loadedApplications) {
                        Resources resources = application.getResources();
                        // Objects already on the new manager are skipped, so a second pass with
                        // the same manager leaves them alone.
                        if (resources != null && resources.getAssets() != newAssetManager) {
                            try {
                                // Where Resources has no mAssets field the set throws, and the
                                // field is written on the object held in mResourcesImpl instead.
                                FieldReflector.findField(Resources.class, "mAssets").set(resources, newAssetManager);
                            } catch (Exception e) {
                                Object resourceImpl = FieldReflector.findField(Resources.class, "mResourcesImpl").get(resources);
                                FieldReflector.findField(resourceImpl.getClass(), "mAssets").set(resourceImpl, newAssetManager);
                            }

                            // Caches filled from the old manager are dropped and the configuration
                            // reapplied so later lookups go through the new one.
                            clearResourceCaches(resources);
                            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());

                            // Above API 23 a fresh Resources on the new manager also replaces
                            // mResources of the application's base context.
                            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                                Resources newResources = createResources(PluginApplication.getAppContext().getResources(), newAssetManager);
                                if(newResources != null){
                                    FieldReflector.writeField(application.getBaseContext(), "mResources", newResources);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // One failure ends the whole pass, leaving the remaining activities and
                // applications on their old manager.
                t.printStackTrace();
            }
        }
    }

    /**
     * 更新Activity的mResources对象
     */
    public synchronized void updateActivityResources(Activity activity, AssetManager newAssetManager) {
        // Passes true, so the block that swaps in a fresh Resources object is skipped.
        updateActivityResources(activity, newAssetManager, true);
    }

    /**
     * 更新Activity的mResources对象
     */
    public synchronized void updateActivityResources(Activity activity, AssetManager newAssetManager, boolean updateBaseResources) {
        if (activity == null || newAssetManager == null) {
            return;
        }
        Resources resources = activity.getResources();
        // Nothing is done when the activity already uses this manager, so repeated calls for one
        // load do no extra work.
        if (resources.getAssets() == newAssetManager) {
            return;
        }

        // Above API 23 with updateBaseResources false, the activity gets a new Resources object on
        // the manager and a rebuilt theme; the in-place patch below still runs afterwards on the
        // old Resources object.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !updateBaseResources) {
            try {
                // replace mResources with a Resources object built on the new AssetManager
                Resources resources1 = PluginApplication.getAppContext().getResources();
                Resources newResources = createResources(resources1, newAssetManager);
                // mResources is written through writeField on the activity and again through the
                // field found on ContextThemeWrapper; the second write is skipped if that lookup
                // or createResources returned null.
                FieldReflector.writeField(activity, "mResources", newResources);

                Field mResourcesField = FieldReflector.findField(ContextThemeWrapper.class, "mResources");
                if (mResourcesField != null && newResources != null) {
                    mResourcesField.set(activity, newResources);
                }

                // Clearing mTheme and calling initializeTheme makes the activity build a new theme
                // from its current resources.
                FieldReflector.findField(ContextThemeWrapper.class, "mTheme").set(activity, null);
                ReflectUtils.findMethod(ContextThemeWrapper.class, "initializeTheme").invoke(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            try {
                // Same mAssets or mResourcesImpl fallback as for applications, applied to the
                // activity's original Resources.
                FieldReflector.findField(Resources.class, "mAssets").set(resources, newAssetManager);
            }catch (Exception e){
                Object resourceImpl = FieldReflector.findField(Resources.class, "mResourcesImpl").get(resources);
                FieldReflector.findField(resourceImpl.getClass(), "mAssets").set(resourceImpl, newAssetManager);
            }

            // The theme is read before the reset below, so it is the old theme object that gets
            // repointed to the new manager.
            Resources.Theme theme = activity.getTheme();
            try{
                FieldReflector.findField(Resources.Theme.class, "mAssets").set(theme, newAssetManager);
            }catch (Exception e){
                Object themeImpl = FieldReflector.findField(Resources.Theme.class, "mThemeImpl").get(theme);
                FieldReflector.findField(themeImpl.getClass(), "mAssets").set(themeImpl, newAssetManager);
            }
            FieldReflector.findField(ContextThemeWrapper.class, "mTheme").set(activity, null);
            ReflectUtils.findMethod(ContextThemeWrapper.class, "initializeTheme").invoke(activity);

            // createTheme yields a new theme value from the new manager; it is stored in the old
            // theme object, which then copies attributes from the freshly initialized theme.
            Object mThemeValue = ReflectUtils.findMethod(AssetManager.class, "createTheme").invoke(newAssetManager);
            try{
                FieldReflector.findField(Resources.Theme.class, "mTheme").set(theme, mThemeValue);
            }catch (Exception e){
                Object themeImpl = FieldReflector.findField(Resources.Theme.class, "mThemeImpl").get(theme);
                FieldReflector.findField(themeImpl.getClass(), "mTheme").set(themeImpl, mThemeValue);
            }
            theme.setTo(activity.getTheme());
        } catch (Throwable t) {
            // A failure at any step skips the remaining steps, but the cache clearing below still
            // runs.
            t.printStackTrace();
        }

        clearResourceCaches(resources);
    }

    /**
     * 清除Resources对象里面的缓存
     */
    private void clearResourceCaches(Object resources) {
        // From API 21 the TypedArray pool is drained by calling acquire until it returns null, so
        // no pooled array from before the swap is handed out again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Object typedArrayPool = FieldReflector.findField(Resources.class, "mTypedArrayPool").get(resources);
                Method acquire = ReflectUtils.findMethod(typedArrayPool.getClass(), "acquire");
                while (true) {
                    if (acquire.invoke(typedArrayPool) != null) {
                        continue;
                    }
                    break;
                }
            } catch (Throwable t) {
            }
        }
        Object resourcesImpl = resources;
        // Above API 23 the caches live in the object held by mResourcesImpl; if that read fails,
        // the Resources object itself is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                resourcesImpl = FieldReflector.findField(Resources.class, "mResourcesImpl").get(resources);
            } catch (Throwable t) {
            }
        }
        Object lock = null;
        // Locks the object the framework uses to guard cache access, mAccessLock from API 18 and
        // mTmpValue before; if neither can be read, the class object is used so clearing still
        // happens under a lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                lock = FieldReflector.findField(resourcesImpl.getClass(), "mAccessLock").get(resourcesImpl);
            } catch (Throwable t) {
            }
        } else {
            try {
                lock = FieldReflector.findField(Resources.class, "mTmpValue").get(resourcesImpl);
            } catch (Throwable t) {
            }
        }
        if (lock == null) {
            lock = ResourcesPatcher.class;
        }
        synchronized (lock) {
            clearCacheField(resourcesImpl, "mDrawableCache");
            clearCacheField(resourcesImpl, "mColorDrawableCache");
            clearCacheField(resourcesImpl, "mColorStateListCache");
            // Animator caches are cleared only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clearCacheField(resourcesImpl, "mAnimatorCache");
                clearCacheField(resourcesImpl, "mStateListAnimatorCache");
            }
        }
    }

    /**
     * 清除Resources内部某个缓存字段中的缓存内容
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean clearCacheField(Object owner, String cacheField) {
        try {
            // Looks on the owner's class first, then on Resources, because the owner may be a
            // Resources or the object from mResourcesImpl.
            Field declaredField = FieldReflector.findField(owner.getClass(), cacheField);
            if (declaredField == null) {
                declaredField = FieldReflector.findField(Resources.class, cacheField);
            }
            Object value = declaredField.get(owner);
            Class cacheClass = declaredField.getType();
            // Below API 16 the caches are plain sparse arrays and are emptied directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                if (value instanceof SparseArray) {
                    SparseArray cache = (SparseArray) value;
                    cache.clear();
                    return true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && value instanceof LongSparseArray) {
                    LongSparseArray cache = (LongSparseArray) value;
                    cache.clear();
                    return true;
                }
            } else {
                // From API 23 the cache's class and then each superclass is searched for
                // onConfigurationChange(int); -1 has every bit set, so the cache treats every
                // configuration aspect as changed. False if none has the method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    while (cacheClass != null) {
                        try {
                            Method onConfigurationChange = ReflectUtils.findMethod(cacheClass, "onConfigurationChange", Integer.TYPE);
                            onConfigurationChange.invoke(value, -1);
                            return true;
                        } catch (Throwable t) {
                            cacheClass = cacheClass.getSuperclass();
                        }
                    }
                    return false;
                }
                // API 16 to 22: color state lists sit in a LongSparseArray cleared directly, while
                // drawable caches go to Resources.clearDrawableCachesLocked, chosen by whether the
                // field's declared type can hold an ArrayMap or a LongSparseArray.
                if ("mColorStateListCache".equals(cacheField)) {
                    if (value instanceof LongSparseArray) {
                        LongSparseArray cache = (LongSparseArray) value;
                        cache.clear();
                    }
                } else {
                    if (cacheClass.isAssignableFrom(ArrayMap.class)) {
                        Method m = ReflectUtils.findMethod(Resources.class, "clearDrawableCachesLocked", ArrayMap.class, Integer.TYPE);
                        m.invoke(owner, value, -1);
                        return true;
                    } else if (cacheClass.isAssignableFrom(LongSparseArray.class)) {
                        Method m = ReflectUtils.findMethod(Resources.class, "clearDrawableCachesLocked", LongSparseArray.class, Integer.TYPE);
                        m.invoke(owner, value, -1);
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
        }
        // Every failure is swallowed and reported as false.
        return false;
    }

    /**
     * Builds managers for API 21 and above and remembers which paths it has added.
     */
    private static class AssetManagerFactory {
        private boolean appendFailed = false;

        /**
         * Paths from AssetPathUtils.getPreloadedAssetPaths; filled once when the class is loaded,
         * and empty if that returns null or nothing.
         */
        private static Map<String, Integer> preloadedPaths = null;
        /**
         * Insertion-ordered, so the host APK added in the constructor stays first and plugin paths
         * follow in load order; in the shown code the values are always 0.
         */
        private LinkedHashMap<String, Integer> loadedPaths = new LinkedHashMap<String, Integer>();

        static {
            preloadedPaths = new HashMap<String, Integer>();
            List<String> paths = AssetPathUtils.getPreloadedAssetPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    preloadedPaths.put(path, 0);
                }
            }
        }

        public AssetManagerFactory() {
            loadedPaths.put(PluginApplication.getAppContext().getApplicationInfo().sourceDir, 0);
        }

        public AssetManager createAssetManager(final AssetManager original, String extraPath) {
            AssetManager newAssetManager;

            // Either adds the path to the existing manager in place or builds a new one.
            if (supportsExpand()) {
                PluginLogger.debug("Support expand AssetManager.");
                newAssetManager = appendAssetPath(original, extraPath);
            } else {
                PluginLogger.debug("Not support expand AssetManager.");
                newAssetManager = createFallbackAssetManager(original, extraPath);
            }

            // The path is recorded whichever branch ran, even if every addAssetPath call returned
            // cookie 0.
            loadedPaths.put(extraPath, 0);

            PluginLogger.debug("Updated AssetsManager: " + AssetPathUtils.dumpAssetPaths(newAssetManager));

            return newAssetManager;
        }

        public AssetManager createFallbackAssetManager(final AssetManager original, String extraPath) {
            // 重新保持上一个全局的AssetManager
            List<String> appLoadedPaths = AssetPathUtils.getAssetPaths(original);
            List<String> unwantedPaths = new ArrayList<String>();
            // Paths in the original that are not preloaded, not recorded here and not the new path
            // are set aside and re-added last; for example, with host A and plugin B recorded and
            // the original holding A, B and C, adding D gives the order A, B, D, C.
            for (String loadedPath : appLoadedPaths) {
                if (!preloadedPaths.containsKey(loadedPath) && !loadedPaths.containsKey(loadedPath) && !loadedPath.equals(extraPath)) {
                    unwantedPaths.add(loadedPath);
                }
            }

            AssetManager newAssetManager;
            try {
                newAssetManager = AssetManager.class.newInstance();
                // Always update the current application's original asset first and then plugin's original asset paths.
                for (Map.Entry<String, Integer> entry : loadedPaths.entrySet()) {
                    if (!preloadedPaths.containsKey(entry)) {
                        appendAssetPath(newAssetManager, entry.getKey());
                    }
                }

                // Then append the new asset path.
                appendAssetPath(newAssetManager, extraPath);

                if (!unwantedPaths.isEmpty()) {
                    for (String path : unwantedPaths) {
                        appendAssetPath(newAssetManager, path);
                    }
                }
            } catch (Exception e) {
                // If building fails, the path is appended to the original manager and that same
                // manager is returned.
                PluginLogger.error("Create new AssetManager failed: " + e.getMessage());
                e.printStackTrace();
                // Fall back to appending the path to the original AssetManager.
                appendAssetPath(original, extraPath);
                newAssetManager = original;
            }

            return newAssetManager;
        }

        private boolean supportsExpand() {
            // From API 24 in-place appending is always chosen. Below 24 the first call returns
            // false and sets appendFailed; later calls below 24 return false only on API 20 or
            // lower or for the two listed brands.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && (!appendFailed
                    || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH
                    || Build.BRAND.equalsIgnoreCase("sony")
                    || Build.BRAND.equalsIgnoreCase("semc"))) {
                appendFailed = true;
                return false;
            }
            return true;
        }

        private AssetManager appendAssetPath(AssetManager assetManager, String path) {
            Method addAssetPathMethod = ReflectUtils.findMethod(AssetManager.class, "addAssetPath", String.class);
            //Only retry 3 times
            if (addAssetPathMethod != null) {
                // Counts 3 down to 0, so at most four attempts, stopping at the first non-zero
                // cookie; for example, if the first two calls return 0 and the third returns 5,
                // three calls are made.
                for (int i = 3; i >= 0; --i) {
                    try {
                        int cookie = (int) addAssetPathMethod.invoke(assetManager, path);
                        if (cookie != 0) {
                            PluginLogger.debug(String.format("appendAssetPath success[cookie:%d]:%s: ", cookie, path));
                            break;
                        } else {
                            PluginLogger.error("appendAssetPath failed: cookie is " + cookie);
                        }
                    } catch (Exception e) {
                        PluginLogger.error("appendAssetPath failed: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else {
                PluginLogger.error("appendAssetPath failed: addAssetPathMethod is null!!!");
            }

            // The same manager is returned whether or not the path was added, so success shows
            // only in the log.
            return assetManager;
        }
    }
}
