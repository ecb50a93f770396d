/*
 * Holds process-wide plugin settings in one lazily created instance: a resource path and a class
 * loader that other code reads, each falling back to the host application's own APK path or the
 * loader of PluginApplication while unset.
 */
package com.bytedance.frameworks.plugin.resources;

import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;

public final class PluginEnvironment {

    private static volatile PluginEnvironment instance;

    private String pluginPath;

    private int mode;

    private ClassLoader classLoader;

    private PluginEnvironment(){

    }

    public static PluginEnvironment getInstance(){
        if(null == instance){
            synchronized (PluginEnvironment.class) {
                if(null == instance){
                    instance = new PluginEnvironment();
                }
            }
        }

        return instance;
    }

    public void setPluginPath(String path){
        // Empty paths are ignored, so once set the path can be replaced but never cleared back to
        // null.
        if(!TextUtils.isEmpty(path) && !TextUtils.equals(pluginPath, path)){
            pluginPath = path;
        }
    }

    public String getPluginPath(){
        if(null == pluginPath){
            // Until a path is set, the host APK path from the application context is reported.
            return PluginApplication.getAppContext().getApplicationInfo().sourceDir;
        }

        return pluginPath;
    }

    public void setClassLoader(ClassLoader classLoader){
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader(){
        if(null == this.classLoader){
            return PluginApplication.class.getClassLoader();
        }
        return this.classLoader;
    }

    public void setMode(int mode){
        this.mode = mode;
    }
}
