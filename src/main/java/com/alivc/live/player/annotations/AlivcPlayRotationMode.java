package com.alivc.live.player.annotations;

/**
 * Rotation of the played video.
 */
public enum AlivcPlayRotationMode {
    AlivcPlayRotationMode_0,
    AlivcPlayRotationMode_90,
    AlivcPlayRotationMode_180,
    AlivcPlayRotationMode_270
}
