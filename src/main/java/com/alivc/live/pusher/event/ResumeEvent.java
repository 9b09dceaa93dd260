/*
 * Names the "resume" event, typed OPERATION; its params class holds a success flag and a
 * pauseDuration, which read false and 0 until a caller sets them.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class ResumeEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "resume";

    public static class ResumeEventParams {
        public boolean success;
        public long pauseDuration;
    }
}
