package com.alivc.rtc.internal;

import com.alivc.rtc.AliRtcEngine.AliRtcUserOfflineReason;

/** Buffer of the remote user offline event; the reason is an ordinal of AliRtcUserOfflineReason. */
public class RemoteUserOfflineEvent extends NativeEvent {
    public String userId;
    public AliRtcUserOfflineReason reason;

    @Override
    protected void read(EventBufferReader r) {
        userId = r.readString();
        reason = r.readEnum(AliRtcUserOfflineReason.values());
    }
}
