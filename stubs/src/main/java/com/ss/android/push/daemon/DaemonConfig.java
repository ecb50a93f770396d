// Stand-in for the push daemon's DaemonConfig: the two services a daemon strategy keeps alive.
package com.ss.android.push.daemon;

public class DaemonConfig {
    public final DaemonConfiguration primary;
    public final DaemonConfiguration secondary;

    public DaemonConfig(DaemonConfiguration primary, DaemonConfiguration secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public static class DaemonConfiguration {
        public final String serviceName;

        public DaemonConfiguration(String serviceName) {
            this.serviceName = serviceName;
        }
    }
}
