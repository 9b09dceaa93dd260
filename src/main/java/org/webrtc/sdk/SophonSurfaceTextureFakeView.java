/*
 * Presents a caller-supplied SurfaceTexture as a Surface through the render sink interface. The
 * constructor wraps the texture in a new Surface and marks the sink created. Release frees that
 * Surface and is reached when a native handle of zero is set or when the object is finalized. The
 * listener and view status share mLock, while the native handle has its own lock.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

import com.alivc.rtc.i.RtcInitializer;

import org.webrtc.model.SophonViewStatus;
import org.webrtc.utils.AlivcLog;

public class SophonSurfaceTextureFakeView extends View implements IVideoRenderSink {
	private final static String TAG = "SophonSurfaceTextureFakeView";
	private SophonViewStatus sophonViewStatus;
	private Surface mSurface = null;
	private SurfaceTexture mSurfaceTexture = null;
	private SophonSurfaceChange surfaceChange;
	private boolean isCreate;
	private final Object mLock = new Object();
	private int mWidth = 0, mHeight = 0;
	private final Object mNativeLock = new Object();
	private long mNative = 0;
	
	@Override
	public boolean isCreate() {
		return this.isCreate;
	}

	@Override
	public Surface getSurface() {
		return this.mSurface;
	}

	@Override
	public void setListener(SophonSurfaceChange surfaceChange) {
		synchronized (mLock) {
			this.surfaceChange = surfaceChange;
		}
	}

	@Override
	public void removeListener() {
		synchronized (mLock) {
			if (null != this.surfaceChange) {
				this.surfaceChange = null;
			}
		}
	}

	@Override
	public void setSophonViewStatus(SophonViewStatus sophonViewStatus) {
		synchronized (mLock) {
			this.sophonViewStatus = sophonViewStatus;
		}
	}

	/**
	 * Repeat calls are harmless, since a null mSurface skips the release. Only the Surface is
	 * released; the SurfaceTexture reference is just dropped.
	 */
	public void Release() {
		try {
			if (null != mSurface) {
				mSurface.release();
				mSurface = null;
				isCreate = false;
			}
			mSurfaceTexture = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setNative(long nativeValue) {
		synchronized (mNativeLock) {
			mNative = nativeValue;
		}
		// A handle of zero triggers Release, while a nonzero handle is only stored.
		if(nativeValue == 0) {
			AlivcLog.i(TAG, "[" + TAG + ":" + this + "] setNative:" + nativeValue);
			Release();
		}
	}

	public SophonSurfaceTextureFakeView(Context context, SurfaceTexture surfaceTexture) {
		super(context);
		// Initialize the SDK with the context if that has not happened yet
		if (!RtcInitializer.initialized) {
			RtcInitializer.init(context, "");
		}
		mSurfaceTexture = surfaceTexture;
		// The Surface exists from construction onward, so isCreate starts true.
		mSurface = new Surface(mSurfaceTexture);
		isCreate = true;
		AlivcLog.i(TAG, "[" + TAG + ":" + this + "] ctor");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Frees the Surface if no zero handle was set before collection.
		Release();
	}
}
