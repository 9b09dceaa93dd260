/*
 * Names the "reconnectPush" event and tags it with the OPERATION event type; its nested params
 * class declares no fields.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class ReconnectPushEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "reconnectPush";

    public static class ReconnectPushEventParams {
    }
}
