package org.webrtc.model;

/** The status a render sink is given for its view; the sink only keeps it. */
public class SophonViewStatus {
}
