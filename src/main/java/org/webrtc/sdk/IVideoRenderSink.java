package org.webrtc.sdk;

import android.view.Surface;

import org.webrtc.model.SophonViewStatus;

/** A surface the native renderer draws into. */
public interface IVideoRenderSink {
    boolean isCreate();

    Surface getSurface();

    void setListener(SophonSurfaceChange surfaceChange);

    void removeListener();

    void setSophonViewStatus(SophonViewStatus sophonViewStatus);
}
