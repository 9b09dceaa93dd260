/*
 * Names the "pushRestart" event and tags it with the CALLBACK event type; its nested params class
 * declares no fields.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class PushRestartEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.CALLBACK;
    public static final String EVENT_NAME = "pushRestart";

    public static class PushRestartEventParams {
    }
}
