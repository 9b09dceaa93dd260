package com.alivc.rtc.internal;

/** Buffer of the first remote video decoded event; the layout of {@link FirstRemoteAudioDecodedEvent}. */
public class FirstRemoteVideoDecodedEvent extends FirstRemoteAudioDecodedEvent {
}
