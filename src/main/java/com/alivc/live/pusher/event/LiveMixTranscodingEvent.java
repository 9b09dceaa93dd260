/*
 * A callback event without EVENT_NAME; toMap gives taskId, state and errorCode, with the two ints
 * as decimal text and a null taskId as "null".
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class LiveMixTranscodingEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.CALLBACK;

    public static class LiveMixTranscodingEventParams {
        public String taskId;
        public int state;
        public int errorCode;
    }
}
