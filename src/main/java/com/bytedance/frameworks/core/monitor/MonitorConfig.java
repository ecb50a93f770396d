/*
 * Static access to monitor settings, each read from a replaceable ConfigProvider at call time. A
 * provider set with setProvider affects all later reads; null is ignored, and
 * DefaultConfigProvider serves until a provider is set. Some getters convert or rename values:
 * wait and interval seconds become milliseconds, the batch size is the max count, and
 * upload-stopped is the negation of upload-enabled.
 */
package com.bytedance.frameworks.core.monitor;

import java.util.List;

import org.json.JSONObject;

/**
 * Monitor service configuration.
 */
public class MonitorConfig {
    public interface ConfigProvider {
        int getIntervalSeconds();
        int getMaxCount();
        List<String> getFilterKeys();
        JSONObject getHeader();
        int getRetryCount();
        int getWaitSeconds();
        long getSessionTimeout();
        boolean isUploadEnabled();
        List<String> getReportUrls();
    }

    /**
     * Starts with the defaults below, so every getter works before any setProvider call.
     */
    private static ConfigProvider provider = new DefaultConfigProvider();
    public static void setProvider(ConfigProvider configProvider) {
        if(configProvider!=null)
            provider = configProvider;
    }

    public static int getIntervalSeconds() {
        return provider.getIntervalSeconds();
    }

    public static int getMaxCount() {
        return provider.getMaxCount();
    }

    public static List<String> getFilterKeys() {
        return provider.getFilterKeys();
    }

    public static JSONObject getHeader() {
        return provider.getHeader();
    }

    public static int getRetryCount() {
        return provider.getRetryCount();
    }

    /**
     * Converts seconds to milliseconds in int arithmetic; the default 15 gives 15000.
     */
    public static int getWaitMillis() {
        return provider.getWaitSeconds() * 1000;
    }

    public static long getSessionTimeout() {
        return provider.getSessionTimeout();
    }

    public static boolean isUploadEnabled() {
        return provider.isUploadEnabled();
    }

    public static List<String> getReportUrls() {
        return provider.getReportUrls();
    }

    /**
     * The uploader sends at most the row limit per round, every interval, and while uploading
     * is off it checks again after the wait.
     */
    public static int getBatchSize() {
        return provider.getMaxCount();
    }

    /**
     * Multiplying by 1000L makes this long arithmetic; the default 120 gives 120000.
     */
    public static long getUploadInterval() {
        return provider.getIntervalSeconds() * 1000L;
    }

    public static boolean isUploadStopped() {
        return !provider.isUploadEnabled();
    }

    /**
     * Same value as getWaitMillis, widened to long.
     */
    public static long getStopInterval() {
        return getWaitMillis();
    }

    /**
     * Defaults: 120 s interval, 100 rows, no filter keys or header, 4 retries, 15 s wait, 10
     * minute session timeout, upload off, no report URLs.
     */
    public static class DefaultConfigProvider implements ConfigProvider {

        @Override
        public int getIntervalSeconds() {
            return 120;
        }

        @Override
        public int getMaxCount() {
            return 100;
        }

        @Override
        public List<String> getFilterKeys() {
            return null;
        }

        @Override
        public JSONObject getHeader() {
            return null;
        }

        @Override
        public int getRetryCount() {
            return 4;
        }

        @Override
        public int getWaitSeconds() {
            return 15;
        }

        @Override
        public long getSessionTimeout() {
            // 10*60*1000 = 600000 milliseconds.
            return 10*60*1000;
        }

        @Override
        public boolean isUploadEnabled() {
            return false;
        }

        @Override
        public List<String> getReportUrls() {
            return null;
        }
    }
}
