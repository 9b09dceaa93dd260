package com.alivc.live.player;

import com.alivc.live.player.annotations.AlivcPlayRenderMode;
import com.alivc.live.player.annotations.AlivcPlayRotationMode;

/**
 * Play settings, read as public fields.
 */
public class AlivcLivePlayConfig {
    /** A full-screen play's surface is not put on top of the window (a smaller play's is). */
    public boolean isFullScreen = false;
    public AlivcPlayRotationMode rotationMode = AlivcPlayRotationMode.AlivcPlayRotationMode_0;
    public AlivcPlayRenderMode renderMode = AlivcPlayRenderMode.AlivcPlayRenderModeAuto;
    public boolean isMirror = false;

    @Override
    public String toString() {
        return "AlivcLivePlayConfig{isFullScreen=" + isFullScreen + ", rotationMode=" + rotationMode
                + ", renderMode=" + renderMode + ", isMirror=" + isMirror + '}';
    }
}
