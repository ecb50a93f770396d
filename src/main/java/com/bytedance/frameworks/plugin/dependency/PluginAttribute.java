/*
 * Describes a plugin by package, version, path, name, type, dependencies, lifecycle stage and load
 * mode, on top of the parcelable base attribute. copyIfMissing merges a second description into
 * this one and fills only fields that still hold their defaults. This lets details from two
 * sources be combined without overwriting values that are already set.
 */
package com.bytedance.frameworks.plugin.dependency;

import android.text.TextUtils;

import java.util.List;

public class PluginAttribute extends BaseAttribute {

    public static final int TYPE_INSIDE = 1; // 内部插件
    public static final int TYPE_OUTSIDE = 2; // 外部插件
    public static final int TYPE_NORMAL = 3; // 一般的本地插件
    public static final int TYPE_CORE = 4; // 宿主的核心模块

    public enum LifeCycle {
        PENDING(1),
        INSTALLING(2),
        INSTALL_FAILED(3),
        INSTALLED(4),
        RESOLVING(5),
        RESOLVE_FAILED(6),
        RESOLVED(7),
        ACTIVED(8)
        ;

        /**
         * Each stage carries an index from 1 to 8 in declaration order, so a later stage has a
         * higher index.
         */
        private LifeCycle(int index) {
            this.mIndex = index;
        }

        private int mIndex;

        public int getIndex() {
            return mIndex;
        }

    }

    public enum LoadSign {
        LAZY,
        RIGHTNOW
    }

    public enum CheckFlag {
        NOTCHECK,
        MATCHED,
        UNMATCHED,
        UNCERTAIN
    }

    /**
     * 是否为插件的主导项目
     */
    public boolean mPluginKing;
    /**
     * 插件是否使用宿主包资源？
     */
    public boolean mShareRes = true;

    /**
     * 插件文件的路径
     */
    public String mPluginPath;

    /**
     * 插件名称
     */
    public String mPluginName;

    /**
     * 插件的类型
     */
    public int mPluginType;

    /**
     * 当前插件所依赖的宿主信息
     */
    public PluginDependency mDependOnHost;
    /**
     * 当前插件所依赖的其它插件信息
     */
    public List<PluginDependency> mDependOnPlugins;

    /**
     * The field is volatile so that a stage change made on one thread is seen by readers on other
     * threads.
     */
    public volatile LifeCycle mLifeCycle = LifeCycle.PENDING;

    /**
     * 是否匹配的标志（匹配,不匹配,不确定）
     */
    public CheckFlag mCheckFlag;

    /**
     * 是否立即加载这个插件
     */
    public LoadSign mLoadSign = LoadSign.LAZY;

    /**
     * 加载（安装）插件的触发器
     */
    public Object mLoadTrigger;

    public PluginAttribute() {

    }

    /**
     * other must not be null. Values are assigned by reference, so the dependency list and the
     * host dependency end up shared with other.
     */
    public void copyIfMissing(PluginAttribute other) {
        if (TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(other.mPackageName)) {
            mPackageName = other.mPackageName;
        }
        // Zero counts as unset: a version of 0 takes other's 5, while a version of 3 stays 3.
        if (mVersionCode == 0 && mVersionCode != other.mVersionCode) {
            mVersionCode = other.mVersionCode;
        }
        if (TextUtils.isEmpty(mPluginPath) && !TextUtils.isEmpty(other.mPluginPath)) {
            mPluginPath = other.mPluginPath;
        }
        if (TextUtils.isEmpty(mPluginName) && !TextUtils.isEmpty(other.mPluginName)) {
            mPluginName = other.mPluginName;
        }
        // Only a positive type is taken over, so a zero or negative type in other is ignored.
        if (mPluginType == 0 && other.mPluginType > 0) {
            mPluginType = other.mPluginType;
        }
        // Booleans only move away from their defaults here: mPluginKing can become true and
        // mShareRes can become false, never the reverse.
        if (!mPluginKing && other.mPluginKing) {
            mPluginKing = other.mPluginKing;
        }
        if (mShareRes && !other.mShareRes) {
            mShareRes = other.mShareRes;
        }
        if (mDependOnHost == null && other.mDependOnHost != null) {
            mDependOnHost = other.mDependOnHost;
        }
        if (mDependOnPlugins == null && other.mDependOnPlugins != null) {
            mDependOnPlugins = other.mDependOnPlugins;
        }
        // PENDING is the default, so any other stage held by other replaces it.
        if (mLifeCycle == LifeCycle.PENDING && other.mLifeCycle != LifeCycle.PENDING) {
            mLifeCycle = other.mLifeCycle;
        }
        // The load mode can only change from LAZY to RIGHTNOW.
        if (mLoadSign != other.mLoadSign && other.mLoadSign == LoadSign.RIGHTNOW) {
            mLoadSign = other.mLoadSign;
        }
    }
}
