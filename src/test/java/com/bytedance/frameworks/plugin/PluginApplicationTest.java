package com.bytedance.frameworks.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class PluginApplicationTest {

    @Test
    public void startsAsTheApplicationAndLeavesActivitiesWorking() {
        // onCreate ran with whatever process branch the checks chose, without throwing.
        assertSame(RuntimeEnvironment.getApplication(), PluginApplication.getAppContext());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
