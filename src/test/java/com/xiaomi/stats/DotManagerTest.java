/*
 * Exercises the DotManager singleton, bound to a Robolectric XMPushService. enableDot opens a
 * reporting window of the given seconds, and addStat queues events into StatsCache. pollPacket
 * drains the queue in packets, each taking only part of the queued events, and returns null once
 * the window has closed.
 */
package com.xiaomi.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.channel.commonutils.stats.StatsCache;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.StatsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DotManagerTest {

    @Test
    public void pendingStatsLeaveInPacketsWithinTheSizeBudgetUntilTheWindowEnds() throws Exception {
        DotManager dots = DotManager.getInstance();
        dots.init(Robolectric.setupService(XMPushService.class));
        dots.enableDot(60);
        assertTrue(dots.isEnabled());
        // Twenty events with long labels are more than one packet takes, which the range check
        // below relies on.
        for (int i = 0; i < 20; i++) {
            StatsEvent stat = new StatsEvent();
            stat.setLabel("connection_established_to_push_server_" + i);
            dots.addStat(stat);
        }

        assertNotNull(dots.pollPacket());
        int left = StatsCache.getInstance().size();
        // Some but not all events remain, so the first packet stopped short of the whole queue.
        assertTrue(left > 0 && left < 20);
        while (StatsCache.getInstance().size() > 0) {
            assertNotNull(dots.pollPacket());
        }

        // A new duration restarts the window; once it has passed, nothing more is sent.
        dots.enableDot(1);
        dots.addStat(new StatsEvent());
        // Sleeping past the one-second window makes pollPacket return null and isEnabled false,
        // even with an event still queued.
        Thread.sleep(1100);
        assertNull(dots.pollPacket());
        assertFalse(dots.isEnabled());
    }
}
