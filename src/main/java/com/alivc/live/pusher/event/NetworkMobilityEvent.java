/*
 * A callback event without EVENT_NAME; its params class is empty, so toMap returns an empty map.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class NetworkMobilityEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.CALLBACK;

    public static class NetworkMobilityEventParams {
    }
}
