/*
 * Checks that ThemeHelper applies the theme an activity asks for through ThemeActivity, and that
 * day themes map to themselves.
 */
package com.ss.android.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.TypedArray;

import com.ss.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {

    public static class VideoActivity extends Activity implements ThemeHelper.ThemeActivity {
        @Override
        public int getThemeId() {
            return ThemeMapper.mapTheme(R.style.Theme_Video);
        }
    }

    @Test
    public void activityGetsItsOwnThemeAndDayThemesStayWhileNightModeIsOff() {
        assertTrue(ThemeHelper.isSupported());
        // A day theme maps to itself. The test name ties this to night mode being off.
        assertEquals(R.style.Theme_Light_NoActionBar, ThemeMapper.mapTheme(R.style.Theme_Light_NoActionBar));

        // get() without create() gives the activity before onCreate runs.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).get();
        ThemeHelper.applyTheme(activity);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowFullscreen});
        // A fullscreen value of true shows that the mapped video theme reached the activity.
        assertTrue(a.getBoolean(0, false));
        a.recycle();
    }
}
