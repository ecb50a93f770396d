/*
 * Checks that LocalSettings keeps one instance per preferences file once SettingsHolder is
 * initialised.
 */
package com.ss.android.a;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {

    @Test
    public void startupSettingsAreOneInstancePerPreferencesFile() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsHolder.init(app);
        // The one-argument form returns the same instance as naming local_settings.prefs, so that
        // is its default file.
        assertSame(LocalSettings.getInstance(app), LocalSettings.getInstance(app, "local_settings.prefs"));
        assertNotSame(LocalSettings.getInstance(app), LocalSettings.getInstance(app, "other.prefs"));
    }
}
