package com.alivc.live.pusher;

/** Pixel formats of external video frames (AlivcLivePushConfig's external main image format). */
public enum AlivcImageFormat {
    IMAGE_FORMAT_RGBA,
    IMAGE_FORMAT_BGRA,
    IMAGE_FORMAT_YUV420P,
    IMAGE_FORMAT_YUVNV12,
    IMAGE_FORMAT_YUVNV21
}
