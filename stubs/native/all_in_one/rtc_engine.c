/*
 * Stand-in for the SDK's RTC engine inside the all_in_one native library: the natives of
 * com.alivc.rtc.AliRtcEngineImpl. No network, codec or device: it keeps the state the Java side
 * sets, answers from it, and raises the events a real engine would raise for those calls through
 * AliRtcEngineNativeCallback. Event buffers: little-endian, the fields in the order the
 * com.alivc.rtc.internal event class declares them; int/enum/boolean 4 bytes, long 8, String as a
 * 4-byte byte count then UTF-8 bytes (-1 for null). Events of an API call are raised on the
 * caller's thread; while in a call a thread raises the statistics every second.
 * Other .c files of this folder build into the same library, so everything here is static or JNI.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* Event ids and enum numbers (ordinals of the AliRtcEngine enums). */
#define EV_JOIN 0x3
#define EV_LEAVE 0x4
#define EV_NETWORK_QUALITY 0x16
#define EV_FIRST_LOCAL_FRAME 0x1d
#define EV_FIRST_PACKET_SENT 0x1e
#define EV_AUDIO_SUBSCRIBE 0x32
#define EV_VIDEO_SUBSCRIBE 0x33
#define TRACK_NO 0
#define TRACK_MIC 1
#define TRACK_CAMERA 1
#define SUB_NONE 0
#define SUB_DONE 2
#define ACC_STARTED 0
#define ACC_STOPPED 1
#define ACC_PAUSED 2
#define ACC_RESUMED 3
#define ACC_FAILED 5
#define ACC_ERR_OPEN 1
#define TASK_START 0
#define TASK_UPDATE 1
#define LIVE_RUNNING 2
#define AUDIO_KBPS 64

#define MAX_VALUES 64
#define MAX_SUBS 16
#define ID_LEN 256

typedef struct {
    char key[64];
    double value;
} value_t;

typedef struct {
    char uid[ID_LEN];
    char channel[ID_LEN];
    int audio;  /* subscribe states */
    int video;
} sub_t;

typedef struct {
    pthread_mutex_t mu;
    pthread_cond_t cv;
    JavaVM *vm;
    jobject callback;
    jobject impl;
    jmethodID on_event, on_track, on_stats, on_local_audio, on_local_video, on_remote_audio,
            on_remote_video, on_accompany, on_task, on_live, on_frame;
    value_t values[MAX_VALUES];
    int n_values;
    int in_call;
    char channel[ID_LEN];
    char user[ID_LEN];
    int64_t join_ms;
    int pub_audio, pub_video, sent_audio, sent_video;
    int joining; /* the join result is being handled: first packets wait for it */
    int64_t audio_bytes, video_bytes;
    sub_t subs[MAX_SUBS];
    int n_subs;
    char task[ID_LEN];
    int acc_state; /* 0 idle, 1 playing, 2 paused */
    int64_t acc_pos, acc_since;
    pthread_t stats_thread;
    int stats_running, stats_gen, refs;
} engine_t;

/* ---------- event buffers ---------- */
typedef struct {
    unsigned char *data;
    int len, cap;
} buf_t;

static void put_raw(buf_t *b, const void *p, int n) {
    if (b->len + n > b->cap) {
        int cap = (b->len + n) * 2 + 64;
        unsigned char *d = realloc(b->data, cap);
        if (!d) return;
        b->data = d;
        b->cap = cap;
    }
    memcpy(b->data + b->len, p, n);
    b->len += n;
}

static void put_i32(buf_t *b, int32_t v) {
    unsigned char c[4];
    for (int i = 0; i < 4; i++) c[i] = (unsigned char) ((uint32_t) v >> (8 * i));
    put_raw(b, c, 4);
}

static void put_i64(buf_t *b, int64_t v) {
    unsigned char c[8];
    for (int i = 0; i < 8; i++) c[i] = (unsigned char) ((uint64_t) v >> (8 * i));
    put_raw(b, c, 8);
}

static void put_str(buf_t *b, const char *s) {
    if (!s) {
        put_i32(b, -1);
        return;
    }
    put_i32(b, (int32_t) strlen(s));
    put_raw(b, s, (int) strlen(s));
}

/* Calls cb.method(id, buffer) (id < 0: cb.method(buffer)) and frees the buffer. Skipped while a
 * Java exception is pending, so an exception from a listener reaches the API caller. */
static void emit(JNIEnv *env, jobject cb, jmethodID m, int id, buf_t *b) {
    if (!(*env)->ExceptionCheck(env)) {
        jbyteArray arr = (*env)->NewByteArray(env, b->len);
        if (arr) {
            (*env)->SetByteArrayRegion(env, arr, 0, b->len, (const jbyte *) b->data);
            if (id >= 0) (*env)->CallVoidMethod(env, cb, m, id, arr);
            else (*env)->CallVoidMethod(env, cb, m, arr);
            (*env)->DeleteLocalRef(env, arr);
        }
    }
    free(b->data);
    b->data = NULL;
    b->len = b->cap = 0;
}

/* ---------- state helpers (called with mu held) ---------- */
static int64_t now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static value_t *find_value(engine_t *e, const char *key, int create) {
    for (int i = 0; i < e->n_values; i++) {
        if (strcmp(e->values[i].key, key) == 0) return &e->values[i];
    }
    if (!create || e->n_values == MAX_VALUES || strlen(key) >= sizeof(e->values[0].key)) return NULL;
    value_t *v = &e->values[e->n_values++];
    strcpy(v->key, key);
    v->value = 0;
    return v;
}

static double value_of(engine_t *e, const char *key) {
    value_t *v = find_value(e, key, 0);
    return v ? v->value : 0;
}

/* 0, or -1 when the key is too long or the table is full. */
static int put_value(engine_t *e, const char *key, double value) {
    value_t *v = find_value(e, key, 1);
    if (v) v->value = value;
    return v ? 0 : -1;
}

static void copy_id(char *dst, const char *src) {
    snprintf(dst, ID_LEN, "%s", src ? src : "");
}

static int64_t accompany_position(engine_t *e) {
    if (e->acc_state == 1) return e->acc_pos + (now_ms() - e->acc_since);
    return e->acc_state == 2 ? e->acc_pos : 0;
}

static int video_kbps(engine_t *e) {
    return e->pub_video && value_of(e, "localVideo") != 0 ? (int) value_of(e, "bitrate") : 0;
}

static int audio_kbps(engine_t *e) {
    return e->pub_audio && value_of(e, "micMuted") == 0 ? AUDIO_KBPS : 0;
}

/* RtcStatsData: 15 longs. */
static void put_rtc_stats(engine_t *e, buf_t *b) {
    int64_t sent_kbps = audio_kbps(e) + video_kbps(e);
    int64_t sent_bytes = e->audio_bytes + e->video_bytes;
    put_i64(b, sent_kbps);                         /* availableSendKbitrate */
    put_i64(b, sent_kbps);                         /* sentKbitrate */
    put_i64(b, 0);                                 /* rcvdKbitrate */
    put_i64(b, sent_bytes);                        /* sentBytes */
    put_i64(b, 0);                                 /* rcvdBytes */
    put_i64(b, 0);                                 /* videoRcvdKbitrate */
    put_i64(b, video_kbps(e));                     /* videoSentKbitrate */
    put_i64(b, e->in_call ? (now_ms() - e->join_ms) / 1000 : 0); /* callDuration, s */
    put_i64(b, 0);                                 /* sentLossRate */
    put_i64(b, 0);                                 /* sentLossPkts */
    put_i64(b, sent_bytes / 1200);                 /* sentExpectedPkts */
    put_i64(b, 0);                                 /* rcvdLossRate */
    put_i64(b, 0);                                 /* rcvdLossPkts */
    put_i64(b, 0);                                 /* rcvdExpectedPkts */
    put_i64(b, 0);                                 /* lastmileDelay */
}

static void put_network_quality(buf_t *b, const char *uid) {
    put_str(b, uid);
    put_i32(b, 0); /* up: Excellent */
    put_i32(b, 0); /* down: Excellent */
}

/* Stops the statistics thread: joined, or detached when the caller is inside a listener (it may
 * hold the lock the thread waits for). Called with mu held; unlocks it. */
static void stop_stats_unlock(engine_t *e, int in_callback) {
    int running = e->stats_running;
    pthread_t t = e->stats_thread;
    e->stats_running = 0;
    e->stats_gen++;
    pthread_cond_broadcast(&e->cv);
    pthread_mutex_unlock(&e->mu);
    if (!running) return;
    if (in_callback || pthread_equal(t, pthread_self())) pthread_detach(t);
    else pthread_join(t, NULL);
}

static void release(engine_t *e) {
    pthread_mutex_lock(&e->mu);
    int left = --e->refs;
    pthread_mutex_unlock(&e->mu);
    if (left == 0) {
        pthread_mutex_destroy(&e->mu);
        pthread_cond_destroy(&e->cv);
        free(e);
    }
}

/* Every second while in a call: local audio/video stats, remote audio/video stats and network
 * quality for each subscribed user, network quality for ourselves, then the rtc stats. */
typedef struct {
    engine_t *e;
    jobject cb;  /* the thread's own reference: destroy may drop the engine's meanwhile */
    int gen;     /* runs until stats_gen moves on */
} stats_arg_t;

static void *stats_main(void *p) {
    stats_arg_t arg = *(stats_arg_t *) p;
    engine_t *e = arg.e;
    jobject cb = arg.cb;
    int gen = arg.gen;
    JNIEnv *env = NULL;
    free(p);
    if ((*e->vm)->AttachCurrentThread(e->vm, (void **) &env, NULL) != JNI_OK) {
        release(e);
        return NULL;
    }
    pthread_mutex_lock(&e->mu);
    for (;;) {
        struct timespec until;
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_sec += 1;
        int rc = 0;
        while (e->stats_gen == gen && rc == 0) rc = pthread_cond_timedwait(&e->cv, &e->mu, &until);
        if (e->stats_gen != gen) break;

        e->audio_bytes += audio_kbps(e) * 1000 / 8;
        e->video_bytes += (int64_t) video_kbps(e) * 1000 / 8;
        buf_t la = {0}, lv = {0}, rtc = {0}, self = {0};
        buf_t ra[MAX_SUBS] = {{0}}, rv[MAX_SUBS] = {{0}}, nq[MAX_SUBS] = {{0}};
        int n = e->n_subs;
        int fps = e->pub_video ? (int) value_of(e, "fps") : 0;
        int width = (int) value_of(e, "encWidth"), height = (int) value_of(e, "encHeight");
        int bps = video_kbps(e) * 1000;

        put_i32(&la, TRACK_MIC);
        put_i32(&la, value_of(e, "externalAudio") != 0 ? (int) value_of(e, "externalAudioRate") : 48000);
        put_i32(&la, value_of(e, "externalAudio") != 0 ? (int) value_of(e, "externalAudioChannels") : 1);
        put_i32(&la, audio_kbps(e)); /* sentBitrate, kbps */
        put_i32(&la, 0);             /* sentLoss */
        put_i32(&la, 0);             /* rtt */
        put_i64(&la, e->audio_bytes);

        put_i32(&lv, TRACK_CAMERA);
        put_i32(&lv, width);  /* capture */
        put_i32(&lv, height);
        put_i32(&lv, width);  /* encode */
        put_i32(&lv, height);
        put_i32(&lv, bps);    /* target, actual and sent bitrate, bps */
        put_i32(&lv, bps);
        put_i32(&lv, bps);
        put_i32(&lv, fps);    /* capture, sent and encode fps */
        put_i32(&lv, fps);
        put_i32(&lv, fps);
        put_i32(&lv, 0);      /* avgQp */
        put_i32(&lv, 0);      /* rtt */
        put_i64(&lv, e->video_bytes);
        put_i32(&lv, value_of(e, "preview") != 0 ? (int) value_of(e, "fps") : 0); /* renderFps */

        for (int i = 0; i < n; i++) {
            sub_t *s = &e->subs[i];
            if (s->audio == SUB_DONE) {
                put_str(&ra[i], s->uid);
                put_i32(&ra[i], TRACK_MIC);
                put_i32(&ra[i], 48000); /* sampleRate */
                put_i32(&ra[i], 1);     /* channels */
                for (int k = 0; k < 11; k++) put_i32(&ra[i], 0); /* quality .. e2eDelay */
                put_i64(&ra[i], 0);     /* recvBytes */
            }
            if (s->video == SUB_DONE) {
                put_str(&rv[i], s->uid);
                put_i32(&rv[i], TRACK_CAMERA);
                for (int k = 0; k < 13; k++) put_i32(&rv[i], 0); /* width .. recvBitrate */
                put_i64(&rv[i], 0);     /* recvBytes */
            }
            put_network_quality(&nq[i], s->uid);
        }
        put_network_quality(&self, e->user);
        put_rtc_stats(e, &rtc);
        pthread_mutex_unlock(&e->mu);

        emit(env, cb, e->on_local_audio, -1, &la);
        emit(env, cb, e->on_local_video, -1, &lv);
        for (int i = 0; i < n; i++) {
            if (ra[i].len) emit(env, cb, e->on_remote_audio, -1, &ra[i]);
            if (rv[i].len) emit(env, cb, e->on_remote_video, -1, &rv[i]);
            emit(env, cb, e->on_event, EV_NETWORK_QUALITY, &nq[i]);
        }
        emit(env, cb, e->on_event, EV_NETWORK_QUALITY, &self);
        emit(env, cb, e->on_stats, -1, &rtc);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        pthread_mutex_lock(&e->mu);
    }
    pthread_mutex_unlock(&e->mu);
    (*env)->DeleteGlobalRef(env, cb);
    (*e->vm)->DetachCurrentThread(e->vm);
    release(e);
    return NULL;
}

/* First packet sent for a kind being published in a call. Called with mu held; fills b. */
static void first_packet(engine_t *e, int video, buf_t *b) {
    int *sent = video ? &e->sent_video : &e->sent_audio;
    if (!e->in_call || e->joining || !(video ? e->pub_video : e->pub_audio) || *sent) return;
    *sent = 1;
    put_str(b, e->user);
    put_i32(b, video ? TRACK_NO : TRACK_MIC);
    put_i32(b, video ? TRACK_CAMERA : TRACK_NO);
    put_i32(b, (int) (now_ms() - e->join_ms));
}

#define ENGINE(h) ((engine_t *) (intptr_t) (h))

/* ---------- natives of AliRtcEngineImpl ---------- */
JNIEXPORT jlong JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeCreate(JNIEnv *env, jobject thiz, jobject callback) {
    engine_t *e = calloc(1, sizeof(engine_t));
    if (!e) return 0;
    pthread_mutex_init(&e->mu, NULL);
    pthread_cond_init(&e->cv, NULL);
    e->refs = 1;
    (*env)->GetJavaVM(env, &e->vm);
    e->callback = (*env)->NewGlobalRef(env, callback);
    e->impl = (*env)->NewGlobalRef(env, thiz);
    jclass callback_class = (*env)->GetObjectClass(env, callback);
    e->on_event = (*env)->GetMethodID(env, callback_class, "OnEventNotifyJNI2", "(I[B)V");
    e->on_track = (*env)->GetMethodID(env, callback_class, "onTrackStateChangedJNI", "(I[B)V");
    e->on_stats = (*env)->GetMethodID(env, callback_class, "OnAliRtcStatsJNI", "([B)V");
    e->on_local_audio = (*env)->GetMethodID(env, callback_class, "OnAliRTCLocalAudioStatsJNI", "([B)V");
    e->on_local_video = (*env)->GetMethodID(env, callback_class, "OnAliRTCLocalVideoStatsJNI", "([B)V");
    e->on_remote_audio = (*env)->GetMethodID(env, callback_class, "OnAliRTCRemoteAudioStatsJNI", "([B)V");
    e->on_remote_video = (*env)->GetMethodID(env, callback_class, "OnAliRTCRemoteVideoStatsJNI", "([B)V");
    e->on_accompany = (*env)->GetMethodID(env, callback_class, "OnAudioAccompanyStateChangedJNI", "([B)V");
    e->on_task = (*env)->GetMethodID(env, callback_class, "OnPublishTaskStateChangedWithTaskIdJNI", "(Ljava/lang/String;I)V");
    e->on_live = (*env)->GetMethodID(env, callback_class, "OnPublishLiveStreamStateChangedWithTaskIdJNI", "(Ljava/lang/String;II)V");
    e->on_frame = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onLocalVideoFrame", "([BIIII)V");
    static const struct { const char *key; double value; } defaults[] = {
            {"playoutVolume", 100}, {"recordingVolume", 100}, {"accompanyPublishVolume", 50},
            {"accompanyPlayoutVolume", 50}, {"zoom", 1}, {"maxZoom", 10}, {"minExposure", -12},
            {"maxExposure", 12}, {"speaker", 1}, {"encoderCodec", 8},
            {"encWidth", 640}, {"encHeight", 480}, {"fps", 15}, {"localVideo", 1}, {"cameraDirection", 1}};
    for (size_t i = 0; i < sizeof(defaults) / sizeof(defaults[0]); i++) put_value(e, defaults[i].key, defaults[i].value);
    return (jlong) (intptr_t) e;
}

JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeLeaveChannel(JNIEnv *env, jobject thiz, jlong h, jboolean in_callback) {
    engine_t *e = ENGINE(h);
    if (!e) return -1;
    pthread_mutex_lock(&e->mu);
    if (!e->in_call) {
        pthread_mutex_unlock(&e->mu);
        return 0;
    }
    buf_t b = {0};
    put_i32(&b, 0);
    put_rtc_stats(e, &b);
    e->in_call = 0;
    e->n_subs = 0;
    e->task[0] = 0;
    stop_stats_unlock(e, in_callback);
    emit(env, e->callback, e->on_event, EV_LEAVE, &b);
    return 0;
}

JNIEXPORT void JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeDestroy(JNIEnv *env, jobject thiz, jlong h, jboolean in_callback) {
    engine_t *e = ENGINE(h);
    if (!e) return;
    pthread_mutex_lock(&e->mu);
    e->in_call = 0;
    stop_stats_unlock(e, in_callback);
    (*env)->DeleteGlobalRef(env, e->callback);
    (*env)->DeleteGlobalRef(env, e->impl);
    release(e);
}

JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeSetValue(JNIEnv *env, jobject thiz, jlong h, jstring key, jdouble value) {
    engine_t *e = ENGINE(h);
    if (!e || !key) return -1;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    if (!k) return -1;
    pthread_mutex_lock(&e->mu);
    int rc = put_value(e, k, value);
    pthread_mutex_unlock(&e->mu);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return rc;
}

JNIEXPORT jdouble JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeGetValue(JNIEnv *env, jobject thiz, jlong h, jstring key) {
    engine_t *e = ENGINE(h);
    if (!e || !key) return 0;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    if (!k) return 0;
    pthread_mutex_lock(&e->mu);
    double v = value_of(e, k);
    pthread_mutex_unlock(&e->mu);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return v;
}

/* Join result (0, or -1 without channel or user), then first packets for what is published. */
JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeJoinChannel(JNIEnv *env, jobject thiz, jlong h, jstring channel,
                                                      jstring user_id, jstring user_name) {
    engine_t *e = ENGINE(h);
    if (!e) return -1;
    jstring uid = user_id ? user_id : user_name;
    const char *c = channel ? (*env)->GetStringUTFChars(env, channel, NULL) : NULL;
    const char *u = uid ? (*env)->GetStringUTFChars(env, uid, NULL) : NULL;
    int ok = c && u && *c && *u;
    buf_t join = {0}, audio = {0}, video = {0};
    pthread_mutex_lock(&e->mu);
    if (e->in_call) {
        pthread_mutex_unlock(&e->mu);
        if (c) (*env)->ReleaseStringUTFChars(env, channel, c);
        if (u) (*env)->ReleaseStringUTFChars(env, uid, u);
        return -1;
    }
    put_i32(&join, ok ? 0 : -1);
    put_str(&join, c);
    put_str(&join, u);
    put_i32(&join, 0);
    if (ok) {
        e->in_call = 1;
        copy_id(e->channel, c);
        copy_id(e->user, u);
        e->join_ms = now_ms();
        e->sent_audio = e->sent_video = 0;
        e->audio_bytes = e->video_bytes = 0;
        e->n_subs = 0;
        stats_arg_t *arg = malloc(sizeof(stats_arg_t));
        if (arg) {
            arg->e = e;
            arg->cb = (*env)->NewGlobalRef(env, e->callback);
            arg->gen = ++e->stats_gen;
            e->refs++;
            if (pthread_create(&e->stats_thread, NULL, stats_main, arg) == 0) {
                e->stats_running = 1;
            } else {
                e->refs--;
                (*env)->DeleteGlobalRef(env, arg->cb);
                free(arg);
            }
        }
        e->joining = 1;
    }
    pthread_mutex_unlock(&e->mu);
    if (c) (*env)->ReleaseStringUTFChars(env, channel, c);
    if (u) (*env)->ReleaseStringUTFChars(env, uid, u);
    emit(env, e->callback, e->on_event, EV_JOIN, &join);
    /* Packets go out once the join has been handled, also for what the join listener published. */
    pthread_mutex_lock(&e->mu);
    e->joining = 0;
    first_packet(e, 0, &audio);
    first_packet(e, 1, &video);
    pthread_mutex_unlock(&e->mu);
    if (audio.len) emit(env, e->callback, e->on_event, EV_FIRST_PACKET_SENT, &audio);
    if (video.len) emit(env, e->callback, e->on_event, EV_FIRST_PACKET_SENT, &video);
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeIsInCall(JNIEnv *env, jobject thiz, jlong h) {
    engine_t *e = ENGINE(h);
    if (!e) return JNI_FALSE;
    pthread_mutex_lock(&e->mu);
    int in_call = e->in_call;
    pthread_mutex_unlock(&e->mu);
    return in_call ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativePublish(JNIEnv *env, jobject thiz, jlong h, jboolean video, jboolean enable) {
    engine_t *e = ENGINE(h);
    if (!e) return -1;
    buf_t b = {0};
    pthread_mutex_lock(&e->mu);
    if (video) e->pub_video = enable;
    else e->pub_audio = enable;
    first_packet(e, video, &b);
    pthread_mutex_unlock(&e->mu);
    if (b.len) emit(env, e->callback, e->on_event, EV_FIRST_PACKET_SENT, &b);
    return 0;
}

/* Audio and video subscribe states move to Subscribed or back to NoSubscribe; each change is
 * raised. channel is null for our own channel. */
JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeSubscribe(JNIEnv *env, jobject thiz, jlong h, jstring channel, jstring uid,
                                                    jint video_track, jboolean sub_video, jboolean sub_audio) {
    engine_t *e = ENGINE(h);
    if (!e || !uid) return -1;
    const char *u = (*env)->GetStringUTFChars(env, uid, NULL);
    const char *c = channel ? (*env)->GetStringUTFChars(env, channel, NULL) : NULL;
    buf_t audio = {0}, video = {0};
    int ret = -1;
    pthread_mutex_lock(&e->mu);
    sub_t *s = NULL;
    for (int i = 0; u && i < e->n_subs; i++) {
        if (strcmp(e->subs[i].uid, u) == 0) s = &e->subs[i];
    }
    if (e->in_call && u && *u && (s || e->n_subs < MAX_SUBS)) {
        if (!s) {
            s = &e->subs[e->n_subs++];
            memset(s, 0, sizeof(*s));
            copy_id(s->uid, u);
        }
        copy_id(s->channel, c ? c : e->channel);
        int new_audio = sub_audio ? SUB_DONE : SUB_NONE;
        int new_video = sub_video && video_track != TRACK_NO ? SUB_DONE : SUB_NONE;
        if (new_audio != s->audio) {
            put_str(&audio, s->uid);
            put_i32(&audio, TRACK_MIC);
            put_i32(&audio, s->audio);
            put_i32(&audio, new_audio);
            put_i32(&audio, 0);
            put_str(&audio, s->channel);
        }
        if (new_video != s->video) {
            put_str(&video, s->uid);
            put_i32(&video, video_track);
            put_i32(&video, s->video);
            put_i32(&video, new_video);
            put_i32(&video, 0);
            put_str(&video, s->channel);
        }
        s->audio = new_audio;
        s->video = new_video;
        if (!new_audio && !new_video) *s = e->subs[--e->n_subs];
        ret = 0;
    }
    pthread_mutex_unlock(&e->mu);
    if (u) (*env)->ReleaseStringUTFChars(env, uid, u);
    if (c) (*env)->ReleaseStringUTFChars(env, channel, c);
    if (audio.len) emit(env, e->callback, e->on_track, EV_AUDIO_SUBSCRIBE, &audio);
    if (video.len) emit(env, e->callback, e->on_track, EV_VIDEO_SUBSCRIBE, &video);
    return ret;
}

/* A new task id starts the task (running); the same id again updates it. Needs a call. */
JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeUpdateLiveStream(JNIEnv *env, jobject thiz, jlong h, jstring task_id) {
    engine_t *e = ENGINE(h);
    if (!e || !task_id) return -1;
    const char *t = (*env)->GetStringUTFChars(env, task_id, NULL);
    if (!t) return -1;
    pthread_mutex_lock(&e->mu);
    int in_call = e->in_call;
    int is_new = strcmp(e->task, t) != 0;
    if (in_call) copy_id(e->task, t);
    pthread_mutex_unlock(&e->mu);
    (*env)->ReleaseStringUTFChars(env, task_id, t);
    if (!in_call) return -1;
    if (is_new) {
        (*env)->CallVoidMethod(env, e->callback, e->on_live, task_id, LIVE_RUNNING, 0);
        if ((*env)->ExceptionCheck(env)) return 0;
    }
    (*env)->CallVoidMethod(env, e->callback, e->on_task, task_id, is_new ? TASK_START : TASK_UPDATE);
    return 0;
}

/* First local video frame drawn, at the encoder size, when the preview starts. */
JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeStartPreview(JNIEnv *env, jobject thiz, jlong h) {
    engine_t *e = ENGINE(h);
    if (!e) return -1;
    buf_t b = {0};
    pthread_mutex_lock(&e->mu);
    if (value_of(e, "preview") == 0) {
        put_value(e, "preview", 1);
        put_str(&b, "");
        put_i32(&b, TRACK_CAMERA);
        put_i32(&b, (int) value_of(e, "encWidth"));
        put_i32(&b, (int) value_of(e, "encHeight"));
        put_i32(&b, 0);
    }
    pthread_mutex_unlock(&e->mu);
    if (b.len) emit(env, e->callback, e->on_event, EV_FIRST_LOCAL_FRAME, &b);
    return 0;
}

/* A blank (opaque black) ARGB frame of the encoder size. */
JNIEXPORT jintArray JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeSnapshot(JNIEnv *env, jobject thiz, jlong h) {
    engine_t *e = ENGINE(h);
    if (!e) return NULL;
    pthread_mutex_lock(&e->mu);
    int width = (int) value_of(e, "encWidth"), height = (int) value_of(e, "encHeight");
    pthread_mutex_unlock(&e->mu);
    if (width <= 0 || height <= 0 || width > 8192 || height > 8192) return NULL;
    jint *pixels = malloc(sizeof(jint) * width * height);
    if (!pixels) return NULL;
    for (int i = 0; i < width * height; i++) pixels[i] = (jint) 0xFF000000u;
    jintArray arr = (*env)->NewIntArray(env, width * height);
    if (arr) (*env)->SetIntArrayRegion(env, arr, 0, width * height, pixels);
    free(pixels);
    return arr;
}

/* An external frame (external video source on) goes to the Java observers when any is registered. */
JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativePushVideoFrame(JNIEnv *env, jobject thiz, jlong h, jbyteArray data, jint format,
                                                         jint width, jint height, jint rotation) {
    engine_t *e = ENGINE(h);
    if (!e || !data) return -1;
    pthread_mutex_lock(&e->mu);
    int external = value_of(e, "externalVideo") != 0;
    int observed = value_of(e, "videoObserver") != 0;
    pthread_mutex_unlock(&e->mu);
    if (!external) return -1;
    if (observed) (*env)->CallVoidMethod(env, e->impl, e->on_frame, data, format, width, height, rotation);
    return 0;
}

static void accompany_event(JNIEnv *env, engine_t *e, int state, int error) {
    buf_t b = {0};
    put_i32(&b, state);
    put_i32(&b, error);
    emit(env, e->callback, e->on_accompany, -1, &b);
}

/* Started, or Failed (open failed) when the file cannot be read. */
JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeStartAccompany(JNIEnv *env, jobject thiz, jlong h, jstring path,
                                                         jint start_pos_ms) {
    engine_t *e = ENGINE(h);
    if (!e || !path) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int readable = p && access(p, R_OK) == 0;
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    pthread_mutex_lock(&e->mu);
    e->acc_state = readable ? 1 : 0;
    e->acc_pos = start_pos_ms > 0 ? start_pos_ms : 0;
    e->acc_since = now_ms();
    pthread_mutex_unlock(&e->mu);
    accompany_event(env, e, readable ? ACC_STARTED : ACC_FAILED, readable ? 0 : ACC_ERR_OPEN);
    return 0;
}

/* action 0 stop, 1 pause, 2 resume: the state event, or -1 when not in a state to do it;
 * 3: the position in ms. */
JNIEXPORT jint JNICALL
Java_com_alivc_rtc_AliRtcEngineImpl_nativeAccompany(JNIEnv *env, jobject thiz, jlong h, jint action) {
    engine_t *e = ENGINE(h);
    if (!e) return -1;
    int event = -1;
    pthread_mutex_lock(&e->mu);
    int64_t position = accompany_position(e);
    if (action == 0 && e->acc_state != 0) {
        e->acc_state = 0;
        event = ACC_STOPPED;
    } else if (action == 1 && e->acc_state == 1) {
        e->acc_pos = position;
        e->acc_state = 2;
        event = ACC_PAUSED;
    } else if (action == 2 && e->acc_state == 2) {
        e->acc_since = now_ms();
        e->acc_state = 1;
        event = ACC_RESUMED;
    }
    pthread_mutex_unlock(&e->mu);
    if (action == 3) return (jint) position;
    if (event < 0) return -1;
    accompany_event(env, e, event, 0);
    return 0;
}
