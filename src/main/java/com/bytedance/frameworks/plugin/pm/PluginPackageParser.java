/*
 * Defines intent-filter types that link each parsed filter back to the component it belongs to.
 * ActivityIntentInfo, ServiceIntentInfo and ProviderIntentInfo each extend IntentFilter through
 * IntentInfo and keep a final reference to their owning ActivityFilter, ServiceFilter or
 * ProviderFilter. The holder types only bind each component kind to its filter type through the
 * generic parameter.
 */
package com.bytedance.frameworks.plugin.pm;

import android.content.IntentFilter;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginPackageParser {
    private final static Object lock = new Object();
    private final static int sdkVersion = Build.VERSION.SDK_INT;
    private static Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    public static class IntentInfo extends IntentFilter {
        /**
         * icon and hasDefault are public fields added on top of IntentFilter's matching data, and
         * nothing shown here sets them.
         */
        public int icon;

        public boolean hasDefault;
    }

    public static final class ActivityIntentInfo extends IntentInfo {
        public final ActivityFilter activity;

        public ActivityIntentInfo(ActivityFilter _activity) {
            activity = _activity;
        }
    }

    public static final class ServiceIntentInfo extends IntentInfo {
        public final ServiceFilter service;

        public ServiceIntentInfo(ServiceFilter _service) {
            service = _service;
        }
    }

    public static final class ProviderIntentInfo extends IntentInfo {
        public final ProviderFilter provider;

        public ProviderIntentInfo(ProviderFilter _provider) {
            provider = _provider;
        }
    }

    /**
     * II ties a component kind to its filter type. For example, ActivityFilter fixes it to
     * ActivityIntentInfo, whose activity field points back to that ActivityFilter.
     */
    public static class ComponentIntentHolder<II extends IntentInfo> {
    }

    public static final class ActivityFilter extends ComponentIntentHolder<ActivityIntentInfo> {
    }

    public static final class ServiceFilter extends ComponentIntentHolder<ServiceIntentInfo> {
    }

    public static final class ProviderFilter extends ComponentIntentHolder<ProviderIntentInfo> {
    }
}
