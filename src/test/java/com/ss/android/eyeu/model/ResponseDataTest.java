/*
 * Parses small JSON bodies with Gson into ResponseData and checks isSuccess: true for message
 * SUCCESS with errcode 0, false when errcode is non-zero, the message differs or the message is
 * absent.
 */
package com.ss.android.eyeu.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseDataTest {

    private static boolean success(String json) {
        return new Gson().fromJson(json, ResponseData.class).isSuccess();
    }

    @Test
    public void successNeedsMessageSuccessAndNoErrorCode() {
        assertTrue(success("{\"message\":\"SUCCESS\",\"errcode\":0}"));
        assertFalse(success("{\"message\":\"success\",\"errcode\":3}"));
        assertFalse(success("{\"message\":\"error\",\"errcode\":0}"));
        assertFalse(success("{\"errcode\":0}"));
    }
}
