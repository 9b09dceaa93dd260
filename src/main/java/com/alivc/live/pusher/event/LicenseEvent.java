/*
 * A callback event with no EVENT_NAME constant; its params give licenseId, licenseType and
 * expireTime, with the long written as decimal text.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class LicenseEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.CALLBACK;

    public static class LicenseEventParams {
        public String licenseId;
        public String licenseType;
        public long expireTime;
    }
}
