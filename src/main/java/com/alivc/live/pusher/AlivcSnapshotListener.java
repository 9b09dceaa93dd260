package com.alivc.live.pusher;

import android.graphics.Bitmap;

/** Receives a taken snapshot. */
public interface AlivcSnapshotListener {
    void onSnapshot(Bitmap bitmap);
}
