/*
 * Calls the carrier-flow API through a Retrofit service built the way the app builds it, with a
 * StubServer started per test. The test queries a carrier, reports used data with an order,
 * queries again to see the stored total, and queries a carrier the server does not know.
 */
package com.ss.android.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttnet.BaseRetrofitConfig;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.ss.android.common.util.CommonConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IMobileFlowApiTest {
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
    public void reportedUseAndAnOrderChangeWhatTheCarrierQueryAnswers() throws Exception {
        IMobileFlowApi api = RetrofitUtils.createService(RetrofitUtils.createSsRetrofit(
                CommonConstants.API_URL_PREFIX_I, new BaseRetrofitConfig(), null), IMobileFlowApi.class);
        MobileFlowBean before = api.getCarrierFlow("China Mobile").execute().body();
        assertTrue(before.isSupport() && before.isCarrierData());
        assertFalse(before.isOrderFlow());
        // The carrier starts with 204800 and no order.
        assertEquals(204800, before.getFlow());

        Map<String, String> params = new HashMap<>();
        params.put("carrier", "China Mobile");
        params.put("used_flow", "4800");
        params.put("is_order_flow", "1");
        // The update's raw body is wrapped by MobileFlowBean.init, which marks the result as
        // initialised.
        MobileFlowBean updated = MobileFlowBean.init(api.updateCarrierFlow(params).execute().body());
        assertTrue(updated.isInit() && updated.isOrderFlow());
        // Worked through: 204800 − 4800 used = 200000, and the order adds 1048576, so the new
        // total is 1248576.
        assertEquals(200000 + 1048576, updated.getFlow());
        assertTrue(updated.getUpdateTime() > before.getUpdateTime());
        // The server keeps the new total, so a later query returns the same figure.
        assertEquals(updated.getFlow(), api.getCarrierFlow("China Mobile").execute().body().getFlow());

        // An unknown carrier is answered with isSupport false rather than an error.
        assertFalse(api.getCarrierFlow("No Carrier").execute().body().isSupport());
    }
}
