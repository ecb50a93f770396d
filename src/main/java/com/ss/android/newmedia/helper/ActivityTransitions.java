/*
 * Chooses a pair of enter and exit animation resource ids from an integer transition type and
 * applies the pair to an activity. applyEnterTransition is used when an activity opens and
 * applyExitTransition when it closes, and the types 0 to 5 have matching cases in both methods.
 * Unknown types get the same pair as type 0 when enabled is false. The chosen pair goes to
 * TransitionAwareActivity.applyPendingTransition when the activity implements that type, and to
 * overridePendingTransition otherwise. The animation fields are public and non-final, so any
 * reassignment changes the animations picked by both methods from then on.
 */
package com.ss.android.newmedia.helper;

import android.app.Activity;
import android.os.Build;

import com.ss.android.common.R;
import com.ss.android.newmedia.activity.TransitionAwareActivity;

public class ActivityTransitions {

    /**
     * Resource ids read each time a transition is chosen, so they must hold valid anim ids or
     * none.
     */
    public static int slideInLeft = R.anim.slide_in_left;
    public static int slideOutRight = R.anim.slide_out_right;
    public static int slideInRight = R.anim.slide_in_right;
    public static int slideOutLeft = R.anim.slide_out_left;

    public static int slideInLeftTop = R.anim.slide_in_left_top;
    public static int slideOutRightBottom = R.anim.slide_out_right_bottom;

    public static int slideInRightBottom = R.anim.slide_in_right_bottom;
    public static int slideOutLeftTop = R.anim.slide_out_left_top;

    public static int slideInFromBottomQuick = R.anim.slide_in_from_bottom_quick;

    public static int slideInFromBottomWithBezier = R.anim.slide_in_from_bottom_with_bezier;
    public static int slideOutToBottomQuick = R.anim.slide_out_to_bottom_quick;

    public static int slideOutToBottomWithBezier = R.anim.slide_out_to_bottom_with_bezier;
    public static int halfFadeInWithBezier = R.anim.half_fade_in_with_bezier;

    public static int halfFadeIn = R.anim.half_fade_in;
    public static int halfFadeOut = R.anim.half_fade_out;
    public static int halfFadeOutWithBezier = R.anim.half_fade_out_with_bezier;

    public static int pageStay = R.anim.page_stay;

    public static int slideInRightWithBezier = R.anim.slide_in_right_with_bezier;
    public static int slideOutRightWithBezier = R.anim.slide_out_right_with_bezier;
    public static int scaleInWithBezier = R.anim.scale_in_with_bezier;
    public static int scaleOutWithBezier = R.anim.scale_out_with_bezier;

    public static int slideInRightNew = R.anim.slide_in_right_new;
    public static int slideOutRightNew = R.anim.slide_out_right_new;
    public static int scaleInNormal = R.anim.scale_in_normal;
    public static int scaleOutNormal = R.anim.scale_out_normal;

    /**
     * A resource id of 0 asks overridePendingTransition for no animation, so type 1 disables both
     * animations.
     */
    public static int none = 0;

    /**
     * Selects the alternate scale and Bezier pairs for types 0 and 5; other code can only read it
     * through isEnabled.
     */
    private static boolean enabled = false;

    /**
     * A null activity returns without doing anything, so callers need not check for null.
     */
    public static void applyEnterTransition(final Activity activity, final int type) {
        if (activity == null) {
            return;
        }

        int enterAnimation = slideInRight;
        int exitAnimation = pageStay;

        switch (type) {
            // Example: with enabled true on API 21 or later, the result is slideInRightWithBezier
            // plus scaleOutWithBezier; with enabled false, it is slideInRight plus pageStay, which
            // matches the default.
            case 0:
                if (enabled) {
                    // The Bezier variants are picked only on LOLLIPOP (API 21) and later, and
                    // older releases fall back to the non-Bezier resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        enterAnimation = slideInRightWithBezier;
                        exitAnimation = scaleOutWithBezier;
                    } else {
                        enterAnimation = slideInRightNew;
                        exitAnimation = scaleOutNormal;
                    }
                } else {
                    enterAnimation = slideInRight;
                    exitAnimation = pageStay;
                }
                break;
            case 1:
                enterAnimation = none;
                exitAnimation = none;
                break;
            case 2:
                enterAnimation = slideInRightBottom;
                exitAnimation = slideOutLeftTop;
                break;
            case 3:
                // Type 3 slides the new screen up from the bottom and half-fades the one beneath
                // it, with the API 21 check choosing between Bezier and quick resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    enterAnimation = slideInFromBottomWithBezier;
                    exitAnimation = halfFadeOutWithBezier;
                } else {
                    enterAnimation = slideInFromBottomQuick;
                    exitAnimation = halfFadeOut;
                }
                break;
            case 4:
                enterAnimation = halfFadeIn;
                exitAnimation = halfFadeOut;
                break;
            // Unlike the other cases, the enter animation is read straight from R.anim rather than
            // from a reassignable field, so changing the fields does not affect it.
            case 5:
                enterAnimation = R.anim.picture_fade_in;
                if (enabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        exitAnimation = scaleOutWithBezier;
                    } else {
                        exitAnimation = scaleOutNormal;
                    }
                } else {
                    exitAnimation = pageStay;
                }
                break;
            default:
                enterAnimation = slideInRight;
                exitAnimation = pageStay;
                break;
        }

        // The activity's own hook takes priority, so an activity can intercept or adjust the pair
        // before it is applied.
        if (activity instanceof TransitionAwareActivity) {
            ((TransitionAwareActivity) activity).applyPendingTransition(enterAnimation, exitAnimation);
        } else {
            activity.overridePendingTransition(enterAnimation, exitAnimation);
        }
    }

    /**
     * Mirrors applyEnterTransition with reversed roles: the closing activity slides or fades out
     * while the revealed one stays put or scales back in.
     */
    public static void applyExitTransition(Activity activity, int type) {
        if (activity == null) {
            return;
        }

        int enterAnimation = pageStay;
        int exitAnimation = slideOutRight;
        switch (type) {
            case 0:
                if (enabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        enterAnimation = scaleInWithBezier;
                        exitAnimation = slideOutRightWithBezier;
                    } else {
                        enterAnimation = scaleInNormal;
                        exitAnimation = slideOutRightNew;
                    }
                } else {
                    enterAnimation = pageStay;
                    exitAnimation = slideOutRight;
                }
                break;
            case 1:
                enterAnimation = none;
                exitAnimation = none;
                break;
            case 2:
                enterAnimation = slideInLeftTop;
                exitAnimation = slideOutRightBottom;
                break;
            // Reverses type 3 of the enter method: the closing screen slides down to the bottom
            // while the one beneath it half-fades back in.
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    enterAnimation = halfFadeInWithBezier;
                    exitAnimation = slideOutToBottomWithBezier;
                } else {
                    enterAnimation = halfFadeIn;
                    exitAnimation = slideOutToBottomQuick;
                }
                break;
            case 4:
                enterAnimation = halfFadeIn;
                exitAnimation = halfFadeOut;
                break;
            // The exit animation is always picture_slide_out_bottom here, and only the enter
            // animation of the revealed screen depends on enabled and the API level.
            case 5:
                exitAnimation = R.anim.picture_slide_out_bottom;
                if (enabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        enterAnimation = scaleInWithBezier;
                    } else {
                        enterAnimation = scaleInNormal;
                    }
                } else {
                    enterAnimation = pageStay;
                }
                break;
            default:
                enterAnimation = pageStay;
                exitAnimation = slideOutRight;
                break;
        }

        if (activity instanceof TransitionAwareActivity) {
            ((TransitionAwareActivity) activity).applyPendingTransition(enterAnimation, exitAnimation);
        } else {
            activity.overridePendingTransition(enterAnimation, exitAnimation);
        }
    }

    /**
     * Lets callers see which animation set types 0 and 5 will use.
     */
    public static boolean isEnabled() {
        return enabled;
    }

}
