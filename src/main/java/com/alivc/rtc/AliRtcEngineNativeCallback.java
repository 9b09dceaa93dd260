/*
 * Turns engine notifications into typed calls on two application listeners. Each notification
 * arrives as an integer event ID with a serialized byte buffer, or as plain arguments. Every entry
 * point takes the shared AliRtcEngineImpl.mListenerLock and checks that the target listener is
 * still reachable. It then unmarshalls the buffer into an event object from the internal package,
 * reports any parse error through the engine's internalReportFeedback, maps raw integers to enums,
 * and invokes the listener. The engine and both listeners are held only through SoftReference, so
 * the garbage collector may clear them; events for a cleared or never-set listener are dropped.
 */
package com.alivc.rtc;

import android.os.Build;
import android.util.Log;

import com.alivc.rtc.AliRtcEngine.AliEngineLiveTranscodingErrorCode;
import com.alivc.rtc.AliRtcEngine.AliRTCSdkClientRole;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyErrorCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioFileInfo;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatusChangeReason;
import com.alivc.rtc.AliRtcEngine.AliRtcDataChannelMsg;
import com.alivc.rtc.AliRtcEngine.AliRtcDataMsgType;
import com.alivc.rtc.AliRtcEngine.AliRtcEngineLocalDeviceExceptionType;
import com.alivc.rtc.AliRtcEngine.AliRtcEngineLocalDeviceType;
import com.alivc.rtc.AliRtcEngine.AliRtcLiveTranscodingState;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality;
import com.alivc.rtc.AliRtcEngine.AliRtcPublishState;
import com.alivc.rtc.AliRtcEngine.AliRtcPublishStateChangedReason;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcSubscribeState;
import com.alivc.rtc.AliRtcEngine.AliRtcTrascodingPublishTaskStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoEncodedFrameType;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoState;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoStreamType;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;
import com.alivc.rtc.AliRtcEngine.AlirtcNetworkQualityProbeResult;
import com.alivc.rtc.internal.AudioAccompanyStateEvent;
import com.alivc.rtc.internal.AudioDeviceStateEvent;
import com.alivc.rtc.internal.ConnectionStatusEvent;
import com.alivc.rtc.internal.ExternalEncoderFrameRequestEvent;
import com.alivc.rtc.internal.ExternalEncoderParameterRequestEvent;
import com.alivc.rtc.internal.FirstFrameReceivedEvent;
import com.alivc.rtc.internal.FirstPacketReceivedEvent;
import com.alivc.rtc.internal.FirstPacketSentEvent;
import com.alivc.rtc.internal.FirstRemoteAudioDecodedEvent;
import com.alivc.rtc.internal.FirstRemoteVideoDecodedEvent;
import com.alivc.rtc.internal.FirstVideoFrameDrawnEvent;
import com.alivc.rtc.internal.JoinChannelResultEvent;
import com.alivc.rtc.internal.LeaveChannelResultEvent;
import com.alivc.rtc.internal.LocalAudioStatsData;
import com.alivc.rtc.internal.LocalDeviceExceptionEvent;
import com.alivc.rtc.internal.LocalVideoStatsData;
import com.alivc.rtc.internal.MediaRecordEvent;
import com.alivc.rtc.internal.MessageEvent;
import com.alivc.rtc.internal.NetworkQualityEvent;
import com.alivc.rtc.internal.NetworkQualityProbeEvent;
import com.alivc.rtc.internal.PublishStateEvent;
import com.alivc.rtc.internal.RemoteAudioStatsData;
import com.alivc.rtc.internal.RemoteTrackAvailableEvent;
import com.alivc.rtc.internal.RemoteUserOfflineEvent;
import com.alivc.rtc.internal.RemoteUserOnlineEvent;
import com.alivc.rtc.internal.RemoteVideoStatsData;
import com.alivc.rtc.internal.RoleUpdateEvent;
import com.alivc.rtc.internal.RtcStatsData;
import com.alivc.rtc.internal.RtsStreamBeyondLimitEvent;
import com.alivc.rtc.internal.RtsStreamResultEvent;
import com.alivc.rtc.internal.RtsUrlResultEvent;
import com.alivc.rtc.internal.StaticVideoFrameEvent;
import com.alivc.rtc.internal.StatusCodeEvent;
import com.alivc.rtc.internal.StreamTypeChangedEvent;
import com.alivc.rtc.internal.SubscribeStateEvent;
import com.alivc.rtc.internal.UplinkMessageEvent;
import com.alivc.rtc.internal.UserActivityEvent;
import com.alivc.rtc.internal.UserMutedEvent;
import com.alivc.rtc.internal.UserVideoEnabledEvent;
import com.alivc.rtc.internal.VideoResolutionChangedEvent;
import com.alivc.rtc.internal.WarningOrErrorEvent;
import com.alivc.rtc.logging.Logger;
import com.aliyun.aio.keep.CalledByNative;

import java.lang.ref.SoftReference;

/**
 * Each entry point targets exactly one listener, chosen by which of hasEventListener or
 * hasNotifyListener it calls. Nothing is queued or buffered: an event that finds its listener
 * missing is discarded before its buffer is parsed. Only the two dispatch methods take an event
 * ID. Every other entry point handles a single event kind and receives either a buffer or already
 * decoded arguments.
 */
@CalledByNative
class AliRtcEngineNativeCallback {
    /**
     * Log tag shared by the Logger calls and the android.util.Log warning in the unknown-event
     * branch, so all output from this class can be filtered together.
     */
    private static final String TAG = "AliRtcEngineNativeCB";
    /**
     * Engine reference used only to file parse-error reports through internalReportFeedback. Only
     * the constructor assigns it, and it is never replaced. Because it is soft, the engine object
     * stays collectable even though this class keeps a reference to it.
     */
    private SoftReference<AliRtcEngineImpl> mAliRtcEngineImplRef;
    /**
     * Target of every event-listener callback. It is null until setEventListener runs, and
     * afterwards its referent may still be cleared by the collector. For that reason each
     * event-listener branch first calls hasEventListener and only then calls get().
     */
    private SoftReference<AliRtcEngineEventListener> mEventListenerRef;
    /**
     * Target of every notify-listener callback, including remote-user events, first-frame events
     * and the periodic stats. It is guarded by hasNotifyListener in the same way mEventListenerRef
     * is guarded by hasEventListener.
     */
    private SoftReference<AliRtcEngineNotify> mNotifyListenerRef;


    /**
     * Stores only the engine. Both listener references start out null, which the two has*Listener
     * checks treat as no listener, so no event is delivered until a setter has run.
     */
    AliRtcEngineNativeCallback(AliRtcEngineImpl engine) {
        mAliRtcEngineImplRef = new SoftReference<>(engine);
    }

    /**
     * Replaces any earlier event listener instead of adding a second one. Passing null wraps null,
     * and get() on that reference returns null, so later event-listener dispatches return early
     * exactly as if no setter had been called.
     */
    void setEventListener(AliRtcEngineEventListener listener) {
        mEventListenerRef = new SoftReference<>(listener);
    }

    /**
     * Replaces the notify listener the same way setEventListener replaces the event listener. A
     * null argument disables every notify-listener callback from the next dispatch onward.
     */
    void setNotifyListener(AliRtcEngineNotify listener) {
        mNotifyListenerRef = new SoftReference<>(listener);
    }

    /**
     * True only when the setter has run and the soft referent has not been cleared. A false result
     * makes the calling entry point return at once, leaving its buffer unparsed and nothing logged
     * by the listener path.
     */
    boolean hasEventListener() {
        if (mEventListenerRef != null && mEventListenerRef.get() != null) {
            return true;
        }
        return false;
    }

    /**
     * Same two-step test as hasEventListener, applied to the notify listener. Remote-user,
     * first-frame, mute, message, stats and audio-accompany events depend on it.
     */
    boolean hasNotifyListener() {
        if (mNotifyListenerRef != null && mNotifyListenerRef.get() != null) {
            return true;
        }
        return false;
    }


    /**
     * 回调函数的id
     */
    private static final int RTC_EVENT_ONJOINROOMRESULT_TYPE = 0x3;
    /**
     * IDs compared against the event ID passed to OnEventNotifyJNI2 and onTrackStateChangedJNI, so
     * they must match what the caller sends. An ID absent from a switch reaches its default
     * branch: OnEventNotifyJNI2 logs a warning there, while onTrackStateChangedJNI does nothing.
     */
    private static final int RTC_EVENT_ONLEAVEROOMRESULT_TYPE = 0x4;


    /**
     * Remote-user presence IDs. Both are routed to the notify listener, with the user ID converted
     * through String.valueOf before delivery.
     */
    private static final int RTC_EVENT_ONREMOTEUSERONLINE_TYPE = 0x12;
    private static final int RTC_EVENT_ONREMOTEUSEROFFLINE_TYPE = 0x13;

    private static final int RTC_EVENT_ONREMOTETRACKAVAILABLE_TYPE = 0x14;

    /**
     * Network-quality change ID. The up and down values carried by its event are turned into
     * AliRtcNetworkQuality constants by ordinal position.
     */
    private static final int RTC_EVENT_ONNETWORKQUALITYCHANGED_TYPE = 0x16;
    private static final int RTC_EVENT_ONBYE_TYPE = 0x17;
    private static final int RTC_EVENT_ONOCCURWARNING_TYPE = 0x18;
    private static final int RTC_EVENT_ONOCCURERROR_TYPE = 0x19;
    private static final int RTC_EVENT_ONPERFORMANCELOW_TYPE = 0x1a;
    private static final int RTC_EVENT_ONPERFORMANCERECOVERY_TYPE = 0x1b;

    private static final int RTC_EVENT_ONFIRSTREMOTEVIDEOFRAMEDRAWN_TYPE = 0x1c;
    private static final int RTC_EVENT_ONFIRSTLOCALVIDEOFRAMEDRAWN_TYPE = 0x1d;

    /**
     * Legacy first-packet IDs. Each shares a case with a per-track counterpart declared further
     * down, and the event ID is checked again inside that case to choose the listener overload.
     */
    private static final int RTC_EVENT_ONFIRSTPACKETSENT_TYPE = 0x1e;
    private static final int RTC_EVENT_ONFIRSTPACKETRECEIVED_TYPE = 0x1f;

    private static final int RTC_EVENT_ONCONNECTIONLOST_TYPE = 0x20;
    private static final int RTC_EVENT_ONTRYTORECONNECT_TYPE = 0x21;
    private static final int RTC_EVENT_ONCONNECTIONRECOVERY_TYPE = 0x22;
    private static final int RTC_EVENT_ONCONNECTIONSTATUSCHANGE_TYPE = 0x23;

    /**
     * Mute-state IDs for remote audio and video. Both are parsed with UserMutedEvent and differ
     * only in the notify method that receives the muted flag.
     */
    private static final int RTC_EVENT_ONUSERAUDIOMUTED_TYPE = 0x24;
    private static final int RTC_EVENT_ONUSERVIDEOMUTED_TYPE = 0x25;

    private static final int RTC_EVENT_ONUSERAUDIOINTERRUPTEDBEGIN_TYPE = 0x26;
    private static final int RTC_EVENT_ONUSERAUDIOINTERRUPTEDENDED_TYPE = 0x27;

    private static final int RTC_EVENT_ONUSERWILLRESIGNACTIVE_TYPE = 0x28;
    private static final int RTC_EVENT_ONUSERWILLBECOMEACTIVE_TYPE = 0x29;

    private static final int RTC_EVENT_ONUPDATEROLE_TYPE = 0x2a;


    private static final int RTC_EVENT_ONDOWNLINKMESSAGENOTIFY_TYPE = 0X2b;
    private static final int RTC_EVENT_ONUPLINKMESSAGERESPONSE_TYPE = 0X2c;


    //首帧 RTS 流的相关回调
    private static final int RTC_EVENT_ONFIRSTFRAMERECEIVED_TYPE = 0x2d;

    //发布相关回调
    private static final int RTC_EVENT_ONAUDIOPUBLISHSTATECHANGED_TYPE = 0x2e;
    /**
     * Publish and subscribe state IDs, along with the stream-type ID below, appear only in
     * onTrackStateChangedJNI's switch. Passing one of them to OnEventNotifyJNI2 reaches its
     * default warning instead of a listener.
     */
    private static final int RTC_EVENT_ONVIDEOPUBLISHSTATECHANGED_TYPE = 0x2f;
    private static final int RTC_EVENT_ONDUALSTREAMPUBLISHSTATECHANGED_TYPE = 0x30;
    private static final int RTC_EVENT_ONSCREENSHAREPUBLISHSTATECHANGED_TYPE = 0x31;
    //订阅相关回调
    private static final int RTC_EVENT_ONAUDIOSUBSCRIBESTATECHANGED_TYPE = 0X32;
    private static final int RTC_EVENT_ONVIDEOSUBSCRIBESTATECHANGED_TYPE = 0X33;
    private static final int RTC_EVENT_ONSCREENSHARESUBSCRIBESTATECHANGED_TYPE = 0X34;
    private static final int RTC_EVENT_ONSUBSCRIBESTREAMTYPECHANGED_TYPE = 0X35;

    private static final int RTC_EVENT_ONFIRSTREMOTEAUDIODECODED_TYPE = 0x36;
    private static final int RTC_EVENT_ONUSERVIDEOENABLED_TYPE = 0x37;
    private static final int RTC_EVENT_ONRESOLUTIONCHANGED_TYPE = 0x38;

    /**
     * External-encoder and static-frame IDs. They are routed to the event listener, with the track
     * converted through AliRtcVideoTrack.getAliRtcVideoTrack.
     */
    private static final int RTC_EVENT_ONREQUESTVIDEOEXTERNALENCODERPARAMETER_TYPE = 0x39;
    private static final int RTC_EVENT_ONREQUESTVIDEOEXTERNALENCODERFRAME_TYPE = 0x3a;
    private static final int RTC_EVENT_ONPUBLISHSTATICVIDEOFRAME_TYPE = 0x3b;

    private static final int RTC_EVENT_LOCAL_DEVICE_ERROR_TYPE = 0x3c;
    /**
     * The four RTS publish and subscribe result IDs are all parsed with RtsUrlResultEvent and
     * forward a code and URL. The beyond-limit ID and the pause and resume IDs use their own event
     * classes.
     */
    private static final int RTC_EVENT_ONPUBLISHSTREAMBYRTSRESULT_TYPE = 0x3d;
    private static final int RTC_EVENT_ONSTOPPUBLISHSTREAMBYRTSRESULT_TYPE = 0x3e;
    private static final int RTC_EVENT_ONSUBSCRIBESTREAMBYRTSRESULT_TYPE = 0x3f;
    private static final int RTC_EVENT_ONSTOPSUBSCRIBESTREAMBYRTSRESULT_TYPE = 0x40;

    private static final int RTC_EVENT_ONSUBSCRIBEDRTSSTREAMBEYONDLIMIT_TYPE = 0x41;

    private static final int RTC_EVENT_ONPAUSERTSSTREAMRESULT_TYPE = 0x42;
    private static final int RTC_EVENT_ONRESUMERTSSTREAMRESULT_TYPE = 0x43;

    /**
     * Per-track audio publish and subscribe IDs. Each shares a case label with its older
     * counterpart in onTrackStateChangedJNI, and the case selects the listener overload that takes
     * an AliRtcAudioTrack.
     */
    private static final int RTC_Event_OnAudioTrackPublishStateChanged_Type = 0x46;
    private static final int RTC_Event_OnAudioTrackSubscribeStateChanged_Type = 0x47;


    /**
     * Per-track first-packet and first-decoded IDs. The sent, received and audio-decoded ones
     * share cases with legacy IDs. The video-decoded one has a case of its own with no legacy
     * partner.
     */
    private static final int RTC_Event_OnTrackFirstPacketSent_Type = 0x4b;
    private static final int RTC_Event_OnTrackFirstPacketReceived_Type = 0x4c;
    private static final int RTC_Event_OnTrackFirstRemoteAudioDecoded_Type = 0x4d;
    /**
     * Local audio device state ID. Its state value is forwarded to OnLocalAudioStateChanged as the
     * raw parsed value, without enum conversion.
     */
    private static final int RTC_EVENT_LOCAL_AUDIO_DEVICE_STATE_TYPE = 0x4e;
    private static final int RTC_Event_OnTrackFirstRemoteVideoDecoded_Type = 0x4f;


    /**
     * 响应C回调函数的函数
     */
    void OnEventNotifyJNI2(int eventID, byte[] bufferData) {
        // The listener lock is held for the whole dispatch, including the listener call itself, so
        // a slow listener delays every other entry point that synchronizes on the same lock. Each
        // case checks its own listener first; a return there leaves the method and releases the
        // lock. After parsing, a parse error is only reported, and the possibly partial event is
        // still logged and delivered.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            switch (eventID) {
                //join房间结果
                case RTC_EVENT_ONJOINROOMRESULT_TYPE: {
                    // Join and leave results go to the event listener. With only a notify listener
                    // set, they are discarded unparsed.
                    if (!hasEventListener()) {
                        return;
                    }
                    JoinChannelResultEvent event = new JoinChannelResultEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        // The user ID and channel read from the partly parsed event label the
                        // feedback report, so they may be empty or null when parsing failed early.
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, event.channel, "onJoinChannelResult Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onJoinChannelResult:result:" + event.result
                            + " channel:" + event.channel
                            + " userId:" + event.userId
                            + " elapsed:" + event.elapsed);
                    // Both onJoinChannelResult overloads are invoked for every join, the one
                    // carrying userId first. A listener overriding either overload therefore
                    // receives the result.
                    mEventListenerRef.get().onJoinChannelResult(event.result, event.channel, event.userId, event.elapsed);
                    mEventListenerRef.get().onJoinChannelResult(event.result, event.channel, event.elapsed);
                    Logger.info(TAG, "[API][End][Callback]onJoinChannelResult");
                }
                break;

                //Leave room结果
                case RTC_EVENT_ONLEAVEROOMRESULT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    LeaveChannelResultEvent event = new LeaveChannelResultEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        // A leave result carries no user or channel, so the report passes empty
                        // strings for both.
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onLeaveChannelResult Parcelable Exception");
                    }
                    // The log reads callDuration from event.stats, so the unmarshalled event needs
                    // a non-null stats object before the listener call is reached.
                    Logger.info(TAG, "[API][Callback]onLeaveChannelResult:result:" + event.result + " duration:" + event.stats.callDuration);
                    mEventListenerRef.get().onLeaveChannelResult(event.result, event.stats);
                    Logger.info(TAG, "[API][End][Callback]onLeaveChannelResult");
                }
                break;
                //远端用户上线
                case RTC_EVENT_ONREMOTEUSERONLINE_TYPE: {
                    // Remote-user presence goes only to the notify listener. An application that
                    // set just an event listener never sees these events.
                    if (!hasNotifyListener()) {
                        return;
                    }
                    RemoteUserOnlineEvent event = new RemoteUserOnlineEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onRemoteUserOnLineNotify Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onRemoteUserOnLineNotify:userId:" + event.userId + " elapsed:" + event.elapsed);
                    // String.valueOf on a null userId yields the text "null" rather than throwing,
                    // so the listener always receives a non-null string.
                    mNotifyListenerRef.get().onRemoteUserOnLineNotify(String.valueOf(event.userId), event.elapsed);
                    Logger.info(TAG, "[API][End][Callback]onRemoteUserOnLineNotify");
                }
                break;
                //远端用户下线
                case RTC_EVENT_ONREMOTEUSEROFFLINE_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    RemoteUserOfflineEvent event = new RemoteUserOfflineEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onRemoteUserOffLineNotify Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onRemoteUserOffLineNotify:userId:" + String.valueOf(event.userId) + " offline reason:" + event.reason);
                    // The offline reason is passed through as parsed, without translation.
                    mNotifyListenerRef.get().onRemoteUserOffLineNotify(String.valueOf(event.userId), event.reason);
                    Logger.info(TAG, "[API][End][Callback]onRemoteUserOffLineNotify");
                }
                break;
                //远端流可用
                case RTC_EVENT_ONREMOTETRACKAVAILABLE_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    RemoteTrackAvailableEvent event = new RemoteTrackAvailableEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onRemoteTrackAvailableNotify Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onRemoteTrackAvailableNotify:userid: " + event.userId + "&&audioTrack: " + event.audioTrack + "&&videoTrack: " + event.videoTrack);
                    // Tracks are picked by position in values(), so each native track number must
                    // equal the enum constant's ordinal. Example: audioTrack 1 selects the second
                    // AliRtcAudioTrack constant. A number outside the array throws
                    // ArrayIndexOutOfBoundsException.
                    mNotifyListenerRef.get().onRemoteTrackAvailableNotify(event.userId, AliRtcAudioTrack.values()[event.audioTrack], AliRtcVideoTrack.values()[event.videoTrack]);
                    Logger.info(TAG, "[API][End][Callback]onRemoteTrackAvailableNotify");
                }
                break;
                //联网质量变化
                case RTC_EVENT_ONNETWORKQUALITYCHANGED_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    NetworkQualityEvent event = new NetworkQualityEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onNetworkQualityChanged Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onNetworkQualityChanged:userid: " + event.userId + "&&up: " + AliRtcNetworkQuality.values()[event.up] + "&&down: " + AliRtcNetworkQuality.values()[event.down]);
                    // The up and down indices are converted once for the log and again for the
                    // call. Both lookups depend on the same ordinal rule as the track mapping.
                    mEventListenerRef.get().onNetworkQualityChanged(event.userId, AliRtcNetworkQuality.values()[event.up], AliRtcNetworkQuality.values()[event.down]);
                    Logger.info(TAG, "[API][End][Callback]onNetworkQualityChanged");
                }
                break;
                // onBye
                case RTC_EVENT_ONBYE_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    // onBye reuses StatusCodeEvent, the same parser as the live-streaming
                    // signaling result, and forwards only its code.
                    StatusCodeEvent event = new StatusCodeEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onBye Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onBye:code: " + event.code);
                    mNotifyListenerRef.get().onBye(event.code);
                    Logger.info(TAG, "[API][End][Callback]onBye");
                }
                break;
                //warning
                case RTC_EVENT_ONOCCURWARNING_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    // Warnings and errors share WarningOrErrorEvent. Only the event ID decides
                    // whether onOccurWarning or onOccurError receives the code and message.
                    WarningOrErrorEvent event = new WarningOrErrorEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onOccurWarning Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onOccurWarning:warningEvent:" + event.code + "&&message:" + event.message);
                    mEventListenerRef.get().onOccurWarning(event.code, event.message);
                    Logger.info(TAG, "[API][End][Callback]onOccurWarning");
                }
                break;
                //error
                case RTC_EVENT_ONOCCURERROR_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    WarningOrErrorEvent event = new WarningOrErrorEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onOccurError Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onOccurError:errorCode:" + event.code + "&&message:" + event.message);
                    mEventListenerRef.get().onOccurError(event.code, event.message);
                    Logger.info(TAG, "[API][End][Callback]onOccurError");
                }
                break;
                //low performance
                case RTC_EVENT_ONPERFORMANCELOW_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    // Performance events carry no payload. bufferData is ignored and the listener
                    // is called with no arguments.
                    Logger.info(TAG, "[API][Callback]onPerformanceLow");
                    mEventListenerRef.get().onPerformanceLow();
                    Logger.info(TAG, "[API][End][Callback]onPerformanceLow");
                }
                break;
                //performance recovery
                case RTC_EVENT_ONPERFORMANCERECOVERY_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    Logger.info(TAG, "[API][Callback]onPermormanceRecovery");
                    mEventListenerRef.get().onPermormanceRecovery();
                    Logger.info(TAG, "[API][End][Callback]onPermormanceRecovery");
                }
                break;
                //SDK 成功接收到第一帧远端视频数据，并完成渲染后
                case RTC_EVENT_ONFIRSTREMOTEVIDEOFRAMEDRAWN_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    // The remote case forwards user, track, size and elapsed time. The local case
                    // below parses the same FirstVideoFrameDrawnEvent but forwards only width,
                    // height and elapsed time.
                    FirstVideoFrameDrawnEvent event = new FirstVideoFrameDrawnEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onFirstRemoteVideoFrameDrawn Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onFirstRemoteVideoFrameDrawn");
                    // The track index is resolved by ordinal through values(), unlike the
                    // first-packet cases, which use getAliRtcVideoTrack.
                    mNotifyListenerRef.get().onFirstRemoteVideoFrameDrawn(String.valueOf(event.userId), AliRtcVideoTrack.values()[event.track], event.width, event.height, event.elapsed);
                    Logger.info(TAG, "[API][End][Callback]onFirstRemoteVideoFrameDrawn");
                }
                break;
                //SDK 成功渲染第一帧本地视频时触发
                case RTC_EVENT_ONFIRSTLOCALVIDEOFRAMEDRAWN_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    FirstVideoFrameDrawnEvent event = new FirstVideoFrameDrawnEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onFirstLocalVideoFrameDrawn Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onFirstLocalVideoFrameDrawn");
                    mNotifyListenerRef.get().onFirstLocalVideoFrameDrawn(event.width, event.height, event.elapsed);
                    Logger.info(TAG, "[API][End][Callback]onFirstLocalVideoFrameDrawn");
                }
                break;
                //音视频首包发送
                case RTC_EVENT_ONFIRSTPACKETSENT_TYPE:
                // Both first-packet-sent IDs fall into this case, so the parsing and the video
                // callback are shared. Only the audio callback varies with the ID.
                case RTC_Event_OnTrackFirstPacketSent_Type: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    Logger.info(TAG, "[API][Callback]OnFirstPacketSent");
                    FirstPacketSentEvent event = new FirstPacketSentEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "OnFirstPacketSent Parcelable Exception");
                    }

                    // Audio and video are tested independently, so one event may fire both
                    // callbacks. Example: the per-track ID with a real audio track and the
                    // no-video value calls only the track-aware onFirstAudioPacketSent. When both
                    // tracks are set, onFirstVideoPacketSent follows it.
                    if (event.audioTrack != AliRtcAudioTrack.AliRtcAudioTrackNo.getValue()) {
                        // The case labels admit only these two IDs, so one of the two branches
                        // always runs when the event has an audio track.
                        if (eventID == RTC_EVENT_ONFIRSTPACKETSENT_TYPE) {
                            mNotifyListenerRef.get().onFirstAudioPacketSent(String.valueOf(event.userId), event.timeCostMs);
                        } else if (eventID == RTC_Event_OnTrackFirstPacketSent_Type) {
                            // The track-aware overload receives the audio track converted through
                            // AliRtcAudioTrack.fromNativeIndex rather than by ordinal.
                            mNotifyListenerRef.get().onFirstAudioPacketSent(String.valueOf(event.userId), AliRtcAudioTrack.fromNativeIndex(event.audioTrack), event.timeCostMs);
                        }
                    }
                    // 这个回调 仅在发视频的时候才执行
                    if (event.videoTrack != AliRtcVideoTrack.AliRtcVideoTrackNo.getValue()) {
                        // Video is reported through one overload for both IDs, with the track
                        // resolved by getAliRtcVideoTrack.
                        mNotifyListenerRef.get().onFirstVideoPacketSent(String.valueOf(event.userId), AliRtcVideoTrack.getAliRtcVideoTrack(event.videoTrack), event.timeCostMs);
                    }
                    Logger.info(TAG, "[API][End][Callback]OnFirstPacketSent");
                }
                break;
                //SDK 首帧音频或视频接收到时触发
                case RTC_EVENT_ONFIRSTPACKETRECEIVED_TYPE:
                case RTC_Event_OnTrackFirstPacketReceived_Type: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    // Mirrors the packet-sent case: one parser for both IDs, with the audio
                    // overload chosen by ID and the video callback shared.
                    FirstPacketReceivedEvent event = new FirstPacketReceivedEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onFirstPacketReceived Parcelable Exception");
                    }
                    // The log converts both indices through values() before the no-track checks,
                    // so both must be valid ordinals even when the event reports no audio or no
                    // video.
                    Logger.info(TAG, "[API][Callback]onFirstPacketReceived: userId:" + event.userId + "&&audioTrack:" + AliRtcAudioTrack.values()[event.audioTrack] + "&&videoTrack.:" + AliRtcVideoTrack.values()[event.videoTrack] + "&&time_cost_ms:" + event.timeCostMs);
                    if (event.audioTrack != AliRtcAudioTrack.AliRtcAudioTrackNo.getValue()) {
                        if (eventID == RTC_EVENT_ONFIRSTPACKETRECEIVED_TYPE) {
                            mNotifyListenerRef.get().onFirstAudioPacketReceived(String.valueOf(event.userId), event.timeCostMs);
                        } else if (eventID == RTC_Event_OnTrackFirstPacketReceived_Type) {
                            // For the per-track ID, the audio track goes through fromNativeIndex,
                            // while the log just above looks it up by ordinal.
                            mNotifyListenerRef.get().onFirstAudioPacketReceived(String.valueOf(event.userId), AliRtcAudioTrack.fromNativeIndex(event.audioTrack), event.timeCostMs);
                        }

                    }
                    // Runs independently of the audio branch, so a first received packet carrying
                    // both tracks produces two notify calls.
                    if (event.videoTrack != AliRtcVideoTrack.AliRtcVideoTrackNo.getValue()) {
                        mNotifyListenerRef.get().onFirstVideoPacketReceived(String.valueOf(event.userId), AliRtcVideoTrack.getAliRtcVideoTrack(event.videoTrack), event.timeCostMs);
                    }
                    Logger.info(TAG, "[API][End][Callback]onFirstPacketReceived");
                }
                break;

                //与本地 sdk 网络连接断掉
                case RTC_EVENT_ONCONNECTIONLOST_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    // Connection-lost, reconnect and recovery carry no payload. Each simply calls
                    // its no-argument event-listener method.
                    Logger.info(TAG, "[API][Callback]onConnectionLost");
                    mEventListenerRef.get().onConnectionLost();
                    Logger.info(TAG, "[API][End][Callback]onConnectionLost");
                }
                break;
                //再次启动重连时触发本回调
                case RTC_EVENT_ONTRYTORECONNECT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    Logger.info(TAG, "[API][Callback]OnTryToReconnect");
                    mEventListenerRef.get().onTryToReconnect();
                    Logger.info(TAG, "[API][End][Callback]OnTryToReconnect");
                }
                break;
                //本地 sdk 网络连接恢复后回调
                case RTC_EVENT_ONCONNECTIONRECOVERY_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    Logger.info(TAG, "[API][Callback]OnConnectionRecovery");
                    mEventListenerRef.get().onConnectionRecovery();
                    Logger.info(TAG, "[API][End][Callback]OnConnectionRecovery");
                }
                break;
                //网络链接变更
                case RTC_EVENT_ONCONNECTIONSTATUSCHANGE_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    ConnectionStatusEvent event = new ConnectionStatusEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onConnectionStatusChange Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onConnectionStatusChange");
                    // Status and reason are translated by lookup methods rather than by values()
                    // position, so their native numbers need not follow enum order.
                    mEventListenerRef.get().onConnectionStatusChange(AliRtcConnectionStatus.getAliRtcConnectionStatus(event.status), AliRtcConnectionStatusChangeReason.getConnectionStatusChangeReason(event.reason));
                    Logger.info(TAG, "[API][End][Callback]onConnectionStatusChange");
                }
                break;
                //对端用户 audio mute状态变更
                case RTC_EVENT_ONUSERAUDIOMUTED_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    // Audio and video mute share UserMutedEvent. The muted flag is forwarded as
                    // parsed, with the user ID passed through String.valueOf.
                    UserMutedEvent event = new UserMutedEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onUserAudioMuted Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]OnUserAudioMuted");
                    mNotifyListenerRef.get().onUserAudioMuted(String.valueOf(event.userId), event.muted);
                    Logger.info(TAG, "[API][End][Callback]OnUserAudioMuted");
                }
                break;
                //对端用户视频Mute状态变更
                case RTC_EVENT_ONUSERVIDEOMUTED_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    UserMutedEvent event = new UserMutedEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onUserVideoMuted Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onUserVideoMuted");
                    mNotifyListenerRef.get().onUserVideoMuted(String.valueOf(event.userId), event.muted);
                    Logger.info(TAG, "[API][End][Callback]onUserVideoMuted");
                }
                break;
                // The four user-activity cases all parse UserActivityEvent. They differ only in
                // which notify method receives the user ID string.
                case RTC_EVENT_ONUSERAUDIOINTERRUPTEDBEGIN_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    Logger.info(TAG, "[API][Callback]onUserAudioInterruptedBegin");
                    // Here the log precedes parsing, so this callback is logged even when
                    // unmarshall then reports an error.
                    UserActivityEvent event = new UserActivityEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onUserAudioInterruptedBegin Parcelable Exception");
                    }
                    mNotifyListenerRef.get().onUserAudioInterruptedBegin(String.valueOf(event.userId));
                    Logger.info(TAG, "[API][End][Callback]onUserAudioInterruptedBegin");
                }
                break;
                case RTC_EVENT_ONUSERAUDIOINTERRUPTEDENDED_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    UserActivityEvent event = new UserActivityEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onUserAudioInterruptedEnded Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onUserAudioInterruptedEnded");
                    mNotifyListenerRef.get().onUserAudioInterruptedEnded(String.valueOf(event.userId));
                    Logger.info(TAG, "[API][End][Callback]onUserAudioInterruptedEnded");
                }
                break;
                case RTC_EVENT_ONUSERWILLRESIGNACTIVE_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    UserActivityEvent event = new UserActivityEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onUserWillResignActive Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onUserWillResignActive");
                    mNotifyListenerRef.get().onUserWillResignActive(String.valueOf(event.userId));
                    Logger.info(TAG, "[API][End][Callback]onUserWillResignActive");
                }
                break;
                case RTC_EVENT_ONUSERWILLBECOMEACTIVE_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    UserActivityEvent event = new UserActivityEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onUserWillBecomeActive Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onUserWillBecomeActive");
                    mNotifyListenerRef.get().onUserWillBecomeActive(String.valueOf(event.userId));
                }
                Logger.info(TAG, "[API][End][Callback]onUserWillBecomeActive");
                break;
                //角色更新
                case RTC_EVENT_ONUPDATEROLE_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    // Role changes go to the event listener, not the notify listener used by the
                    // neighbouring user-activity cases.
                    Logger.info(TAG, "[API][Callback]onUserWillBecomeActive");
                    RoleUpdateEvent event = new RoleUpdateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onUpdateRoleNotify Parcelable Exception");
                    }
                    // Both the old and new raw roles are converted with
                    // AliRTCSdkClientRole.fromNativeIndex before delivery.
                    mEventListenerRef.get().onUpdateRoleNotify(AliRTCSdkClientRole.fromNativeIndex(event.oldRole), AliRTCSdkClientRole.fromNativeIndex(event.newRole));
                }
                Logger.info(TAG, "[API][End][Callback]onUserWillBecomeActive");
                break;
                case RTC_EVENT_ONDOWNLINKMESSAGENOTIFY_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    Logger.info(TAG, "[API][Callback]OnMessage");
                    MessageEvent event = new MessageEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onMessage Parcelable Exception");
                    }
                    // The downlink message forwards userId, message and timestamp as parsed. A
                    // parse error is reported without a user ID.
                    mNotifyListenerRef.get().onMessage(event.userId, event.message, event.timestamp);
                    Logger.info(TAG, "[API][End][Callback]OnMessage");
                }
                break;
                //上行消息回包
                case RTC_EVENT_ONUPLINKMESSAGERESPONSE_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    UplinkMessageEvent event = new UplinkMessageEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onUplinkChannelMessage Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]OnUplinkChannelMessage: result:" + event.result);
                    // The uplink response forwards the result, the message ID it answers and the
                    // timestamp. The result is also written to the log.
                    mNotifyListenerRef.get().onUplinkChannelMessage(event.result, event.messageId, event.timestamp);
                    Logger.info(TAG, "[API][End][Callback]OnUplinkChannelMessage");
                }
                break;
                //RTS 首帧
                case RTC_EVENT_ONFIRSTFRAMERECEIVED_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    FirstFrameReceivedEvent event = new FirstFrameReceivedEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "OnFirstFrameReceived Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]OnFirstFrameReceived: userId:" + event.userId + "&&audioTrack:" + AliRtcAudioTrack.values()[event.audioTrack] + "&&videoTrack.:" + AliRtcVideoTrack.values()[event.videoTrack] + "&&time_cost_ms:" + event.timeCostMs);
                    // Only a video first frame is forwarded. An RTS first frame with an audio
                    // track and the no-video value is logged but produces no notify call.
                    if (event.videoTrack != AliRtcVideoTrack.AliRtcVideoTrackNo.getValue()) {
                        mNotifyListenerRef.get().onFirstVideoFrameReceived(event.userId, AliRtcVideoTrack.getAliRtcVideoTrack(event.videoTrack), event.timeCostMs);
                    }
                    Logger.info(TAG, "[API][End][Callback]onFirstPacketReceived");
                }
                break;
                // Per-track and legacy audio-decoded IDs share this case and one parser. The event
                // ID decides between the overload with an AliRtcAudioTrack and the one without.
                case RTC_Event_OnTrackFirstRemoteAudioDecoded_Type:
                case RTC_EVENT_ONFIRSTREMOTEAUDIODECODED_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    FirstRemoteAudioDecodedEvent event = new FirstRemoteAudioDecodedEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onFirstRemoteAudioDecoded Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onFirstRemoteAudioDecoded: userId:" + event.userId + "&& elapsed: " + event.elapsed);
                    if (eventID == RTC_EVENT_ONFIRSTREMOTEAUDIODECODED_TYPE) {
                        mNotifyListenerRef.get().onFirstRemoteAudioDecoded(String.valueOf(event.userId), event.elapsed);
                    } else if (eventID == RTC_Event_OnTrackFirstRemoteAudioDecoded_Type) {
                        // The track is converted with fromNativeIndex; the legacy branch above
                        // does not read event.track at all.
                        mNotifyListenerRef.get().onFirstRemoteAudioDecoded(String.valueOf(event.userId), AliRtcAudioTrack.fromNativeIndex(event.track), event.elapsed);
                    }
                }
                break;
                case RTC_Event_OnTrackFirstRemoteVideoDecoded_Type: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    FirstRemoteVideoDecodedEvent event = new FirstRemoteVideoDecodedEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onFirstRemoteVideoDecoded Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onFirstRemoteVideoDecoded: userId:" + event.userId + "&& elapsed: " + event.elapsed);
                    // There is a single overload here, with the track resolved through
                    // getAliRtcVideoTrack.
                    mNotifyListenerRef.get().onFirstRemoteVideoDecoded(String.valueOf(event.userId), AliRtcVideoTrack.getAliRtcVideoTrack(event.track), event.elapsed);
                }
                break;
                case RTC_EVENT_ONUSERVIDEOENABLED_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    UserVideoEnabledEvent event = new UserVideoEnabledEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onUserVideoEnabled Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onUserVideoEnabled");
                    // The enabled flag is forwarded as parsed, after converting the user ID with
                    // String.valueOf.
                    mNotifyListenerRef.get().onUserVideoEnabled(String.valueOf(event.userId), event.enabled);
                    Logger.info(TAG, "[API][End][Callback]onUserVideoEnabled");
                }
                break;
                case RTC_EVENT_ONRESOLUTIONCHANGED_TYPE: {
                    if (!hasNotifyListener()) {
                        return;
                    }
                    VideoResolutionChangedEvent event = new VideoResolutionChangedEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onVideoResolutionChanged Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]videoResolutionChanged");
                    // The resolution change resolves its track by values() ordinal and forwards
                    // the new width and height.
                    mNotifyListenerRef.get().onVideoResolutionChanged(String.valueOf(event.userId), AliRtcVideoTrack.values()[event.track], event.width, event.height);
                    Logger.info(TAG, "[API][End][Callback]videoResolutionChanged");
                }
                break;
                case RTC_EVENT_ONREQUESTVIDEOEXTERNALENCODERPARAMETER_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    ExternalEncoderParameterRequestEvent event = new ExternalEncoderParameterRequestEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onRequestVideoExternalEncoderParameter Parcelable Exception");
                    }
                    // The parameter object from the event is handed over unchanged, with only the
                    // track converted.
                    mEventListenerRef.get().onRequestVideoExternalEncoderParameter(AliRtcVideoTrack.getAliRtcVideoTrack(event.track), event.param);
                }
                break;
                case RTC_EVENT_ONREQUESTVIDEOEXTERNALENCODERFRAME_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    ExternalEncoderFrameRequestEvent event = new ExternalEncoderFrameRequestEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onRequestVideoExternalEncoderFrame Parcelable Exception");
                    }
                    // The frame type is converted with
                    // AliRtcVideoEncodedFrameType.fromNativeIndex, and the frame bytes are passed
                    // through as parsed.
                    mEventListenerRef.get().onRequestVideoExternalEncoderFrame(AliRtcVideoTrack.getAliRtcVideoTrack(event.track), AliRtcVideoEncodedFrameType.fromNativeIndex(event.frameType), event.frameData);
                }
                break;
                case RTC_EVENT_ONPUBLISHSTATICVIDEOFRAME_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    StaticVideoFrameEvent event = new StaticVideoFrameEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onPublishStaticVideoFrame Parcelable Exception");
                    }
                    // The static-frame request forwards the track and the parsed frame data to the
                    // event listener.
                    mEventListenerRef.get().onPublishStaticVideoFrame(AliRtcVideoTrack.getAliRtcVideoTrack(event.track), event.frameData);
                }
                break;
                case RTC_EVENT_LOCAL_DEVICE_ERROR_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    LocalDeviceExceptionEvent event = new LocalDeviceExceptionEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onLocalDeviceException Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]OnLocalDeviceException");
                    // Device type and exception type are each converted by their own lookup
                    // method, and the message string is passed through.
                    mEventListenerRef.get().OnLocalDeviceException(AliRtcEngineLocalDeviceType.getAliRtcEngineLocalDeviceType(event.deviceType), AliRtcEngineLocalDeviceExceptionType.getAliRtcEngineLocalDeviceExceptionType(event.exceptionType), event.message);
                }
                break;
                case RTC_EVENT_ONPUBLISHSTREAMBYRTSRESULT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    // The same RtsUrlResultEvent parser serves this and the next three cases. Only
                    // the listener method and the feedback text change.
                    RtsUrlResultEvent event = new RtsUrlResultEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onPublishStreamByRtsResult Parcelable Exception");
                    }
                    mEventListenerRef.get().onPublishStreamByRtsUrlResult(event.code, event.url);
                }
                break;
                case RTC_EVENT_ONSTOPPUBLISHSTREAMBYRTSRESULT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    RtsUrlResultEvent event = new RtsUrlResultEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onStopPublishStreamByRtsResult Parcelable Exception");
                    }
                    mEventListenerRef.get().onStopPublishStreamByRtsUrlResult(event.code, event.url);
                }
                break;
                case RTC_EVENT_ONSUBSCRIBESTREAMBYRTSRESULT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    RtsUrlResultEvent event = new RtsUrlResultEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onSubscribeStreamByRtsResult Parcelable Exception");
                    }
                    mEventListenerRef.get().onSubscribeStreamByRtsUrlResult(event.code, event.url);
                }
                break;
                case RTC_EVENT_ONSTOPSUBSCRIBESTREAMBYRTSRESULT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    RtsUrlResultEvent event = new RtsUrlResultEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onStopSubscribeStreamByRtsResult Parcelable Exception");
                    }
                    mEventListenerRef.get().onStopSubscribeStreamByRtsUrlResult(event.code, event.url);
                }
                break;
                case RTC_EVENT_ONSUBSCRIBEDRTSSTREAMBEYONDLIMIT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    // The beyond-limit event has its own parser but forwards the same code-and-URL
                    // pair as the result cases.
                    RtsStreamBeyondLimitEvent event = new RtsStreamBeyondLimitEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onSubscribedRtsStreamBeyondLimit Parcelable Exception");
                    }
                    mEventListenerRef.get().onSubscribedRtsStreamBeyondLimit(event.code, event.url);
                }
                break;
                case RTC_EVENT_ONPAUSERTSSTREAMRESULT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    // Pause and resume results parse RtsStreamResultEvent and forward its code and
                    // URL.
                    RtsStreamResultEvent event = new RtsStreamResultEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onPauseRtsStreamResult Parcelable Exception");
                    }
                    mEventListenerRef.get().onPauseRtsStreamResult(event.code, event.url);
                }
                break;
                case RTC_EVENT_ONRESUMERTSSTREAMRESULT_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    RtsStreamResultEvent event = new RtsStreamResultEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onResumeRtsStreamResult Parcelable Exception");
                    }
                    mEventListenerRef.get().onResumeRtsStreamResult(event.code, event.url);
                }
                break;
                case RTC_EVENT_LOCAL_AUDIO_DEVICE_STATE_TYPE: {
                    if (!hasEventListener()) {
                        return;
                    }
                    AudioDeviceStateEvent event = new AudioDeviceStateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", "", "AliRtcAudioDeviceState Parcelable Exception");
                    }
                    Logger.info(TAG, "[API][Callback]onLocalAudioStateChanged");
                    // The parsed state is passed through unconverted.
                    mEventListenerRef.get().OnLocalAudioStateChanged(event.state);
                }
                break;
                default: {
                    // Unknown IDs are logged through android.util.Log instead of Logger, and
                    // nothing is delivered. bufferData is not parsed.
                    Log.w(TAG, "wrong event id::event=" + eventID);
                }
            }
        }
    }

    /**
     * Dispatches publish, subscribe and subscribe-stream-type changes, parsing with
     * PublishStateEvent, SubscribeStateEvent or StreamTypeChangedEvent. States, reasons, tracks
     * and stream types are looked up by values() ordinal, so every native number must match enum
     * order and lie within range.
     */
    void onTrackStateChangedJNI(int eventId, byte[] bufferData) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            // The handlers below call only the event listener, so without it every publish and
            // subscribe state change is dropped before parsing.
            if (!hasEventListener()) {
                return;
            }
            switch (eventId) {
                //音频流发布状态变化的回调
                case RTC_Event_OnAudioTrackPublishStateChanged_Type:
                case RTC_EVENT_ONAUDIOPUBLISHSTATECHANGED_TYPE: {
                    // Per-track and legacy audio publish IDs share one parser. The event ID
                    // selects which pair of overloads is called.
                    PublishStateEvent event = new PublishStateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        // The channel ID from the event labels the report. There is no user for a
                        // local publish change, so the user field is empty.
                        mAliRtcEngineImplRef.get().internalReportFeedback("", event.channelId, "onAudioPublishStateChanged Parcelable Exception");
                    }
                    if (eventId == RTC_EVENT_ONAUDIOPUBLISHSTATECHANGED_TYPE) {
                        // Every publish branch calls two overloads, the one with a reason first. A
                        // listener overriding both receives each change twice. Example: oldState 0
                        // and newState 1 map to the first and second AliRtcPublishState constants.
                        mEventListenerRef.get().onAudioPublishStateChanged(
                                AliRtcPublishState.values()[event.oldState],
                                AliRtcPublishState.values()[event.newState],
                                event.elapsed,
                                event.channelId,
                                AliRtcPublishStateChangedReason.values()[event.reason]);
                        mEventListenerRef.get().onAudioPublishStateChanged(
                                AliRtcPublishState.values()[event.oldState],
                                AliRtcPublishState.values()[event.newState],
                                event.elapsed,
                                event.channelId);
                    } else if (eventId == RTC_Event_OnAudioTrackPublishStateChanged_Type) {
                        // The track-aware pair mirrors the legacy pair, adding an AliRtcAudioTrack
                        // chosen by ordinal.
                        mEventListenerRef.get().onAudioPublishStateChanged(
                                AliRtcAudioTrack.values()[event.track],
                                AliRtcPublishState.values()[event.oldState],
                                AliRtcPublishState.values()[event.newState],
                                event.elapsed,
                                event.channelId,
                                AliRtcPublishStateChangedReason.values()[event.reason]
                        );
                        mEventListenerRef.get().onAudioPublishStateChanged(
                                AliRtcAudioTrack.values()[event.track],
                                AliRtcPublishState.values()[event.oldState],
                                AliRtcPublishState.values()[event.newState],
                                event.elapsed,
                                event.channelId
                        );
                    }
                }
                break;
                //视频流发布状态变化的回调
                case RTC_EVENT_ONVIDEOPUBLISHSTATECHANGED_TYPE: {
                    PublishStateEvent event = new PublishStateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", event.channelId, "onVideoPublishStateChanged Parcelable Exception");
                    }
                    // The video publish change is delivered through the same reason-first, then
                    // reasonless pair of calls.
                    mEventListenerRef.get().onVideoPublishStateChanged(AliRtcPublishState.values()[event.oldState], AliRtcPublishState.values()[event.newState], event.elapsed, event.channelId, AliRtcPublishStateChangedReason.values()[event.reason]);
                    mEventListenerRef.get().onVideoPublishStateChanged(AliRtcPublishState.values()[event.oldState], AliRtcPublishState.values()[event.newState], event.elapsed, event.channelId);
                }
                break;
                //屏幕共享流发布状态变化的回调
                case RTC_EVENT_ONSCREENSHAREPUBLISHSTATECHANGED_TYPE: {
                    PublishStateEvent event = new PublishStateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", event.channelId, "onScreenSharePublishStateChanged Parcelable Exception");
                    }
                    // Screen-share publish follows the same pattern, with both overloads called in
                    // turn.
                    mEventListenerRef.get().onScreenSharePublishStateChanged(AliRtcPublishState.values()[event.oldState], AliRtcPublishState.values()[event.newState], event.elapsed, event.channelId, AliRtcPublishStateChangedReason.values()[event.reason]);
                    mEventListenerRef.get().onScreenSharePublishStateChanged(AliRtcPublishState.values()[event.oldState], AliRtcPublishState.values()[event.newState], event.elapsed, event.channelId);
                }
                break;
                //双流(小流)发布状态变化的回调
                case RTC_EVENT_ONDUALSTREAMPUBLISHSTATECHANGED_TYPE: {
                    PublishStateEvent event = new PublishStateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback("", event.channelId, "onDualStreamPublishStateChanged Parcelable Exception");
                    }
                    // Dual-stream publish also calls the reason-bearing overload and then the
                    // reasonless one.
                    mEventListenerRef.get().onDualStreamPublishStateChanged(AliRtcPublishState.values()[event.oldState], AliRtcPublishState.values()[event.newState], event.elapsed, event.channelId, AliRtcPublishStateChangedReason.values()[event.reason]);
                    mEventListenerRef.get().onDualStreamPublishStateChanged(AliRtcPublishState.values()[event.oldState], AliRtcPublishState.values()[event.newState], event.elapsed, event.channelId);
                }
                break;
                //订阅远端音视频流时，状态变化的回调
                case RTC_Event_OnAudioTrackSubscribeStateChanged_Type:
                // Legacy and per-track audio subscribe IDs share this case. Only the per-track
                // branch reads event.track.
                case RTC_EVENT_ONAUDIOSUBSCRIBESTATECHANGED_TYPE: {
                    SubscribeStateEvent event = new SubscribeStateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        // A subscribe report carries both the remote user ID and the channel ID
                        // from the partly parsed event.
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, event.channelId, "onAudioSubscribeStateChanged Parcelable Exception");
                    }
                    if (eventId == RTC_EVENT_ONAUDIOSUBSCRIBESTATECHANGED_TYPE) {
                        mEventListenerRef.get().onAudioSubscribeStateChanged(event.userId, AliRtcSubscribeState.values()[event.oldState], AliRtcSubscribeState.values()[event.newState], event.elapsed, event.channelId);
                    } else if (eventId == RTC_Event_OnAudioTrackSubscribeStateChanged_Type) {
                        // The audio track is resolved by ordinal and placed between the user ID
                        // and the states.
                        mEventListenerRef.get().onAudioSubscribeStateChanged(event.userId, AliRtcAudioTrack.values()[event.track], AliRtcSubscribeState.values()[event.oldState], AliRtcSubscribeState.values()[event.newState], event.elapsed, event.channelId);
                    }
                }
                break;
                //订阅远端音视频流时，状态变化的回调
                case RTC_EVENT_ONVIDEOSUBSCRIBESTATECHANGED_TYPE: {
                    SubscribeStateEvent event = new SubscribeStateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, event.channelId, "onVideoSubscribeStateChanged Parcelable Exception");
                    }
                    // The video subscribe change uses a single overload, with no track and no
                    // reason.
                    mEventListenerRef.get().onVideoSubscribeStateChanged(event.userId, AliRtcSubscribeState.values()[event.oldState], AliRtcSubscribeState.values()[event.newState], event.elapsed, event.channelId);
                }
                break;
                //订阅远端音视频流时，状态变化的回调
                case RTC_EVENT_ONSCREENSHARESUBSCRIBESTATECHANGED_TYPE: {
                    SubscribeStateEvent event = new SubscribeStateEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, event.channelId, "onScreenShareSubscribeStateChanged Parcelable Exception");
                    }
                    // The screen-share subscribe change also uses a single overload, with no track
                    // and no reason.
                    mEventListenerRef.get().onScreenShareSubscribeStateChanged(event.userId, AliRtcSubscribeState.values()[event.oldState], AliRtcSubscribeState.values()[event.newState], event.elapsed, event.channelId);
                }
                break;
                case RTC_EVENT_ONSUBSCRIBESTREAMTYPECHANGED_TYPE: {
                    StreamTypeChangedEvent event = new StreamTypeChangedEvent();
                    event.unmarshall(bufferData);
                    if (event.hasParseError()) {
                        mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, event.channelId, "onSubscribeStreamTypeChanged Parcelable Exception");
                    }
                    // The old and new stream types are AliRtcVideoStreamType constants chosen by
                    // ordinal.
                    mEventListenerRef.get().onSubscribeStreamTypeChanged(event.userId, AliRtcVideoStreamType.values()[event.oldType], AliRtcVideoStreamType.values()[event.newType], event.elapsed, event.channelId);
                }
                break;


                // IDs not listed here are ignored silently, after the listener check has already
                // passed.
                default: {

                }

            }

        }
    }


    /**
     * 周期返回rtcStats
     */
    void OnAliRtcStatsJNI(byte[] bufferData) {

        // Periodic stats go to the notify listener. Without one, nothing is parsed and the CPU
        // monitors are not queried.
        synchronized (AliRtcEngineImpl.mListenerLock) {

            //事件监听回调
            if (!hasNotifyListener()) {
                return;
            }
            RtcStatsData event = new RtcStatsData();
            event.unmarshall(bufferData);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onAliRtcStats Parcelable Exception");
            }
            // A new AliRtcStats is built for every call, so the listener never receives a shared
            // object.
            AliRtcStats stats = new AliRtcStats();
            stats.availableSendKbitrate = event.availableSendKbitrate;
            stats.sentKbitrate = event.sentKbitrate;
            stats.rcvdKbitrate = event.rcvdKbitrate;
            stats.sentBytes = event.sentBytes;
            stats.rcvdBytes = event.rcvdBytes;
            // CPU figures come from CpuUsageMonitor when this handler runs, not from the buffer.
            // They describe delivery time rather than the moment the native stats were taken.
            stats.cpuUsage = CpuUsageMonitor.getAppCpuUsage();
            stats.systemCpuUsage = CpuUsageMonitor.getSystemCpuUsage();
            stats.videoRcvdKbitrate = event.videoRcvdKbitrate;
            stats.videoSentKbitrate = event.videoSentKbitrate;
            stats.callDuration = event.callDuration;
            stats.sentLossRate = event.sentLossRate;
            stats.sentLossPkts = event.sentLossPkts;
            stats.sentExpectedPkts = event.sentExpectedPkts;
            stats.rcvdLossRate = event.rcvdLossRate;
            stats.rcvdLossPkts = event.rcvdLossPkts;
            stats.rcvdExpectedPkts = event.rcvdExpectedPkts;
            stats.lastmileDelay = event.lastmileDelay;
            mNotifyListenerRef.get().onAliRtcStats(stats);
        }
    }

    /**
     * rtcLocalAudioStats回调
     */
    void OnAliRTCLocalAudioStatsJNI(byte[] bufferData) {
        // Local audio stats follow the same parse-then-copy path as the call stats.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasNotifyListener()) {
                return;
            }
            LocalAudioStatsData event = new LocalAudioStatsData();
            event.unmarshall(bufferData);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onRtcLocalAudioStats Parcelable Exception");
            }
            AliRtcLocalAudioStats stats = new AliRtcLocalAudioStats();
            // The track is converted with fromNativeIndex. sampleRate and numChannels are copied
            // into differently named fields, sentSamplerate and numChannel.
            stats.track = AliRtcAudioTrack.fromNativeIndex(event.track);
            stats.sentSamplerate = event.sampleRate;
            stats.numChannel = event.numChannels;
            stats.sentBitrate = event.sentBitrate;
            stats.sentLoss = event.sentLoss;
            stats.rtt = event.rtt;
            stats.sendBytes = event.sendBytes;
            mNotifyListenerRef.get().onRtcLocalAudioStats(stats);
        }
    }

    /**
     * rtcRemoteAudioStats回调
     */
    void OnAliRTCRemoteAudioStatsJNI(byte[] bufferData) {
        // Remote audio stats report parse errors with the parsed user ID, and the user ID is also
        // copied into the result.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasNotifyListener()) {
                return;
            }
            RemoteAudioStatsData event = new RemoteAudioStatsData();
            event.unmarshall(bufferData);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onRtcRemoteAudioStats Parcelable Exception");
            }
            AliRtcRemoteAudioStats stats = new AliRtcRemoteAudioStats();
            stats.audioTrack = AliRtcAudioTrack.fromNativeIndex(event.track);
            stats.sampleRate = event.sampleRate;
            stats.channels = event.channels;
            stats.quality = event.quality;
            stats.audioLossRate = event.audioLossRate;
            stats.rcvdBitrate = event.rcvdBitrate;
            stats.totalFrozenTimes = event.totalFrozenTimes;
            stats.audioTotalFrozenTime = event.audioTotalFrozenTime;
            stats.audioTotalFrozenRate = event.audioTotalFrozenRate;
            // The camelCase event fields map onto the snake_case fields network_transport_delay
            // and jitter_buffer_delay.
            stats.network_transport_delay = event.networkTransportDelay;
            stats.jitter_buffer_delay = event.jitterBufferDelay;
            stats.userId = event.userId;
            stats.rtt = event.rtt;
            stats.packetLossRate = event.packetLossRate;
            stats.e2eDelay = event.e2eDelay;
            stats.recvBytes = event.recvBytes;
            mNotifyListenerRef.get().onRtcRemoteAudioStats(stats);
        }
    }

    /**
     * rtcLocalVideoStats回调
     */
    void OnAliRTCLocalVideoStatsJNI(byte[] bufferData) {
        // Local video stats are copied field by field, with the track resolved through
        // getAliRtcVideoTrack.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasNotifyListener()) {
                return;
            }
            LocalVideoStatsData event = new LocalVideoStatsData();
            event.unmarshall(bufferData);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onRtcLocalVideoStats Parcelable Exception");
            }
            AliRtcLocalVideoStats stats = new AliRtcLocalVideoStats();
            stats.track = AliRtcVideoTrack.getAliRtcVideoTrack(event.track);
            stats.captureWidth = event.captureWidth;
            stats.captureHeight = event.captureHeight;
            stats.encodeWidth = event.encodeWidth;
            stats.encodeHeight = event.encodeHeight;
            stats.targetEncodeBitrate = event.targetEncodeBitrate;
            stats.actualEncodeBitrate = event.actualEncodeBitrate;
            stats.sentBitrate = event.sentBitrate;
            stats.captureFps = event.captureFps;
            stats.sentFps = event.sentFps;
            stats.encodeFps = event.encodeFps;
            stats.avgQp = event.avgQp;
            stats.rtt = event.rtt;
            stats.videoSendBytes = event.videoSendBytes;
            stats.renderFps = event.renderFps;
            mNotifyListenerRef.get().onRtcLocalVideoStats(stats);
        }
    }

    /**
     * rtcRemoteVideoStats回调
     */
    void OnAliRTCRemoteVideoStatsJNI(byte[] bufferData) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasNotifyListener()) {
                return;
            }
            // A null buffer is dropped here, after the listener check, so it never reaches
            // unmarshall or a feedback report.
            if (bufferData == null) {
                return;
            }
            RemoteVideoStatsData event = new RemoteVideoStatsData();
            event.unmarshall(bufferData);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback(event.userId, "", "onRtcRemoteVideoStats Parcelable Exception");
            }
            AliRtcRemoteVideoStats stats = new AliRtcRemoteVideoStats();
            // The track is resolved by lookup method. The remaining figures, from size and frame
            // rates to loss counts and bytes received, are copied unchanged.
            stats.track = AliRtcVideoTrack.getAliRtcVideoTrack(event.track);
            stats.width = event.width;
            stats.height = event.height;
            stats.decodeFps = event.decodeFps;
            stats.renderFps = event.renderFps;
            stats.frozenTimes = event.frozenTimes;
            stats.videoTotalFrozenTime = event.videoTotalFrozenTime;
            stats.videoTotalFrozenRate = event.videoTotalFrozenRate;
            stats.userId = event.userId;
            stats.rtt = event.rtt;
            stats.e2eDelay = event.e2eDelay;
            stats.packetLossRate = event.packetLossRate;
            stats.rtpLoss = event.rtpLoss;
            stats.rtpCount = event.rtpCount;
            stats.recvBitrate = event.recvBitrate;
            stats.recvBytes = event.recvBytes;
            mNotifyListenerRef.get().onRtcRemoteVideoStats(stats);
        }
    }

    /**
     * 网络探测结果回调 - 仅给出网络质量评分结果.
     *
     * @param bufferData 包含{@link AliRtcNetworkQuality}
     */
    void OnLastmileDetectResultWithQualityJNI(byte[] bufferData) {
        // Quality-only probe results go to the event listener, not the notify listener used by the
        // stats handlers.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasEventListener()) {
                return;
            }
            NetworkQualityProbeEvent event = new NetworkQualityProbeEvent();
            event.unmarshall(bufferData);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onNetworkQualityProbeTest Parcelable Exception");
            }
            // The quality index is mapped by ordinal, once for the log and once for the call.
            Logger.info(TAG, "[API][Callback]onNetworkQualityProbeTestJNI: networkQuality:" + AliRtcNetworkQuality.values()[event.networkQuality]);
            mEventListenerRef.get().onNetworkQualityProbeTest(AliRtcNetworkQuality.values()[event.networkQuality]);
            Logger.info(TAG, "[API][End][Callback]onNetworkQualityProbeTestJNI");
        }
    }

    /**
     * 网络探测结果回调 - 给出详细的网络通信质量数据
     */
    void OnLastmileDetectResultWithBandWidthJNI(int percent, int rtt, int uplinkPacketLossRate, int upLinkJitter, int upLinkAvailableBandwidth, int downLinkPacketLossRate, int downLinkJitter, int downLinkAvailableBandwidth) {
        // The probe figures arrive as plain ints, so there is no unmarshalling and no parse-error
        // report. percent travels beside the result object rather than inside it.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasEventListener()) {
                return;
            }
            Logger.info(TAG, "[API][Callback]OnLastmileDetectResultWithBandWidthJNI : code " + percent + " rtt " + rtt + " upLoss:" + uplinkPacketLossRate + " upJitter " + upLinkJitter + " upBandWidth " + upLinkAvailableBandwidth + " downLoss " + downLinkPacketLossRate + " downJitter " + downLinkJitter + " downBandWidth " + downLinkAvailableBandwidth);
            // Each figure is copied into a fresh AlirtcNetworkQualityProbeResult. percent is not
            // stored in that object.
            AlirtcNetworkQualityProbeResult result = new AlirtcNetworkQualityProbeResult();
            result.rtt = rtt;
            result.uplinkPacketLossRate = uplinkPacketLossRate;
            result.upLinkAvailableBandwidth = upLinkAvailableBandwidth;
            result.upLinkJitter = upLinkJitter;
            result.downLinkPacketLossRate = downLinkPacketLossRate;
            result.downLinkAvailableBandwidth = downLinkAvailableBandwidth;
            result.downLinkJitter = downLinkJitter;
            mEventListenerRef.get().onNetworkQualityProbeTestResult(percent, result);
            Logger.info(TAG, "[API][End][Callback]onNetworkQualityProbeTestJNI");
        }
    }

    /**
     * 音频文件播放状态回调
     */
    void OnAudioAccompanyStateChangedJNI(byte[] data) {
        // Accompaniment state changes go to the notify listener.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasNotifyListener()) {
                return;
            }
            AudioAccompanyStateEvent event = new AudioAccompanyStateEvent();
            event.unmarshall(data);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onAudioAccompanyStateChanged Parcelable Exception");
            }
            Logger.info(TAG, "[API][Callback]onAudioAccompanyStateChanged: audioPlayingStatus:" + AliRtcAudioAccompanyStateCode.fromNativeIndex(event.state));
            // State and error are converted through their own fromNativeIndex methods, and the
            // state is converted a second time for the log.
            mNotifyListenerRef.get().onAudioAccompanyStateChanged(AliRtcAudioAccompanyStateCode.fromNativeIndex(event.state), AliRtcAudioAccompanyErrorCode.fromNativeIndex(event.error));
            Logger.info(TAG, "[API][End][Callback]onAudioAccompanyStateChanged");
        }
    }

    /**
     * Uses an if block instead of an early return. With no notify listener the whole body,
     * including both log lines, is skipped.
     */
    void OnAudioFileInfoJNI(int code, String filePath, long duration) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (hasNotifyListener()) {
                Logger.info(TAG, "[API][Callback]OnAudioFileInfo: errorCode:" + code + "filePath:" + filePath + "durationMs:" + duration);
                AliRtcAudioFileInfo info = new AliRtcAudioFileInfo();
                info.filePath = filePath;
                info.durationMs = duration;
                // The raw code is interpreted as an AliRtcAudioAccompanyErrorCode. The path and
                // duration are copied into a fresh AliRtcAudioFileInfo.
                mNotifyListenerRef.get().onAudioFileInfo(info, AliRtcAudioAccompanyErrorCode.fromNativeIndex(code));
                Logger.info(TAG, "[API][End][Callback]OnAudioFileInfo");
            }
        }
    }

    /**
     * 远端伴音开始播放 状态回调
     */
    void OnRemoteAudioAccompanyStartedJNI(String currentRemoteUserId) {
        // The remote user ID string is forwarded exactly as received, with no conversion.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (hasNotifyListener()) {
                Logger.info(TAG, "[API][Callback]OnRemoteAudioAccompanyStartedJNI: " + currentRemoteUserId);
                mNotifyListenerRef.get().onRemoteAudioAccompanyStarted(currentRemoteUserId);
                Logger.info(TAG, "[API][End][Callback]OnRemoteAudioAccompanyStartedJNI");
            }
        }
    }

    /**
     * 远端伴音播放结束 状态回调
     */
    void OnRemoteAudioAccompanyFinishedJNI(String currentRemoteUserId) {
        // Mirrors the accompaniment-started handler, calling onRemoteAudioAccompanyFinished
        // instead.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (hasNotifyListener()) {
                Logger.info(TAG, "[API][Callback]OnRemoteAudioAccompanyFinishedJNI: " + currentRemoteUserId);
                mNotifyListenerRef.get().onRemoteAudioAccompanyFinished(currentRemoteUserId);
                Logger.info(TAG, "[API][End][Callback]OnRemoteAudioAccompanyFinishedJNI");
            }
        }
    }

    /**
     * The effect ID is forwarded as an int without lookup or conversion.
     */
    void OnAudioEffectFinishedJNI(int effectId) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (hasNotifyListener()) {
                Logger.info(TAG, "[API][Callback]OnAudioEffectFinished: " + effectId);
                mNotifyListenerRef.get().onAudioEffectFinished(effectId);
                Logger.info(TAG, "[API][End][Callback]OnAudioEffectFinished");
            }
        }
    }


    /**
     * Returns Build.VERSION.SDK_INT. It takes no lock and needs no listener, so it answers even
     * before either setter has run.
     */
    int GetApiLevel() {
        Logger.info(TAG, "[API][End][Callback]GetApiLevel");
        return Build.VERSION.SDK_INT;
    }

    /**
     * 录制事件回调
     */
    void OnMediaRecordEventJNI(byte[] bufferData) {
        // Media-record events are parsed and then forwarded as the raw event value plus the file
        // path.
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasNotifyListener()) {
                return;
            }
            MediaRecordEvent event = new MediaRecordEvent();
            event.unmarshall(bufferData);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onMediaRecordEvent Parcelable Exception");
            }
            Logger.info(TAG, "[API][Callback]onMediaRecordEvent: event:" + event.event + "&&file_path:" + event.filePath);
            mNotifyListenerRef.get().onMediaRecordEvent(event.event, event.filePath);
            Logger.info(TAG, "[API][End][Callback]onMediaRecordEvent");
        }
    }

    /**
     * Forwards the peer ID, source ID and message bytes exactly as received, with no parsing or
     * logging.
     */
    void OnMediaExtensionMsgReceived(String peerId, int sourceId, byte[] message) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasNotifyListener()) {
                return;
            }
            mNotifyListenerRef.get().onMediaExtensionMsgReceived(peerId, sourceId, message);
        }
    }

    /**
     * Relay state, error and message are forwarded as raw values without enum conversion.
     */
    void OnChannelRelayStateChangedJNI(int state, int error, String message) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasNotifyListener()) {
                return;
            }
            mNotifyListenerRef.get().onChannelRelayStateChanged(state, error, message);
        }
    }

    /**
     * The relay event code reaches the notify listener as a plain int.
     */
    void OnChannelRelayEventJNI(int event) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasNotifyListener()) {
                return;
            }
            mNotifyListenerRef.get().onChannelRelayEvent(event);
        }
    }

    void OnRemoteVideoChangedJNI(String uid, int track, int state, int reason) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasNotifyListener()) {
                return;
            }
            // Track, state and reason are each translated by their own lookup method before the
            // notify call.
            mNotifyListenerRef.get().onRemoteVideoChanged(uid, AliRtcVideoTrack.getAliRtcVideoTrack(track), AliRtcVideoState.getAliRtcVideoState(state), AliRtcVideoReason.getAliRtcVideoReason(reason));
        }
    }

    /**
     * The expiry warning carries no data and is dropped when no notify listener is set.
     */
    void OnAuthInfoWillExpireJNI() {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasNotifyListener()) {
                return;
            }
            mNotifyListenerRef.get().onAuthInfoWillExpire();
        }
    }

    /**
     * The expired notice is delivered on the same terms as the will-expire notice.
     */
    void OnAuthInfoExpiredJNI() {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasNotifyListener()) {
                return;
            }
            mNotifyListenerRef.get().onAuthInfoExpired();
        }
    }

    /**
     * Result code, API name and parameter string are forwarded unchanged.
     */
    void OnCalledApiExecutedJNI(int result, String api, String param) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasNotifyListener()) {
                return;
            }
            mNotifyListenerRef.get().onCalledApiExecuted(result, api, param);
        }
    }

    /**
     * Data-channel subscription notices are logged only when a notify listener exists.
     */
    void OnRemoteUserSubscribedDataChannelJNI(String uid) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasNotifyListener()) {
                return;
            }
            Logger.info(TAG, "OnRemoteUserSubscribedDataChannel, uid=" + uid);
            mNotifyListenerRef.get().onRemoteUserSubscribedDataChannel(uid);
        }
    }

    void OnDataChannelMessageJNI(String uid, int type, long ts, int progress, byte[] data) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            // The debug line comes before the listener check, so a message is logged even when it
            // is then discarded.
            Logger.debug(TAG, "datachannel msg type=" + type + ", time=" + ts + ", progress=" + progress);
            if (!hasNotifyListener()) {
                return;
            }
            AliRtcDataChannelMsg msg = new AliRtcDataChannelMsg();
            // The type goes through AliRtcDataMsgType.fromNativeIndex. data is assigned by
            // reference into the new message, so the listener receives the same array instance.
            msg.type = AliRtcDataMsgType.fromNativeIndex(type);
            msg.networkTime = ts;
            msg.progress = progress;
            msg.data = data;
            mNotifyListenerRef.get().onDataChannelMessage(uid, msg);
        }
    }

    /**
     * AI agent results go to the event listener, with result, method and user data forwarded
     * unchanged.
     */
    void OnAIAgentResultJNI(int result, String method, String userData) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasEventListener()) {
                return;
            }
            Logger.info(TAG, "onAIAgentResultJNI, code=" + result + ", action=" + method + ", result=" + userData);
            mEventListenerRef.get().OnAIAgentResult(result, method, userData);
        }
    }

    /**
     * Profile stats forward the type and message string to the notify listener.
     */
    void OnProfileStatsJNI(int type, String msg) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasNotifyListener()) {
                return;
            }
            mNotifyListenerRef.get().OnProfileStats(type, msg);
        }
    }

    /**
     * The URL-keyed live-stream state converts both the state and the error code through
     * fromNativeIndex.
     */
    void OnPublishLiveStreamStateChangedJNI(String url, int state, int error) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasEventListener()) {
                return;
            }
            mEventListenerRef.get().onPublishLiveStreamStateChanged(url, AliRtcLiveTranscodingState.fromNativeIndex(state), AliEngineLiveTranscodingErrorCode.fromNativeIndex(error));
        }
    }

    /**
     * Same conversion as the URL-keyed variant, keyed by task ID instead.
     */
    void OnPublishLiveStreamStateChangedWithTaskIdJNI(String taskid, int state, int code) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasEventListener()) {
                return;
            }
            mEventListenerRef.get().onPublishLiveStreamStateChangedWithTaskId(taskid, AliRtcLiveTranscodingState.fromNativeIndex(state), AliEngineLiveTranscodingErrorCode.fromNativeIndex(code));
        }
    }

    /**
     * The publish task status is converted with AliRtcTrascodingPublishTaskStatus.fromNativeIndex.
     */
    void OnPublishTaskStateChangedJNI(String url, int state) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasEventListener()) {
                return;
            }
            mEventListenerRef.get().onPublishTaskStateChanged(url, AliRtcTrascodingPublishTaskStatus.fromNativeIndex(state));
        }
    }

    /**
     * The task-ID variant of the publish task status callback, using the same conversion.
     */
    void OnPublishTaskStateChangedWithTaskIdJNI(String taskid, int state) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            if (!hasEventListener()) {
                return;
            }
            mEventListenerRef.get().onPublishTaskStateChangedWithTaskId(taskid, AliRtcTrascodingPublishTaskStatus.fromNativeIndex(state));
        }
    }


    /**
     * Reuses StatusCodeEvent, the parser used for onBye, but delivers the code to the event
     * listener.
     */
    void OnLiveStreamingSignalingResultJNI(byte[] bufferData) {
        synchronized (AliRtcEngineImpl.mListenerLock) {
            //事件监听回调
            if (!hasEventListener()) {
                return;
            }
            StatusCodeEvent event = new StatusCodeEvent();
            event.unmarshall(bufferData);
            if (event.hasParseError()) {
                mAliRtcEngineImplRef.get().internalReportFeedback("", "", "onLiveStreamingSignalingResult Parcelable Exception");
            }
            Logger.info(TAG, "[API][CallBack]OnLiveStreamingSignaling:Result:" + event.code);
            mEventListenerRef.get().onLiveStreamingSignalingResult(event.code);
            Logger.info(TAG, "[API][End][CallBack]OnLiveStreamingSignalingResult");
        }
    }
}
