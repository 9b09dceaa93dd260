/*
 * Names the cameraSwitch operation event; LiveEvent.toMap renders its params as front with text
 * "true" or "false".
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class CameraSwitchEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "cameraSwitch";

    public static class CameraSwitchEventParams {
        public boolean front;
    }
}
