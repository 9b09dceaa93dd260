/*
 * Names the "pushPaused" event and tags it with the CALLBACK event type; its nested params class
 * declares no fields.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class PushPausedEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.CALLBACK;
    public static final String EVENT_NAME = "pushPaused";

    public static class PushPausedEventParams {
    }
}
