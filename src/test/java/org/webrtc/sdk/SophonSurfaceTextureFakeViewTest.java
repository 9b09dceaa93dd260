/*
 * Runs under Robolectric to check that SophonSurfaceTextureFakeView wraps a SurfaceTexture in a
 * valid Surface when it is constructed. The Surface is released either through Release or when the
 * native handle is set back to zero. The view initialises the SDK on its own, so the tests need no
 * setup method.
 */
package org.webrtc.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SophonSurfaceTextureFakeViewTest {

    @Test
    public void wrapsTextureInSurfaceAndReleasesIt() {
        SophonSurfaceTextureFakeView view =
                new SophonSurfaceTextureFakeView(RuntimeEnvironment.getApplication(), new SurfaceTexture(7));
        // The view initialises the SDK (native library loaded) when nobody has yet.
        assertTrue(com.alivc.rtc.i.RtcInitializer.initialized);
        Surface surface = view.getSurface();
        assertNotNull(surface);
        assertTrue(surface.isValid());
        assertTrue(view.isCreate());

        // Release is called twice to show that a second call is harmless; after it the surface is
        // gone and no longer valid.
        view.Release();
        view.Release();
        assertNull(view.getSurface());
        assertFalse(view.isCreate());
        assertFalse(surface.isValid());
    }

    @Test
    public void nativeDetachReleasesSurface() throws Exception {
        SophonSurfaceTextureFakeView view =
                new SophonSurfaceTextureFakeView(RuntimeEnvironment.getApplication(), new SurfaceTexture(3));
        Surface surface = view.getSurface();
        // The native renderer reaches the private setter as JNI does, by name.
        Method setNative = SophonSurfaceTextureFakeView.class.getDeclaredMethod("setNative", long.class);
        setNative.setAccessible(true);
        // A nonzero handle leaves the existing surface in place and still valid.
        setNative.invoke(view, 42L);
        assertSame(surface, view.getSurface());
        assertTrue(surface.isValid());

        // Setting the handle to 0 releases the surface the same way Release does.
        setNative.invoke(view, 0L);
        assertNull(view.getSurface());
        assertFalse(surface.isValid());
    }
}
