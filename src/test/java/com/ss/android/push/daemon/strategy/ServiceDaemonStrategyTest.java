/*
 * Checks ServiceDaemonStrategy against Robolectric's ShadowApplication. startPrimary must start
 * and bind the service named by the config's first DaemonConfiguration. startSecondary, given a
 * class name that does not exist, must start nothing.
 */
package com.ss.android.push.daemon.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.android.push.daemon.DaemonConfig;
import com.xiaomi.push.service.XMPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceDaemonStrategyTest {

    @Test
    public void startsAndBindsTheConfiguredServiceAndSkipsAMissingOne() {
        Application app = RuntimeEnvironment.getApplication();
        // The first configuration names a real service class; the second names a class that is not
        // on the classpath.
        DaemonConfig config = new DaemonConfig(new DaemonConfig.DaemonConfiguration(XMPushService.class.getName()),
                new DaemonConfig.DaemonConfiguration("com.example.NoSuchService"));
        ServiceDaemonStrategy strategy = new ServiceDaemonStrategy();

        strategy.startPrimary(app, config);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XMPushService.class.getName(), started.getComponent().getClassName());
        // The started intent must carry exactly this action string.
        assertEquals("start_by_daemon_action", started.getAction());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // Clearing the recorded starts first means the null below can come only from
        // startSecondary.
        shadowOf(app).clearStartedServices();
        strategy.startSecondary(app, config);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
