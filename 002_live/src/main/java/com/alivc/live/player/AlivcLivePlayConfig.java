package com.alivc.live.player;

import com.alivc.live.player.annotations.AlivcPlayRenderMode;
import com.alivc.live.player.annotations.AlivcPlayRotationMode;

/**
 * Play settings, read as public fields.
 */
public class AlivcLivePlayConfig {
    /** Renders the remote user in a full-size surface on top of the view. */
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
