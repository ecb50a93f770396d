/*
 * Drives PopupToast on a Robolectric activity. A shown toast is a Dialog, reached through
 * ShadowDialog.getLatestDialog. The dialog is closed by a delayed task on the main looper, and the
 * test moves the looper clock forward by hand to run that task.
 */
package com.ss.android.newmedia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopupToastTest {

    @Test
    public void showsIconAndTextForItsDurationThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupToast toast = new PopupToast(activity);

        toast.show(R.drawable.bg_slide_hint, "Saved", 2000, Gravity.BOTTOM);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.icon).getVisibility());

        // Moving the main looper clock forward by the 2000 ms given to show runs the delayed
        // dismissal; without it the dialog would stay showing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nothingToShowOrCancelledShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupToast toast = new PopupToast(activity);
        // Icon 0 with empty text leaves nothing to display, so no dialog is created at all.
        toast.show(0, "");
        assertNull(ShadowDialog.getLatestDialog());

        // After cancel, even a toast with text creates no dialog, so the cancelled state lasts for
        // later show calls on this instance.
        toast.cancel();
        toast.show(0, "Saved");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
