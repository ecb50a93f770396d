/*
 * Calls the hijack path store API through a Retrofit service against a StubServer started per
 * test. The test checks that a request within the given maximum length gets the path list, and
 * that a request with a small maximum fails.
 */
package com.ss.android.newmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bytedance.ttnet.BaseRetrofitConfig;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.ss.android.common.util.CommonConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IMediaApiTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void blacklistComesWithinTheMaxLengthAndFailsOverIt() throws Exception {
        IMediaApi api = RetrofitUtils.createService(RetrofitUtils.createSsRetrofit(
                CommonConstants.API_URL_PREFIX_I, new BaseRetrofitConfig(), null), IMediaApi.class);
        // 4096 is the maximum length passed; the body comes back as a generic Map of the JSON
        // answer.
        Map<?, ?> answer = (Map<?, ?>) api.getHijackUrlPathStore(4096).execute().body();
        assertEquals("success", answer.get("message"));
        assertEquals(Arrays.asList("/eyeu/feed/follow/", "/eyeu/user/home/", "/im/image/upload/"),
                ((Map<?, ?>) answer.get("data")).get("path_list"));
        try {
            // With a maximum of 32 the answer does not fit, and execute throws IOException; if it
            // returns instead, fail() ends the test.
            api.getHijackUrlPathStore(32).execute();
            fail();
        } catch (IOException expected) {
        }
    }
}
