package com.ss.android.eyeu.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.gallery.SelectMediaActivity;
import com.ss.android.eyeu.social.SocialTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class PublishPostActivityTest {

    private static Intent picked(int type, String... paths) {
        return new Intent().putExtra("paths", paths).putExtra("type", type);
    }

    @Test
    public void composesFromPickedMediaAndPicksAgainOnBack() {
        PublishPostActivity activity = Robolectric.buildActivity(PublishPostActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectMediaActivity.class.getName(), pick.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(1, "/sdcard/a.jpg", "/sdcard/b.jpg"));
        ImageView badge = activity.findViewById(R.id.post_type);
        assertEquals(R.drawable.ic_multi_pic, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());

        // Back picks again; a video gets the play button and no badge.
        SocialTestSupport.click(activity.findViewById(R.id.back));
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(2, "/sdcard/c.mp4"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
