package com.ss.android.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.uiview.R;

/**
 * A toast shown as its own window, with caller-supplied view, duration and gravity. Showing and
 * the timed hide both run as messages on the main looper.
 */
public class SuperToast {
	public static final int LENGHT_FOREVER = -1;
	public static final int LENGTH_LONG = 1;
	public static final int LENGTH_SHORT = 0;
    private final static int ACTION_HIDE = 0;
    private final static int ACTION_SHOW = 1;

    private long mDuration;
    private View mToastView;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private int mGravity= 0;

    /**
     * This handler is bound to the main looper, so the addView and timed removeView calls always
     * run on the main thread, whichever thread called show().
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_HIDE) {
                // Skips the removal when the view was never added or has already been taken off,
                // for example by cancel().
                if (mToastView != null) {
                    if (mToastView.getParent() != null) {
                        mWindowManager.removeView(mToastView);
                    }
                }

            } else if (msg.what == ACTION_SHOW) {
                View view = mToastView;
                if (view != null) {
                    // Default params are built only once. Params passed to setLayoutParams before
                    // the first show are used unchanged, and so is gravity set after the first
                    // show.
                    if (mLayoutParams == null) {
                        mLayoutParams = new WindowManager.LayoutParams();
                        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        mLayoutParams.format = PixelFormat.TRANSLUCENT;
                        mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
                        mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        mLayoutParams.setTitle("Toast");
                        // A gravity of 0 means unset: the view sits bottom-centre, raised 80dp. At
                        // a display density of 2.0 that is y = 160 px.
                        if(mGravity==0) {
                            mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            mLayoutParams.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                                    mContext.getResources().getDisplayMetrics());
                        }else{
                            mLayoutParams.gravity=mGravity;
                        }
                    }

                    // A repeated show() takes the view off first, so addView is not handed a view
                    // that still has a parent.
                    if (view.getParent() != null) {
                        mWindowManager.removeView(view);
                    }

                    // Assigned only here. The hide path and cancel() use this field, and they
                    // reach it only when the view has a parent, which this step gives it.
                    mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    mWindowManager.addView(view, mLayoutParams);
                    // A duration of zero or below queues no hide, so the view stays until
                    // cancel(). A hide queued by an earlier show is left in the queue.
                    if (mDuration > 0) {
                        mHandler.sendEmptyMessageDelayed(ACTION_HIDE, mDuration);
                    }
                }

            }
        }
    };

    public SuperToast(Context context) {
        mContext = context;
    }

    public static SuperToast makeText(Context context, CharSequence text, long duration){
        SuperToast toast = new SuperToast(context);
        // The layout must hold a TextView with id text and an ImageView with id icon. The icon
        // starts hidden until setIcon supplies a drawable.
        View v = View.inflate(context, R.layout.popup_toast, null);
        v.setBackgroundResource(R.drawable.bg_slide_hint);
        v.findViewById(R.id.icon).setVisibility(View.GONE);
        toast.setView(v);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.  Usually your {@link Context} object.
     * @param resId    The resource id for the string resource to use.  Can be formatted text.
     * @param duration How long to display the message.  {@link #LENGTH_SHORT}, {@link #LENGTH_LONG}
     *                 or a duration in milliseconds; non-positive values keep it shown.
     */
    public static SuperToast makeText(Context context, int resId, long duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        if (mToastView == null) {
            throw new RuntimeException("setView must have been called");
        }
        // Only queues the show. The view is added later, when the main looper handles the message.
        mHandler.sendEmptyMessage(ACTION_SHOW);
    }

    /**
     * Close the view if it's showing, or don't show it if it isn't showing yet.
     * You do not normally have to call this.  Normally view will disappear on its own
     * after the appropriate duration.
     */
    public void cancel() {
        // Queued messages are dropped first, so a pending show cannot put the view back after the
        // removal below.
        mHandler.removeMessages(ACTION_HIDE);
        mHandler.removeMessages(ACTION_SHOW);

        if (mToastView != null) {
            if (mToastView.getParent() != null) {
                mWindowManager.removeView(mToastView);

            }
        }
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
    }

    public void setView(View view) {
        mToastView = view;
    }

    /**
     * Return the view.
     *
     * @see #setView
     */
    public View getView() {
        return mToastView;
    }

    /**
     * Update the text in a Toast from a string resource.
     *
     * @param resId The string resource for the Toast.
     */
    public void setText(int resId) {
        setText(mContext.getText(resId));
    }

    /**
     * Update the text in a Toast that was previously created using one of the makeText() methods.
     *
     * @param s The new text for the Toast.
     */
    public void setText(CharSequence s) {
        if (mToastView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        // setText works only on views that contain a TextView with id text; any other view throws.
        TextView tv = (TextView) mToastView.findViewById(R.id.text);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }

    /**
     * Update the icon in a Toast that was previously created using one of the makeText() methods.
     *
     * @param resId The new icon for the Toast.
     */
    public void setIcon(@DrawableRes int resId) {
        setIcon(mContext.getResources().getDrawable(resId));
    }

    /**
     * Update the icon in a Toast that was previously created using one of the makeText() methods.
     *
     * @param drawable The new icon for the Toast; null hides the icon.
     */
    public void setIcon(Drawable drawable) {
        if (mToastView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        ImageView imageView = (ImageView) mToastView.findViewById(R.id.icon);
        if (imageView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        imageView.setImageDrawable(drawable);
        // A null drawable hides the icon as GONE, so it takes no space.
        imageView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Set how long to show the view for.
     *
     * @param duration {@link #LENGTH_SHORT}, {@link #LENGTH_LONG} or the duration in milliseconds
     */
    public void setDuration(long duration) {
        // The values 0 and 1 are read as LENGTH_SHORT (2000 ms) and LENGTH_LONG (3500 ms). Any
        // other value is taken as milliseconds, and negative ones such as LENGHT_FOREVER keep the
        // view shown.
        if (duration == LENGTH_SHORT) {
            mDuration = 2000;
        } else if (duration == LENGTH_LONG) {
            mDuration = 3500;
        } else {
            mDuration = duration;
        }
    }

    /**
     * Set the gravity
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /**
     * Return the gravity
     */
    public int getGravity() {
        return mGravity;
    }

    /**
     * Return the duration.
     *
     * @see #setDuration
     */
    public long getDuration() {
        return mDuration;
    }
}
