// Stand-in for Facebook Audience Network's AdSettings (ads): keeps the test devices.
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static synchronized void addTestDevices(Collection<String> devices) {
        testDevices.addAll(devices);
    }
}
