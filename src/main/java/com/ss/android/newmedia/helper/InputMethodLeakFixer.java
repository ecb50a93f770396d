/*
 * Uses reflection on hidden InputMethodManager members to drop references that the process-wide
 * input method manager still holds to a finishing activity's views. fixLeak first checks that the
 * activity's service object is the static singleton. Below API 23 it also requires the current
 * root view to belong to the activity, then clears it. It then reports the window as dismissed,
 * resets window focus on older APIs, and clears the served-view fields through clearField. Any
 * reflection failure stops the remaining steps and is only logged.
 */
package com.ss.android.newmedia.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InputMethodLeakFixer {

    /**
     * Master switch checked first in fixLeak; when false, both overloads do nothing.
     */
    private static boolean enabled = true;

    /**
     * 传入一个正在退出的 Activity 对象，如果 InputMethodManager 对它有内存泄漏，能修复的话就修复它，否则不做任何事
     * 方法中会通过对应 View 所属 Activity 是否和传入 Activity 一致的方式判断是否有内存泄漏，如有其它地方内存泄漏干扰可能导致判断失败
     * @param finishingActivity
     */
    public static void fixLeak(Activity finishingActivity) {
        // Passes true, so each served-view field is cleared only when its view resolves to this
        // activity.
        fixLeak(finishingActivity, true);
    }

    /**
     * 传入一个正在退出的 Activity 对象，如果 InputMethodManager 对它有内存泄漏，能修复的话就修复它，否则不做任何事
     * 具体每个泄漏的成员的处理均与 fixLeak(Activity finishingActivity) 一致
     * @param finishingActivity
     * @param simpleCheckForAllFields
     *          true - 简单判断某个成员是否是 finishingActivity 内的 View，是则清除，不是则不清（fixLeak(Activity) 调用该方法）
     *          false - 不做判断，直接清除
     */
    public static void fixLeak(Activity finishingActivity, boolean simpleCheckForAllFields) {
        // Only an activity that is really finishing is handled, so a call made during a
        // configuration-change teardown leaves the manager untouched.
        if (!enabled || (finishingActivity == null) || !finishingActivity.isFinishing()) {
            return;
        }

        try {
            Object imManager = finishingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // sInstance is static, which is why get is called with null as the receiver.
            Field sInstanceField = InputMethodManager.class.getDeclaredField("sInstance");
            sInstanceField.setAccessible(true);

            // Returns when the activity's service differs from the singleton, since the fields
            // patched below would then belong to a different object.
            if (imManager != sInstanceField.get(null)) {
                return;
            }

            // API 23 及以上不处理 mCurRootView 和 startGettingWindowFocus
            final boolean API_23_plus = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

            // 1.先判断 InputMethodManager.sInstance.mCurRootView.mContext 是否是目标 Activity，如果不是，则说明该IMM对本次结束的Activity 无泄漏
            if (!API_23_plus) {

                final Field mCurRootViewField = InputMethodManager.class.getDeclaredField("mCurRootView");
                mCurRootViewField.setAccessible(true);

                final Object mCurRootView = mCurRootViewField.get(imManager);
                if (mCurRootView==null || !(mCurRootView instanceof View)) {
                    return;
                }

                final Activity activityFromView = getActivityFromView((View) mCurRootView);
                if (activityFromView != finishingActivity) {
                    // 该IMM对本次结束的Activity 无泄漏
                    return;
                }

                // The field is cleared only after its view has been traced to this activity, so a
                // root view owned by another live activity stays in place.
                mCurRootViewField.set(imManager, null);
            }

            // 2.调用InputMethodManager.#windowDismissed(appWindowToken);
            IBinder token = finishingActivity.getWindow().getDecorView().getWindowToken();
            // Skips the dismissal call when the decor view has no window token to report.
            if (null != token) {
                Method windowDismissedMethod = InputMethodManager.class.getDeclaredMethod("windowDismissed", IBinder.class);
                windowDismissedMethod.setAccessible(true);
                windowDismissedMethod.invoke(imManager, token);
            }

            // 3.调用InputMethodManager.#startGettingWindowFocus(null);
            if (!API_23_plus) {
                Method method = InputMethodManager.class.getDeclaredMethod("startGettingWindowFocus", View.class);
                method.setAccessible(true);
                // Wrapping null in an Object array makes invoke pass one null View argument
                // instead of treating null as an empty argument list.
                method.invoke(imManager, new Object[]{null});
            }

            // 4.依次判断下面三个值
            // InputMethodManager.#mServedView
            // InputMethodManager.#mNextServedView
            // InputMethodManager.#mLastSrvView
            Field callbackField = InputMethodManager.class.getDeclaredField("mServedView");
            callbackField.setAccessible(true);
            clearField(callbackField, imManager, finishingActivity, simpleCheckForAllFields);

            callbackField = InputMethodManager.class.getDeclaredField("mNextServedView");
            callbackField.setAccessible(true);
            clearField(callbackField, imManager, finishingActivity, simpleCheckForAllFields);

            // 华为设备上还需处理 mLastSrvView
            if (DeviceUtils.isHuawei()) {
                // The inner catch keeps a missing field from reaching the outer catch, so a device
                // without mLastSrvView still reaches the success log.
                try {
                    callbackField = InputMethodManager.class.getDeclaredField("mLastSrvView");
                    callbackField.setAccessible(true);
                    clearField(callbackField, imManager, finishingActivity, simpleCheckForAllFields);
                } catch (NoSuchFieldException e) {
                    // Not found
                }
            }

            Logger.debug("InputMethodManagerUtil", "fix memeory leak done " + finishingActivity);

        } catch (Throwable error) {
            Logger.debug("InputMethodManagerUtil", "fix memory leak exception: " + error);
        }
    }

    /**
     * With simpleCheck false, the field is nulled unconditionally, even when it references a view
     * of another activity.
     */
    private static void clearField(Field callbackField, Object inputManager, Activity finishingActivity, boolean simpleCheck) throws Throwable {
        if (simpleCheck) {
            final Object targetView = callbackField.get(inputManager);
            if (isViewOfActivity(targetView, finishingActivity)) {
                callbackField.set(inputManager, null);
            }
        } else {
            callbackField.set(inputManager, null);
        }
    }

    /**
     * Returns false for null or non-View values, so empty fields are left as they are.
     */
    private static boolean isViewOfActivity(Object obj, Activity targetActivity) {
        if (!(obj instanceof  View)) {
            return false;
        }
        View view = (View) obj;
        if (null == targetActivity) {
            return false;
        }
        Activity activity = getActivityFromView(view);
        return activity == targetActivity;
    }

    /**
     * Walks the chain of base contexts until it reaches an Activity. The Activity check must come
     * before the ContextWrapper check because an Activity is itself a ContextWrapper. The method
     * returns null for a null view, for a chain that ends without an Activity, or for a context
     * that is not a wrapper.
     */
    private static Activity getActivityFromView(View view) {
        Context context = view != null ? view.getContext() : null;
        Activity activity = null;
        while (context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                Logger.warn("InputMethodManagerUtil", "find non-ContextWrapper in view: " + context);
                break;
            }
        }
        return activity;
    }
}
