package com.ss.android.eyeu.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bottom panel that sends media to another app: one button per channel, and "more" for the
 * system chooser. It is the root of the layout a screen's share stub inflates.
 */
public class SharePopupView extends LinearLayout {
    /**
     * channelPackages must have at least this many entries, or the constructor loop throws.
     */
    private static final int[] channelNames = new int[]{
            R.string.app_instagram, R.string.app_facebook, R.string.app_messenger,
            R.string.app_whatsapp, R.string.app_twitter, R.string.share_more
    };
    /**
     * Index-aligned with channelNames; null opens the chooser.
     */
    private static final String[] channelPackages = new String[]{
            "com.instagram.android", "com.facebook.katana", "com.facebook.orca",
            "com.whatsapp", "com.twitter.android", null
    };

    private Activity activity;
    private int[] types;
    private Uri[] uris;
    private String text;
    private ChannelClickListener channelClickListener;

    public interface ChannelClickListener {
        void onChannelClick(String channel);

        /**
         * callback is set only for Instagram: the popup shares once it is called, after the
         * listener has had the chance to replace the media with setSharedMediaUri. Other channels
         * get null and are shared at once.
         */
        void onChannelClickWithCallback(String channel, DismissListener callback);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public SharePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Swallows touches so they do not reach the screen under the panel.
        setClickable(true);
        // 16 dp above and below each label.
        int padding = DensityUtils.dip2px(context, 16);
        for (int i = 0; i < channelNames.length; i++) {
            final String name = context.getString(channelNames[i]);
            final String packageName = channelPackages[i];
            TextView button = new TextView(context);
            button.setText(name);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChannelSelected(name, packageName);
                }
            });
            // Width 0 with weight 1 splits the row equally: six buttons, one sixth each.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Hidden until slideIn.
        setVisibility(GONE);
    }

    /**
     * types holds the media type (1 photo, 2 video, 3 gif) of each uri; text, when not null, goes
     * along as the message.
     */
    public void show(Activity activity, int[] types, Uri[] uris, String text) {
        // Only stores what to share. The panel appears on slideIn, and nothing is sent before a
        // channel is tapped.
        this.activity = activity;
        this.types = types;
        this.uris = uris;
        this.text = text;
    }

    /**
     * The album's form; the trailing number is not used by the popup.
     */
    public void show(Activity activity, int[] types, Uri[] uris, String text, int from) {
        show(activity, types, uris, text);
    }

    /**
     * Meant for the Instagram listener, before it calls back.
     */
    public void setSharedMediaUri(Uri[] uris) {
        this.uris = uris;
    }

    public void setChannelClickListener(ChannelClickListener listener) {
        this.channelClickListener = listener;
    }

    public void slideIn() {
        setVisibility(VISIBLE);
        // Before the first layout the height is 0 and the panel just appears.
        setTranslationY(getHeight());
        // Clearing the listener stops an earlier slideOut's end listener, still on the shared
        // animator, from hiding the panel after it slides in.
        animate().translationY(0).setDuration(200).setListener(null).start();
    }

    public void slideOut() {
        animate().translationY(getHeight()).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }
                }).start();
    }

    private void onChannelSelected(String name, final String packageName) {
        // Without a listener every channel shares at once.
        if (channelClickListener != null) {
            if ("com.instagram.android".equals(packageName)) {
                channelClickListener.onChannelClickWithCallback(name, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        share(packageName);
                    }
                });
                return;
            }
            // Other channels are reported with a null callback and shared right away.
            channelClickListener.onChannelClickWithCallback(name, null);
        }
        share(packageName);
    }

    /**
     * Sends to the channel's app, or through the chooser when it has none or it is not installed.
     */
    private void share(String packageName) {
        Intent intent;
        // One uri goes as a single stream. More than one goes as a list with ACTION_SEND_MULTIPLE.
        if (uris.length == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris[0]);
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    new ArrayList<>(Arrays.asList(uris)));
        }
        intent.setType(getMimeType());
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the receiving app read content uris it could not open itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (packageName == null) {
                activity.startActivity(Intent.createChooser(intent, null));
            } else {
                // A copy gets the package, so the fallback below still uses the intent without
                // one.
                activity.startActivity(new Intent(intent).setPackage(packageName));
            }
        } catch (ActivityNotFoundException e) {
            // The channel's app is not installed, so the system chooser opens instead.
            activity.startActivity(Intent.createChooser(intent, null));
        }
        // Slides out once an app or the chooser has started.
        slideOut();
    }

    /**
     * One type for all the media, or any type when they are mixed.
     */
    private String getMimeType() {
        String mimeType = null;
        for (int type : types) {
            // Any type other than 2 or 3 counts as an image.
            String current = type == 2 ? "video/*" : type == 3 ? "image/gif" : "image/*";
            if (mimeType != null && !mimeType.equals(current)) {
                return "*/*";
            }
            mimeType = current;
        }
        return mimeType;
    }
}
