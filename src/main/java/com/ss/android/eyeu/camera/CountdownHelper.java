/*
 * Runs a visible countdown on a TextView: a java.util.Timer fires every second and posts each tick
 * to the view's thread, which shows the remaining number with an overshooting scale animation and
 * then decrements it. When the number reaches zero, that tick calls stop to cancel the timer and
 * clear and hide the text, then notifies the listener. The finished flag records whether start or
 * stop ran last.
 */
package com.ss.android.eyeu.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownHelper {

    private Timer timer;
    private TimerTask task;
    private int initialCount;
    private Listener listener;
    private TextView textView;
    private int remaining;

    private Animation tickAnimation;

    private static final String TAG = CountdownHelper.class.getSimpleName();

    private boolean finished = true;

    public CountdownHelper(int initCount, TextView text) {
        timer = null;
        task = null;
        this.initialCount = initCount;
        this.textView = text;

        // One animation is loaded here and replayed on every tick; its 300 ms fits inside the
        // one-second interval.
        tickAnimation = AnimationUtils.loadAnimation(
                this.textView.getContext(), R.anim.scale_in);
        tickAnimation.setInterpolator(new OvershootInterpolator());
        tickAnimation.setDuration(300);
    }

    public interface Listener {
        void onFinish();
    }

    public void setListener(Listener l) {
        this.listener = l;
    }

    public void setCount(int count) {
        this.initialCount = count;
    }

    public void start() {
        if (null == timer) {
            timer = new Timer();
        }

        if (null == task) {
            // remaining is reset only when a new task is built. With initialCount 3 the view shows
            // 3, 2 and 1 at 0, 1 and 2 seconds, and the tick at 3 seconds finds 0 and finishes.
            remaining = initialCount;
            task = new TimerTask() {
                @Override
                public void run() {
                    textView.post( () -> {
                        if (0 == remaining) {
                            stop();
                            // A listener must be set before the count runs out, since it is called
                            // here directly.
                            listener.onFinish();
                        } else {
                            Logger2.debug(TAG, "onTick --> " + remaining);
                            textView.setText(String.valueOf(remaining));
                            if (textView.getVisibility() != View.VISIBLE) {
                                textView.setVisibility(View.VISIBLE);
                            }
                            textView.startAnimation(tickAnimation);
                            remaining--;
                        }

                    });
                }
            };
        }

        // Delay 0 shows the first number at once. A TimerTask can be scheduled only once, so a
        // repeat start must follow a stop.
        timer.schedule(task, 0, 1000);
        finished = false;
    }

    public void stop() {
        if (null != timer) {
            // A cancelled Timer cannot schedule again, so it is dropped and the next start creates
            // a fresh one.
            timer.cancel();
            timer = null;
        }

        if (null != task) {
            task.cancel();
            task = null;
        }

        remaining = initialCount;
        textView.setText("");
        textView.setVisibility(View.GONE);
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
