package com.alivc.rtc.internal;

/** Buffer of the RTS subscribed streams beyond limit event; the layout of {@link RtsUrlResultEvent}. */
public class RtsStreamBeyondLimitEvent extends RtsUrlResultEvent {
}
