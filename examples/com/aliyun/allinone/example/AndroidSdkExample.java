/*
 * Runs as a JUnit test under Robolectric, which supplies the Context every SDK call here takes. It
 * loads the push instance, then prints the SDKInfo facts and the build and context info. It tries
 * to initialise a pusher with a default config, and creates and destroys an interactive-mode
 * player. The pusher step catches only IllegalStateException: a refused init is printed and the
 * test moves on to the player, while any other exception fails the test.
 */
package com.aliyun.allinone.example;

import android.content.Context;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushInstance;
import com.alivc.live.pusher.AlivcLivePusher;
import com.aliyun.allinone.SDKInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Android SDK in use, with Robolectric as its Android host: load the SDK, print its facts,
 * meet the licence check with a pusher, create a player. Run:
 * mvn -B test -Dtest=AndroidSdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidSdkExample {
    @Test
    public void run() {
        // Robolectric's application object is the Context passed to every call below.
        Context context = RuntimeEnvironment.getApplication();

        AlivcLivePushInstance.loadInstance(context);
        System.out.println("SDK " + SDKInfo.getPackageName() + " " + SDKInfo.getVersionName()
                + " (" + SDKInfo.getVersionCode() + "), components " + SDKInfo.getComponentList()
                + ", component id " + SDKInfo.getComponentId() + ", commit " + SDKInfo.getCommitID()
                + ", build " + SDKInfo.getBuildId());
        System.out.println(AlivcLivePushInstance.getSdkBuildInfo());
        System.out.println(AlivcLivePushInstance.getSdkContextInfo());

        AlivcLivePushConfig config = new AlivcLivePushConfig();
        AlivcLivePusher pusher = new AlivcLivePusher();
        try {
            pusher.init(context, config);
            System.out.println("pusher ready");
        } catch (IllegalStateException e) {
            System.out.println("pusher init refused: " + e.getMessage());
        }

        // createLivePlayer returns null for any mode but interactive, or when reflection fails; in
        // that case getClass below would throw and fail the test.
        AlivcLivePlayer player = AlivcLivePlayer.createLivePlayer(context, AlivcLiveMode.AlivcLiveInteractiveMode);
        System.out.println("player created: " + player.getClass().getSimpleName());
        player.destroy();
    }
}
