package com.alivc.rtc.internal;

/** Buffer of the first frame received (RTS) event; the layout of {@link FirstPacketSentEvent}. */
public class FirstFrameReceivedEvent extends FirstPacketSentEvent {
}
