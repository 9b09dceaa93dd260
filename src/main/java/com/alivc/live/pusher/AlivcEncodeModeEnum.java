package com.alivc.live.pusher;

/** Video encoder kind. */
public enum AlivcEncodeModeEnum {
    Encode_MODE_HARD,
    Encode_MODE_SOFT
}
