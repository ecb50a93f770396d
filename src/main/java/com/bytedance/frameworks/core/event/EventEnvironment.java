/*
 * Gives Event its network type code and its fallback session id through a provider. The default
 * provider used here returns 0, which Event labels "none", and -1, so an event created without its
 * own id keeps -1.
 */
package com.bytedance.frameworks.core.event;

/**
 * 提供网络状况和sessionID.
 */
public final class EventEnvironment {
    private static EnvironmentProvider provider = new DefaultEnvironmentProvider();

    static int getNetworkType() {
        return provider.getNetworkType();
    }

    static long getSessionId() {
        return provider.getSessionId();
    }

    public interface EnvironmentProvider {
        int getNetworkType();

        long getSessionId();
    }

    public static class DefaultEnvironmentProvider implements EnvironmentProvider {

        @Override
        public int getNetworkType() {
            return 0;
        }

        @Override
        public long getSessionId() {
            return -1;
        }
    }

}
