package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class PauseEvent extends LiveEvent {
    /** When the running pause began (ms), 0 when none; resume turns it into the pause duration. */
    public static long pauseStartTime = 0;
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "pause";

    public static class PauseEventParams {
    }
}
