/*
 * Checks what the player refuses. createLivePlayer gives no player in basic mode, and startPlay
 * returns -1 before setupWithConfig, for malformed URLs, for our own publishing user, and for a
 * user another player is already playing. Our user u1 must join the channel through RtcEngineProxy
 * before any play.
 */
package com.alivc.live.player;

import static com.alivc.live.player.AlivcLivePlayerTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.rtc.RtcEngineProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What startPlay refuses, in the channel on the engine over the all_in_one stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlivcLivePlayerRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * RtcEngineProxy is a singleton shared across tests; releasing it after each test keeps one
     * test's channel and players out of the next.
     */
    @After
    public void tearDown() {
        RtcEngineProxy.getInstance().release();
    }

    private AlivcLivePlayer player() {
        return AlivcLivePlayer.createLivePlayer(context, AlivcLiveMode.AlivcLiveInteractiveMode);
    }

    @Test
    public void startPlayRefusals() throws Exception {
        // Basic mode yields no player at all; this is checked before the engine is set up.
        assertNull(AlivcLivePlayer.createLivePlayer(context, AlivcLiveMode.AlivcLiveBasicMode));
        RtcEngineProxy.getInstance().setupEngine(context, new AlivcLivePushConfig());
        RtcEngineProxy.getInstance().publishToRTCRoom(url("push", "u1"));

        AlivcLivePlayer player = player();
        // Without setupWithConfig, startPlay fails even for a valid URL; a null config is refused,
        // and only a real config returns 0.
        assertEquals("no config", -1, player.startPlay(url("play", "u2")));
        assertEquals(-1, player.setupWithConfig(null));
        assertEquals(0, player.setupWithConfig(new AlivcLivePlayConfig()));
        String good = url("play", "u2");
        // Each entry alters one part of the valid URL: the scheme, a missing token, an empty
        // channel name, a non-numeric timestamp, a dot in the channel, a 65-character user id, or
        // our own user u1.
        String[] refused = {
                null, "",
                good.replace("artc://", "rtmp://"),
                good.replace("&token=tk", ""),
                good.replace("/c1?", "/?"),
                good.replace("4102444800", "soon"),
                good.replace("/c1?", "/c.1?"),
                good.replace("userId=u2", "userId=" + "u".repeat(65)),
                url("play", "u1"), // our own user
        };
        for (String url : refused) {
            assertEquals(url, -1, player.startPlay(url));
        }
        assertEquals(0, player.startPlay(good));
        AlivcLivePlayer second = player();
        second.setupWithConfig(new AlivcLivePlayConfig());
        // A user played by one player is refused to another until that play stops, while a
        // different user, u3, is accepted.
        assertEquals("second play of one user", -1, second.startPlay(good));
        assertEquals(0, second.startPlay(url("play", "u3")));

        // Once stopped, the user can be played again.
        player.stopPlay();
        assertEquals(0, second.startPlay(good));
    }
}
