/*
 * Names the flash operation event, whose params become the single entry enabled with text "true"
 * or "false".
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class FlashEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "flash";

    public static class FlashEventParams {
        public boolean enabled;
    }
}
