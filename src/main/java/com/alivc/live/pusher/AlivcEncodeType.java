package com.alivc.live.pusher;

/** Video codec of the push. */
public enum AlivcEncodeType {
    Encode_TYPE_H264,
    Encode_TYPE_H265
}
