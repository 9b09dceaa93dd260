package com.alivc.rtc.internal;

/** Buffer of the first packet received event; the layout of {@link FirstPacketSentEvent}. */
public class FirstPacketReceivedEvent extends FirstPacketSentEvent {
}
