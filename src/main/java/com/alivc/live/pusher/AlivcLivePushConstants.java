package com.alivc.live.pusher;

/** Constants shared by the pusher. */
public class AlivcLivePushConstants {
    /** Kind of a reported event. */
    public enum EventType {
        OPERATION, CALLBACK, ERROR, CRASH
    }
}
