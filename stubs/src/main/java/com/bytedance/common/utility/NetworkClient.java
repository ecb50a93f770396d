// Stands in for the vendor's NetworkClient (com.bytedance.common.utility): holds the process-wide
// client that the app sets at start.
package com.bytedance.common.utility;

public abstract class NetworkClient {
    private static NetworkClient sDefault;

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }
}
