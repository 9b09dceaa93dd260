package com.alivc.live.player.annotations;

/**
 * How the played video fills its view.
 */
public enum AlivcPlayRenderMode {
    AlivcPlayRenderModeAuto,
    AlivcPlayRenderModeStretch,
    AlivcPlayRenderModeFill,
    AlivcPlayRenderModeCrop
}
