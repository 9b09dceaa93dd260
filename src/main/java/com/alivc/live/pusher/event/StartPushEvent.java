/*
 * Names the "startPush" event, typed OPERATION, and gives it one flat params record of public
 * fields. The record holds a success flag and the push settings: resolution and audio channels as
 * strings, audio-only, video-only and hard-encode flags, mirroring, frame rate, three video
 * bitrates, sample rate, orientation, camera, flash, GOP and three connection-retry values. Any
 * field a caller leaves unset keeps its Java default of false, 0 or null.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class StartPushEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "startPush";

    public static class StartPushEventParams {
        public boolean success;
        public String resolution;
        public String audioChannels;
        public boolean audioOnly;
        public boolean videoOnly;
        public boolean hardEncode;
        public boolean pushMirror;
        public int fps;
        public int initialVideoBitrate;
        public int targetVideoBitrate;
        public int minVideoBitrate;
        public int audioSampleRate;
        public int previewOrientation;
        public int cameraType;
        public boolean flash;
        public int connectRetryCount;
        public int connectRetryInterval;
        public boolean previewMirror;
        public int videoEncodeGop;
        public int connectRetryTotalTime;
    }
}
