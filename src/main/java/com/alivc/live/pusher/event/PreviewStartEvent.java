/*
 * Names the previewStart operation event; LiveEvent.toMap renders its params as enabled with text
 * "true" or "false".
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class PreviewStartEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "previewStart";

    public static class PreviewStartEventParams {
        public boolean enabled;
    }
}
