package com.alivc.component.custom;

/** The app's own detection on the local camera frames (e.g. face detection). */
public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    /** data: native address of the frame; format 0 is the engine's sample format. */
    void customDetectProcess(long data, int width, int height, int rotation, int format, long extra);

    void customDetectDestroy();
}
