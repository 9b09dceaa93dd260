/*
 * Stand-in for the Linux RTC engine's native library (libalirtc_linux.so): the natives of
 * com.alivc.rtc.linux.AliRTCLinuxNative. No network, no codec, no device. It keeps what the Java
 * side sets, answers from it and raises the events a real engine raises for those calls,
 * synchronously on the calling thread. While recording, each pushed external frame comes back as
 * the recorded frame (video bytes as pushed, nothing encodes them). A media player cannot demux:
 * its duration is 0 (unknown) and its time is a clock that runs while it is started.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_alivc_rtc_linux_AliRTCLinuxNative_##name
#define ENGINE Engine *e = (Engine *)(intptr_t)ptr
#define PLAYER Player *p = (Player *)(intptr_t)ptr

/* AliRTCLinuxMediaPlayer's codes, states and events */
#define ERROR_INVALID_STATE    0x01090001
#define ERROR_INVALID_PARAM    0x01090002
#define ERROR_FILE_OPEN_FAILED 0x01090003
enum { IDLE, INITED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED };
enum { EVENT_SEEK_COMPLETE = 300, EVENT_ERROR = 900 };

typedef struct {
    jobject handler;            /* global ref to the engine's InternalListener */
    char *uid;                  /* our user id while in the channel */
    int profile[2];             /* video profile of the camera and the screen track */
    jboolean camera, screen, audio, simulcast, recording;
    jboolean ext_video[2];      /* external input per VideoSource: camera, screen share */
    jboolean ext_audio;
    int sample_rate, channels, ext_volume, frames, players;
} Engine;

typedef struct {
    jobject handler;            /* global ref to the player's InternalListener */
    int index, state, volume;
    jlong pos, started_at;      /* ms played when last started, paused or sought; clock then */
} Player;

/* Calls a void Java method by name; nothing once an earlier callback has thrown. */
static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    if (!obj || (*env)->ExceptionCheck(env)) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (!m) return;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, obj, m, ap);
    va_end(ap);
}

static void set_handler(JNIEnv *env, jobject *ref, jobject obj) {
    if (*ref) (*env)->DeleteGlobalRef(env, *ref);
    *ref = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
}

/* A malloc'd copy of a String field of obj, NULL when null or empty. */
static char *string_field(JNIEnv *env, jobject obj, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
    jstring s = (*env)->GetObjectField(env, obj, f);
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = *c ? strdup(c) : NULL;
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static int file_opens(JNIEnv *env, jstring path) {
    if (!path) return 0;
    const char *c = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(c, "rb");
    (*env)->ReleaseStringUTFChars(env, path, c);
    if (f) fclose(f);
    return f != NULL;
}

/* A new Java array holding the first n bytes of src. */
static jbyteArray copy_bytes(JNIEnv *env, jbyteArray src, jint n) {
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *b = out ? (*env)->GetByteArrayElements(env, src, NULL) : NULL;
    if (!b) return NULL;
    (*env)->SetByteArrayRegion(env, out, 0, n, b);
    (*env)->ReleaseByteArrayElements(env, src, b, JNI_ABORT);
    return out;
}

static jlong now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* ---- engine ---- */

FN(jlong, createAliRTCEngineInstance)(JNIEnv *env, jobject thiz, jobject handler, jint appType,
        jint logLevel, jstring extrasDirPath, jstring productName, jboolean isDebug) {
    Engine *e = calloc(1, sizeof *e);
    if (!e) return 0;
    set_handler(env, &e->handler, handler);
    e->camera = e->audio = JNI_TRUE;
    e->ext_volume = 50;
    return (jlong)(intptr_t)e;
}

FN(void, destroy)(JNIEnv *env, jobject thiz, jlong ptr) {
    ENGINE;
    set_handler(env, &e->handler, NULL);
    free(e->uid);
    free(e);
}

/* Read as AliRTCLinuxEngineImpl passes them: the JoinChannelConfig fields, none of which matter here. */
FN(jint, joinChannel)(JNIEnv *env, jobject thiz, jlong ptr, jobject authInfo, jboolean isAudioOnly,
        jboolean isVideoOnly, jint channelProfile, jint clientRole, jint publishMode,
        jint recordingMode, jint recordingVideoFormat, jint recordingAudioFormat) {
    ENGINE;
    char *uid = authInfo ? string_field(env, authInfo, "userid") : NULL;
    char *channel = authInfo ? string_field(env, authInfo, "channel") : NULL;
    int r = uid && channel ? 0 : -1;
    free(channel);
    if (r == 0) {
        free(e->uid);
        e->uid = uid;
    } else {
        free(uid);
    }
    call(env, e->handler, "onJoinChannelResult", "(I)V", r);
    return r;
}

FN(jint, leaveChannel)(JNIEnv *env, jobject thiz, jlong ptr) {
    ENGINE;
    free(e->uid);
    e->uid = NULL;
    call(env, e->handler, "onLeaveChannelResult", "(I)V", 0);
    return 0;
}

/* track is a VideoTrack: 1 camera, 2 screen, 3 both */
FN(void, setVideoProfile)(JNIEnv *env, jobject thiz, jlong ptr, jint profile, jint track) {
    ENGINE;
    if (track == 1 || track == 3) e->profile[0] = profile;
    if (track == 2 || track == 3) e->profile[1] = profile;
}

FN(jint, getVideoProfile)(JNIEnv *env, jobject thiz, jlong ptr, jint track) {
    ENGINE;
    return track == 1 || track == 2 ? e->profile[track - 1] : -1;
}

FN(void, configLocalCameraPublish)(JNIEnv *env, jobject thiz, jlong ptr, jboolean on) { ENGINE; e->camera = on; }
FN(jboolean, isLocalCameraPublishEnabled)(JNIEnv *env, jobject thiz, jlong ptr) { ENGINE; return e->camera; }
FN(void, configLocalScreenPublish)(JNIEnv *env, jobject thiz, jlong ptr, jboolean on) { ENGINE; e->screen = on; }
FN(jboolean, isLocalScreenPublishEnabled)(JNIEnv *env, jobject thiz, jlong ptr) { ENGINE; return e->screen; }
FN(void, configLocalAudioPublish)(JNIEnv *env, jobject thiz, jlong ptr, jboolean on) { ENGINE; e->audio = on; }
FN(jboolean, isLocalAudioPublishEnabled)(JNIEnv *env, jobject thiz, jlong ptr) { ENGINE; return e->audio; }

FN(jint, configLocalSimulcast)(JNIEnv *env, jobject thiz, jlong ptr, jboolean on, jint track) {
    ENGINE;
    e->simulcast = on;
    return 0;
}

FN(jboolean, isLocalSimulcastEnabled)(JNIEnv *env, jobject thiz, jlong ptr) { ENGINE; return e->simulcast; }

/* Read as the Java side passes them: useTexture, VideoSource, RenderMode. */
FN(jint, setExternalVideoSource)(JNIEnv *env, jobject thiz, jlong ptr, jboolean enabled,
        jboolean useTexture, jint source, jint renderMode) {
    ENGINE;
    if (source != 0 && source != 1) return -1;
    e->ext_video[source] = enabled;
    return 0;
}

/* A raw frame of a source set external, holding what its format, size and strides describe. */
FN(jint, pushExternalVideoFrame)(JNIEnv *env, jobject thiz, jlong ptr, jint source, jint bufferType,
        jbyteArray data, jint len, jint format, jint w, jint h, jint strideY, jint strideU,
        jint strideV, jlong timestampUs, jint rotation) {
    ENGINE;
    jlong cw = (w + 1) / 2, ch = (h + 1) / 2, need = -1;
    if (source < 0 || source > 1 || !e->ext_video[source] || bufferType != 0 || !data || w <= 0 || h <= 0)
        return -1;
    if (format == 0 && strideY >= 4LL * w)                                      /* BGRA */
        need = (jlong)strideY * h;
    if (format == 1 && strideY >= w && strideU >= cw && strideV >= cw)          /* I420 */
        need = (jlong)strideY * h + (strideU + (jlong)strideV) * ch;
    if ((format == 2 || format == 3) && strideY >= w && strideU >= 2 * cw)      /* NV21, NV12: one VU/UV plane */
        need = (jlong)strideY * h + strideU * ch;
    if (need < 0 || len < need || len > (*env)->GetArrayLength(env, data))
        return -1;
    if (e->recording) {
        jstring uid = e->uid ? (*env)->NewStringUTF(env, e->uid) : NULL;
        /* RecordingVideoTrackType: 0 camera large, 3 screen share; VideoFrameType 0 H264 */
        call(env, e->handler, "onVideoFrameReceived", "(Ljava/lang/String;IIIII[B)V", uid,
             source ? 3 : 0, 0, (jint)(timestampUs / 1000), e->frames++, (jint)need,
             copy_bytes(env, data, (jint)need));
    }
    return 0;
}

FN(jint, setExternalAudioSource)(JNIEnv *env, jobject thiz, jlong ptr, jboolean enabled,
        jint sampleRate, jint channels) {
    ENGINE;
    if (enabled && (sampleRate <= 0 || channels < 1 || channels > 2)) return -1;
    e->ext_audio = enabled;
    e->sample_rate = sampleRate;
    e->channels = channels;
    return 0;
}

/* samples per channel of 16-bit PCM */
FN(jint, pushExternalAudioFrameRawData)(JNIEnv *env, jobject thiz, jlong ptr, jbyteArray data,
        jint samples, jlong timestampMs) {
    ENGINE;
    jlong need = (jlong)samples * e->channels * 2;
    if (!e->ext_audio || !data || samples <= 0 || (*env)->GetArrayLength(env, data) < need)
        return -1;
    if (e->recording)   /* AudioFrameType 0 raw PCM */
        call(env, e->handler, "onAudioFrameReceived", "(IJIIIII[B)V", 0, timestampMs, e->channels,
             16, e->sample_rate, samples, (jint)need, copy_bytes(env, data, (jint)need));
    return 0;
}

FN(jint, setExternalAudioPublishVolume)(JNIEnv *env, jobject thiz, jlong ptr, jint volume) {
    ENGINE;
    if (volume < 0 || volume > 100) return -1;
    e->ext_volume = volume;
    return 0;
}

FN(jint, getExternalAudioPublishVolume)(JNIEnv *env, jobject thiz, jlong ptr) { ENGINE; return e->ext_volume; }

FN(jint, publish)(JNIEnv *env, jobject thiz, jlong ptr) {
    ENGINE;
    call(env, e->handler, "onPublishChangedNotify", "(IZ)V", 0, JNI_TRUE);
    return 0;
}

FN(jint, unpublish)(JNIEnv *env, jobject thiz, jlong ptr) {
    ENGINE;
    call(env, e->handler, "onPublishChangedNotify", "(IZ)V", 0, JNI_FALSE);
    return 0;
}

/* an ExpectedAudioType: auto, mono, stereo */
FN(jint, setAudioChannels)(JNIEnv *env, jobject thiz, jlong ptr, jint type) {
    return type >= 0 && type <= 2 ? 0 : -1;
}

FN(jint, startRecording)(JNIEnv *env, jobject thiz, jlong ptr) {
    ENGINE;
    e->recording = JNI_TRUE;
    e->frames = 0;
    return 0;
}

FN(jint, stopRecording)(JNIEnv *env, jobject thiz, jlong ptr) { ENGINE; e->recording = JNI_FALSE; return 0; }

FN(jint, addVideoWatermarkWithUrl)(JNIEnv *env, jobject thiz, jlong ptr, jint source, jstring path,
        jobject config) {
    ENGINE;
    int r = file_opens(env, path) ? 0 : -1;
    call(env, e->handler, "onAddVideoWatermarkResult", "(II)V", source, r);
    return r;
}

/* Read as the Java side passes them: RGBA bytes and the image width. */
FN(jint, addVideoWatermarkWithData)(JNIEnv *env, jobject thiz, jlong ptr, jint source,
        jbyteArray rgba, jint width, jobject config) {
    ENGINE;
    jint n = rgba ? (*env)->GetArrayLength(env, rgba) : 0;
    int r = width > 0 && n > 0 && n % (4 * width) == 0 ? 0 : -1;
    call(env, e->handler, "onAddVideoWatermarkResult", "(II)V", source, r);
    return r;
}

FN(jint, clearVideoWatermark)(JNIEnv *env, jobject thiz, jlong ptr, jint source) {
    ENGINE;
    call(env, e->handler, "onClearVideoWatermarkResult", "(II)V", source, 0);
    return 0;
}

/* ---- media players ---- */

FN(jlong, createMediaPlayer)(JNIEnv *env, jobject thiz, jlong ptr) {
    ENGINE;
    Player *p = calloc(1, sizeof *p);
    if (!p) return 0;
    p->index = e->players++;
    p->volume = 100;
    return (jlong)(intptr_t)p;
}

FN(jint, destroyMediaPlayer)(JNIEnv *env, jobject thiz, jlong enginePtr, jlong ptr) {
    PLAYER;
    if (!p) return -1;
    set_handler(env, &p->handler, NULL);
    free(p);
    return 0;
}

/* The Java side passes the player's handle. */
FN(jint, setEventHandler)(JNIEnv *env, jobject thiz, jlong ptr, jobject observer) {
    PLAYER;
    set_handler(env, &p->handler, observer);
    return 0;
}

static void set_state(JNIEnv *env, Player *p, int state) {
    p->state = state;
    call(env, p->handler, "onStateChanged", "(I)V", state);
}

static jlong position(Player *p) {
    return p->state == STARTED ? p->pos + now_ms() - p->started_at : p->pos;
}

static int loaded(Player *p) {
    return p->state == PREPARED || p->state == STARTED || p->state == PAUSED;
}

FN(jint, loadResource)(JNIEnv *env, jobject thiz, jlong ptr, jstring path) {
    PLAYER;
    if (p->state == STARTED || p->state == PAUSED) return ERROR_INVALID_STATE;
    if (!file_opens(env, path)) {
        call(env, p->handler, "onEventNotify", "(II)V", EVENT_ERROR, ERROR_FILE_OPEN_FAILED);
        return ERROR_FILE_OPEN_FAILED;
    }
    p->pos = 0;
    set_state(env, p, INITED);
    set_state(env, p, PREPARED);
    return 0;
}

FN(jint, start)(JNIEnv *env, jobject thiz, jlong ptr) {
    PLAYER;
    if (p->state != PREPARED && p->state != STOPPED) return ERROR_INVALID_STATE;
    p->started_at = now_ms();
    set_state(env, p, STARTED);
    return 0;
}

FN(jint, pause)(JNIEnv *env, jobject thiz, jlong ptr) {
    PLAYER;
    if (p->state != STARTED) return ERROR_INVALID_STATE;
    p->pos = position(p);
    set_state(env, p, PAUSED);
    return 0;
}

FN(jint, resume)(JNIEnv *env, jobject thiz, jlong ptr) {
    PLAYER;
    if (p->state != PAUSED) return ERROR_INVALID_STATE;
    p->started_at = now_ms();
    set_state(env, p, STARTED);
    return 0;
}

FN(jint, stop)(JNIEnv *env, jobject thiz, jlong ptr) {
    PLAYER;
    if (!loaded(p)) return ERROR_INVALID_STATE;
    p->pos = 0;
    set_state(env, p, STOPPED);
    return 0;
}

FN(jint, seekTo)(JNIEnv *env, jobject thiz, jlong ptr, jlong pos) {
    PLAYER;
    if (!loaded(p)) return ERROR_INVALID_STATE;
    if (pos < 0) return ERROR_INVALID_PARAM;
    p->pos = pos;
    p->started_at = now_ms();
    call(env, p->handler, "onEventNotify", "(II)V", EVENT_SEEK_COMPLETE, (jint)pos);
    return 0;
}

/* Read as the Java side passes them: VideoSource, RenderMode. */
FN(jint, setVideoSource)(JNIEnv *env, jobject thiz, jlong ptr, jboolean enabled, jint source, jint renderMode) {
    return source == 0 || source == 1 ? 0 : ERROR_INVALID_PARAM;
}

FN(jint, enableAudioSource)(JNIEnv *env, jobject thiz, jlong ptr, jboolean enabled) { return 0; }

FN(jint, setVolume)(JNIEnv *env, jobject thiz, jlong ptr, jint volume) {
    PLAYER;
    if (volume < 0 || volume > 100) return ERROR_INVALID_PARAM;
    p->volume = volume;
    return 0;
}

FN(jlong, getDuration)(JNIEnv *env, jobject thiz, jlong ptr) { return 0; }
FN(jlong, getCurrentPlaybackTime)(JNIEnv *env, jobject thiz, jlong ptr) { PLAYER; return position(p); }
FN(jint, getCurrentVomume)(JNIEnv *env, jobject thiz, jlong ptr) { PLAYER; return p->volume; }
FN(jint, getCurrentPlaybackState)(JNIEnv *env, jobject thiz, jlong ptr) { PLAYER; return p->state; }
FN(jint, getIndex)(JNIEnv *env, jobject thiz, jlong ptr) { PLAYER; return p->index; }
