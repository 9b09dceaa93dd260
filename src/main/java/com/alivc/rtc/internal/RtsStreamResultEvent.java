package com.alivc.rtc.internal;

/** Buffer of the RTS stream pause/resume result event; the layout of {@link RtsUrlResultEvent}. */
public class RtsStreamResultEvent extends RtsUrlResultEvent {
}
