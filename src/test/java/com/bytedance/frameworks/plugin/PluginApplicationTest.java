/*
 * Checks two parts of the application's start-up hooks. After the application has been created,
 * the activity thread's static package manager must be a dynamic proxy whose handler is a
 * PackageManagerHook. A launch record for a stub activity that carries a target intent and
 * ActivityInfo in its extras must come out of the activity thread's handler pointing at the
 * target. A second test drives ProviderHook instances through a small proxied interface, to show
 * that each hook maps its own authority to its own stub.
 */
package com.bytedance.frameworks.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.bytedance.frameworks.plugin.proxy.PackageManagerHook;
import com.bytedance.frameworks.plugin.proxy.ProviderHook;
import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.setting.AboutActivity;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Config makes Robolectric create PluginApplication, so its onCreate has run before each test body
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class PluginApplicationTest {

    @Test
    public void onCreateHooksPackageLookupsAndTurnsAStubLaunchIntoItsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        // The field is read reflectively because it is a hidden static. Proxy.getInvocationHandler
        // throws IllegalArgumentException when the object is not a dynamic proxy, so this line
        // also fails if no proxy was installed.
        Object packageManager = ReflectionHelpers.getStaticField(activityThread, "sPackageManager");
        assertTrue(Proxy.getInvocationHandler(packageManager) instanceof PackageManagerHook);

        // A launch of a stub activity that carries its target goes to the activity thread's
        // handler, whose hook swaps in the target before the launch runs.
        Handler handler = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(activityThread, "currentActivityThread"), "mH");
        // AboutActivity is the real target. The intent names MainActivity and carries the target's
        // intent and its resolved ActivityInfo under the two extra keys that the handler's hook is
        // expected to use.
        ComponentName target = new ComponentName(app, AboutActivity.class);
        Intent stub = new Intent(app, MainActivity.class)
                .putExtra("target_intent", new Intent().setComponent(target))
                .putExtra("target_activityinfo", app.getPackageManager().getActivityInfo(target, 0));
        // The record is built empty through reflection and only its intent is set, so a non-null
        // activityInfo afterwards can only have come from the swap.
        Object launch = ReflectionHelpers.callConstructor(Class.forName("android.app.ActivityThread$ActivityClientRecord"));
        ReflectionHelpers.setField(launch, "intent", stub);
        // dispatchMessage runs the handler's code at once on this thread, so no looper idling is
        // needed; the message carries code 100 with the record as its object.
        handler.dispatchMessage(Message.obtain(handler, 100, launch));
        // Both the record's intent and its activityInfo must now name AboutActivity, not the
        // MainActivity stub.
        assertEquals(AboutActivity.class.getName(),
                ReflectionHelpers.<Intent>getField(launch, "intent").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), ReflectionHelpers.<ActivityInfo>getField(launch, "activityInfo").name);
    }

    /**
     * A one-method interface shaped like a provider's getType, so a ProviderHook can be exercised
     * through a plain dynamic proxy without a real provider.
     */
    public interface Provider {
        String getType(Uri uri);
    }

    /**
     * The target returns the authority of whatever URI reaches it, so the string a call returns
     * shows the authority the call carried once it had passed through the hook.
     */
    private static Provider hooked(ProviderHook hook) {
        hook.setTarget((Provider) Uri::getAuthority);
        return (Provider) Proxy.newProxyInstance(Provider.class.getClassLoader(), new Class<?>[]{Provider.class}, hook);
    }

    @Test
    public void eachProviderHookSendsItsTargetToItsOwnStub() {
        // Two hooks exist at the same time with different pairs; each call must come back with its
        // own hook's stub, not the other hook's.
        Provider photos = hooked(new ProviderHook("stub.one", "plugin.photos"));
        Provider notes = hooked(new ProviderHook("stub.two", "plugin.notes"));
        assertEquals("stub.one", photos.getType(Uri.parse("content://plugin.photos/1")));
        assertEquals("stub.two", notes.getType(Uri.parse("content://plugin.notes/1")));
    }
}
