/*
 * Tests native crash setup and the Java side of a crash dump. init must create its directory in
 * the cache dir and set a static flag. JniToJava must append the Java stack to the dump file,
 * while passing callbacks only the native text.
 */
package com.bytedance.article.common.nativecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeCrashInitTest {

    @Test
    public void initRegistersTheHandlerInTheCacheDir() {
        Application app = RuntimeEnvironment.getApplication();
        NativeCrashInit.init(app, "native_crash", "crash_", "eyeu");
        assertTrue(new File(app.getCacheDir(), "native_crash").isDirectory());
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(NativeCrashInit.class, "initialized"));
    }

    @Test
    public void javaStackIsAppendedAndCallbacksGetTheNativePartOnly() throws Exception {
        File dump = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crash_1.log");
        Files.write(dump.toPath(), "signal 11\nlibttnativecrash.so frame\npc 0042\n".getBytes("UTF-8"));
        List<String> stacks = new ArrayList<>();
        JniToJava.registerCallBack(stacks::add);

        // This is called on the test thread, so the stack written to the file names this test
        // class.
        JniToJava.getJavaStack("main", dump.getPath());

        assertTrue(new String(Files.readAllBytes(dump.toPath()), "UTF-8").contains(getClass().getName()));
        assertEquals(1, stacks.size());
        // The library frame line is dropped and the remaining lines are joined without newlines:
        // "signal 11" + "pc 0042".
        assertEquals("signal 11pc 0042", stacks.get(0));
    }
}
