/*
 * Builds its implementation once, by reflection, in the constructor, then forwards every call to
 * it unchanged: arguments pass straight through, and return values and exceptions come straight
 * back. The wrapper keeps no state of its own beyond mImpl and checks nothing. Argument
 * validation, threading, and the order in which init, preview, push and destroy must be called are
 * therefore all decided by the implementation.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alivc.component.custom.AlivcLivePushCustomAudioFilter;
import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

/**
 * The public pusher. It works in the interactive (RTC) mode: it creates the package-private
 * AlivcRTCLivePusherImpl, hands itself over as the pusher the listeners receive, and forwards
 * each call to it.
 */
public class AlivcLivePusher {
    /**
     * Resolved by name at run time because the class is in another package and not public; if it
     * is renamed, moved or stripped by a shrinker, every construction fails with
     * IllegalStateException.
     */
    private static final String IMPL_CLASS = "com.alivc.live.pusher.rtc.AlivcRTCLivePusherImpl";

    /** The mode's implementation (package-private so tests can reach its engine callbacks). */
    final ILivePusher mImpl;

    public AlivcLivePusher() {
        try {
            // Looks up the no-argument constructor of any visibility; a class without one fails
            // here with NoSuchMethodException.
            java.lang.reflect.Constructor<?> constructor = Class.forName(IMPL_CLASS).getDeclaredConstructor();
            // Needed because the implementation class is not public and sits in another package;
            // without it, newInstance throws IllegalAccessException.
            constructor.setAccessible(true);
            // The cast is not a reflective operation, so a class that does not implement
            // ILivePusher surfaces as ClassCastException instead of being wrapped below.
            mImpl = (ILivePusher) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing constructor, or a constructor that throws all become one
            // unchecked exception with the cause attached, so construction either yields an
            // implementation or fails outright.
            throw new IllegalStateException("cannot create " + IMPL_CLASS, e);
        }
        // Runs last, after mImpl is assigned, so anything the implementation calls back on this
        // wrapper during the hand-over already finds mImpl set.
        mImpl.setLivePusherReference(this);
    }

    /**
     * No lifecycle state is tracked here, so calls made before init or after destroy reach the
     * implementation exactly as made.
     */
    public void init(Context context, AlivcLivePushConfig alivcLivePushConfig) {
        mImpl.init(context, alivcLivePushConfig);
    }

    public void destroy() {
        mImpl.destroy();
    }

    public void startPreview(SurfaceView surfaceView) {
        mImpl.startPreview(surfaceView);
    }

    /**
     * The Async variants here and below forward to separate implementation methods; whether either
     * form blocks is up to the implementation.
     */
    public void startPreviewAsync(SurfaceView surfaceView) {
        mImpl.startPreviewAsync(surfaceView);
    }

    public void startPreview(Context context, FrameLayout frameLayout, boolean isMirror) {
        mImpl.startPreview(context, frameLayout, isMirror);
    }

    public void stopPreview() {
        mImpl.stopPreview();
    }

    public void startPush(String pushURL) {
        mImpl.startPush(pushURL);
    }

    public void startPushAsync(String pushURL) {
        mImpl.startPushAsync(pushURL);
    }

    public void restartPush() {
        mImpl.restartPush();
    }

    public void restartPushAsync() {
        mImpl.restartPushAsync();
    }

    public void reconnectPushAsync(String url) {
        mImpl.reconnectPushAsync(url);
    }

    public void stopPush() {
        mImpl.stopPush();
    }

    public void pause() {
        mImpl.pause();
    }

    public void resume() {
        mImpl.resume();
    }

    public void resumeAsync() {
        mImpl.resumeAsync();
    }

    public void switchCamera() {
        mImpl.switchCamera();
    }

    public void setAutoFocus(boolean bAuto) {
        mImpl.setAutoFocus(bAuto);
    }

    public void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) {
        mImpl.focusCameraAtAdjustedPoint(x, y, autoFocus);
    }

    public void setZoom(int nZoom) {
        mImpl.setZoom(nZoom);
    }

    public int getMaxZoom() {
        return mImpl.getMaxZoom();
    }

    public int getCurrentZoom() {
        return mImpl.getCurrentZoom();
    }

    public void setMute(boolean mute) {
        mImpl.setMute(mute);
    }

    public void setFlash(boolean isFlash) {
        mImpl.setFlash(isFlash);
    }

    public void setPushMirror(boolean isMirror) {
        mImpl.setPushMirror(isMirror);
    }

    public void setPreviewMirror(boolean isMirror) {
        mImpl.setPreviewMirror(isMirror);
    }

    public void setTargetVideoBitrate(int bitrate) {
        mImpl.setTargetVideoBitrate(bitrate);
    }

    public void setMinVideoBitrate(int bitrate) {
        mImpl.setMinVideoBitrate(bitrate);
    }

    public boolean isCameraSupportAutoFocus() {
        return mImpl.isCameraSupportAutoFocus();
    }

    public boolean isCameraSupportFlash() {
        return mImpl.isCameraSupportFlash();
    }

    public boolean isPushing() {
        return mImpl.isPushing();
    }

    public boolean isNetworkPushing() {
        return mImpl.isNetworkPushing();
    }

    public void setCustomDetect(AlivcLivePushCustomDetect alivcLivePushCustomDetect) {
        mImpl.setCustomDetect(alivcLivePushCustomDetect);
    }

    public void setCustomFilter(AlivcLivePushCustomFilter alivcLivePushCustomFilter) {
        mImpl.setCustomFilter(alivcLivePushCustomFilter);
    }

    public void setCustomAudioFilter(AlivcLivePushCustomAudioFilter customAudioFilter) {
        mImpl.setCustomAudioFilter(customAudioFilter);
    }

    /**
     * AlivcLivePushStats declares no constants, so the only value this can return is null; callers
     * must not dereference it or switch on it.
     */
    public AlivcLivePushStats getCurrentStatus() {
        return mImpl.getCurrentStatus();
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener alivcLivePushErrorListener) {
        mImpl.setLivePushErrorListener(alivcLivePushErrorListener);
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener alivcLivePushInfoListener) {
        mImpl.setLivePushInfoListener(alivcLivePushInfoListener);
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener alivcLivePushNetworkListener) {
        mImpl.setLivePushNetworkListener(alivcLivePushNetworkListener);
    }

    public void setLivePushBGMListener(AlivcLivePushBGMListener alivcLivePushBGMListener) {
        mImpl.setLivePushBGMListener(alivcLivePushBGMListener);
    }

    /**
     * RenderContextListener declares no methods, so the listener passed here offers nothing the
     * pusher could invoke.
     */
    public void setLivePushRenderContextListener(RenderContextListener listener) {
        mImpl.setLivePushRenderContextListener(listener);
    }

    public AlivcLivePushStatsInfo getLivePushStatsInfo() {
        return mImpl.getLivePushStatsInfo();
    }

    public String getPushUrl() {
        return mImpl.getPushUrl();
    }

    /**
     * The constant carries its angle of 0, 90 or 270, but the implementation receives the constant
     * itself, not the number.
     */
    public void setPreviewOrientation(AlivcPreviewOrientationEnum alivcPreviewOrientationEnum) {
        mImpl.setPreviewOrientation(alivcPreviewOrientationEnum);
    }

    public int setAudioEffectVoiceChangeMode(AlivcLivePushAudioEffectVoiceChangeMode mode) {
        return mImpl.setAudioEffectVoiceChangeMode(mode);
    }

    public int setAudioEffectReverbMode(AlivcLivePushAudioEffectReverbMode mode) {
        return mImpl.setAudioEffectReverbMode(mode);
    }

    public void startBGMAsync(String path) {
        mImpl.startBGMAsync(path);
    }

    public void stopBGMAsync() {
        mImpl.stopBGMAsync();
    }

    public void pauseBGM() {
        mImpl.pauseBGM();
    }

    public void resumeBGM() {
        mImpl.resumeBGM();
    }

    public void setBGMLoop(boolean loop) {
        mImpl.setBGMLoop(loop);
    }

    public void setBGMEarsBack(boolean enabled) {
        mImpl.setBGMEarsBack(enabled);
    }

    /**
     * Volumes pass through unchecked; any limit on their range is applied, if at all, by the
     * implementation.
     */
    public void setBGMVolume(int volume) {
        mImpl.setBGMVolume(volume);
    }

    public void setCaptureVolume(int volume) {
        mImpl.setCaptureVolume(volume);
    }

    public void setAudioDenoise(boolean enabled) {
        mImpl.setAudioDenoise(enabled);
    }

    public int startIntelligentDenoise() {
        return mImpl.startIntelligentDenoise();
    }

    public int stopIntelligentDenoise() {
        return mImpl.stopIntelligentDenoise();
    }

    public void setQualityMode(AlivcQualityModeEnum alivcQualityModeEnum) {
        mImpl.setQualityMode(alivcQualityModeEnum);
    }

    public void setPreviewMode(AlivcPreviewDisplayMode alivcPreviewDisplayMode) {
        mImpl.setPreviewMode(alivcPreviewDisplayMode);
    }

    public void pauseScreenCapture() {
        mImpl.pauseScreenCapture();
    }

    public void resumeScreenCapture() {
        mImpl.resumeScreenCapture();
    }

    public AlivcLivePushError getLastError() {
        return mImpl.getLastError();
    }

    /**
     * For example, RESOLUTION_720P stands for 720 x 1280 in portrait; only the constant is passed
     * on.
     */
    public void changeResolution(AlivcResolutionEnum alivcResolutionEnum) {
        mImpl.changeResolution(alivcResolutionEnum);
    }

    public void addWaterMark(String waterMarkLocalPath, float x, float y, float width) {
        mImpl.addWaterMark(waterMarkLocalPath, x, y, width);
    }

    public void setWatermarkVisible(boolean visible) {
        mImpl.setWatermarkVisible(visible);
    }

    public int startCamera(SurfaceView surfaceView) {
        return mImpl.startCamera(surfaceView);
    }

    public void stopCamera() {
        mImpl.stopCamera();
    }

    public void setScreenOrientation(int orientation) {
        mImpl.setScreenOrientation(orientation);
    }

    public int startCameraMix(float x, float y, float width, float height) {
        return mImpl.startCameraMix(x, y, width, height);
    }

    public void stopCameraMix() {
        mImpl.stopCameraMix();
    }

    /**
     * The Bitmap arrives through listener.onSnapshot rather than as a return value; rotation and
     * flip pass through as raw ints.
     */
    public void snapshot(int rotation, int flip, AlivcSnapshotListener listener) {
        mImpl.snapshot(rotation, flip, listener);
    }

    /**
     * The Ptr and Data forms, for both video and audio, take the same geometry and timestamp
     * arguments and differ only in whether the frame comes as a long handle or a Java byte array.
     */
    public void inputStreamVideoPtr(long ptr, int width, int height, int stride, int size, long pts, int rotation) {
        mImpl.inputStreamVideoPtr(ptr, width, height, stride, size, pts, rotation);
    }

    public void inputStreamVideoData(byte[] data, int width, int height, int stride, int size, long pts, int rotation) {
        mImpl.inputStreamVideoData(data, width, height, stride, size, pts, rotation);
    }

    public void inputStreamAudioPtr(long ptr, int size, int sampleRate, int channel, long pts) {
        mImpl.inputStreamAudioPtr(ptr, size, sampleRate, channel, pts);
    }

    public void inputStreamAudioData(byte[] data, int size, int sampleRate, int channel, long pts) {
        mImpl.inputStreamAudioData(data, size, sampleRate, channel, pts);
    }

    public int addDynamicsAddons(String templateName, float x, float y, float width, float height) {
        return mImpl.addDynamicsAddons(templateName, x, y, width, height);
    }

    public void removeDynamicsAddons(int index) {
        mImpl.removeDynamicsAddons(index);
    }

    /**
     * The value passes through unclamped, because the wrapper does not consult
     * getSupportedMinExposure or getSupportedMaxExposure.
     */
    public void setExposure(int exposure) {
        mImpl.setExposure(exposure);
    }

    public int getCurrentExposure() {
        return mImpl.getCurrentExposure();
    }

    public int getSupportedMinExposure() {
        return mImpl.getSupportedMinExposure();
    }

    public int getSupportedMaxExposure() {
        return mImpl.getSupportedMaxExposure();
    }

    public void sendMessage(String message, int repeatCount, int delayTime, boolean isForce) {
        mImpl.sendMessage(message, repeatCount, delayTime, isForce);
    }

    public int setLiveMixTranscodingConfig(AlivcLiveTranscodingConfig transcoding) {
        return mImpl.setLiveMixTranscodingConfig(transcoding);
    }

    public int muteLocalCamera(boolean muted) {
        return mImpl.muteLocalCamera(muted);
    }

    public int enableSpeakerphone(boolean enabled) {
        return mImpl.enableSpeakerphone(enabled);
    }

    public boolean isSpeakerphoneOn() {
        return mImpl.isSpeakerphoneOn();
    }

    public String getLiveTraceId() {
        return mImpl.getLiveTraceId();
    }
}
