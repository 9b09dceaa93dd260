package com.alivc.live.pusher.common;

/**
 * Stand-in for the licence service. Nothing is registered and nothing verifies here, so the
 * pusher's init throws "License not registered!". No key, setting or test hook passes the check.
 */
public final class LicenseManager {
    /** What a verified licence would describe; there is none here. */
    public static class LicenseInfo {
        public String licenseId;
        public String licenseType;
        public long expireTime;
    }

    private LicenseManager() {
    }

    public static boolean isRegistered() {
        return false;
    }

    public static boolean isVerified() {
        return false;
    }

    public static LicenseInfo getLicenseInfo() {
        return null;
    }
}
