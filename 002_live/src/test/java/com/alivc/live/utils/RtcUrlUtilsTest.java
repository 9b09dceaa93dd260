package com.alivc.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtcUrlUtilsTest {

    @Test
    public void urlParsing() {
        HashMap<String, String> params = RtcUrlUtils.parseUrlParams(
                "artc://live.example.com/push/room_1?sdkAppId=app&userId=u-1&timestamp=4102444800&token=a=b&flag");
        assertEquals("room_1", RtcUrlUtils.getChannelId(params));
        assertEquals("app", params.get("sdkAppId"));
        assertEquals("u-1", params.get("userId"));
        assertEquals("a=b", params.get("token"));
        assertFalse(params.containsKey("flag"));
        assertEquals(4102444800L, RtcUrlUtils.parseLong(params.get("timestamp")));
        assertEquals("c2", RtcUrlUtils.getChannelId(RtcUrlUtils.parseUrlParams("artc://h/push/c1?channelId=c2")));
        assertNull(RtcUrlUtils.getChannelId(RtcUrlUtils.parseUrlParams("artc://host?userId=u")));
        assertTrue(RtcUrlUtils.parseUrlParams(null).isEmpty());

        assertEquals(0, RtcUrlUtils.parseLong("soon"));
        assertEquals(0, RtcUrlUtils.parseLong(null));
        assertTrue(RtcUrlUtils.checkAuthParams("c", "u", "app", "tk", 1));
        assertFalse(RtcUrlUtils.checkAuthParams("c", "u", "app", "tk", 0));
        assertFalse(RtcUrlUtils.checkAuthParams("c", "u", "", "tk", 1));
        assertFalse(RtcUrlUtils.checkAuthParams("c", null, "app", "tk", 1));
    }

    @Test
    public void idRulesAndHash() {
        assertTrue(RtcUrlUtils.isValidId("Room-1_b"));
        assertTrue(RtcUrlUtils.isValidId("x".repeat(64)));
        assertFalse(RtcUrlUtils.isValidId("x".repeat(65)));
        assertFalse(RtcUrlUtils.isValidId(""));
        assertFalse(RtcUrlUtils.isValidId(null));
        assertFalse(RtcUrlUtils.isValidId("room.1"));
        assertFalse(RtcUrlUtils.isValidId("room 1"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", RtcUrlUtils.hashString("abc"));
    }
}
