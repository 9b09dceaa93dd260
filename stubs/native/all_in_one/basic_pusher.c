/*
 * Stand-in for the SDK's native library (all_in_one), the BasicLivePusherJNI part: there is no
 * real SDK underneath. It keeps the key/value pairs the SDK instance and its configs are
 * initialised with, and logs each pair through android.util.Log (tag "BasicLivePusher",
 * "<instance|configs> key=value") as the library reports its setup.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jsize count;
    char **keys;
    char **values;
} bp_pairs;

static bp_pairs bp_instance_pairs;
static bp_pairs bp_config_pairs;
static pthread_mutex_t bp_lock = PTHREAD_MUTEX_INITIALIZER;

static char *bp_copy(JNIEnv *env, jobjectArray array, jsize i) {
    jstring s = (jstring) (*env)->GetObjectArrayElement(env, array, i);
    const char *utf;
    char *copy;
    if (s == NULL) {
        return strdup("");
    }
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(utf != NULL ? utf : "");
    if (utf != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, utf);
    }
    (*env)->DeleteLocalRef(env, s);
    return copy;
}

static void bp_log(JNIEnv *env, const char *what, const char *key, const char *value) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info;
    size_t size = strlen(what) + strlen(key) + strlen(value) + 3;
    char *text;
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    text = malloc(size);
    if (info != NULL && text != NULL) {
        jstring tag = (*env)->NewStringUTF(env, "BasicLivePusher");
        jstring msg;
        snprintf(text, size, "%s %s=%s", what, key, value);
        msg = (*env)->NewStringUTF(env, text);
        (*env)->CallStaticIntMethod(env, log, info, tag, msg);
        (*env)->DeleteLocalRef(env, tag);
        (*env)->DeleteLocalRef(env, msg);
    }
    (*env)->ExceptionClear(env);
    free(text);
    (*env)->DeleteLocalRef(env, log);
}

static void bp_free(bp_pairs *pairs) {
    jsize i;
    for (i = 0; i < pairs->count; i++) {
        free(pairs->keys[i]);
        free(pairs->values[i]);
    }
    free(pairs->keys);
    free(pairs->values);
}

/* Replaces the kept pairs with the given ones; keys and values match by position. */
static void bp_keep(JNIEnv *env, bp_pairs *kept, const char *what, jobjectArray keys, jobjectArray values) {
    bp_pairs fresh = {0, NULL, NULL};
    bp_pairs old;
    jsize n = 0, i;
    if (keys != NULL && values != NULL) {
        jsize nk = (*env)->GetArrayLength(env, keys);
        jsize nv = (*env)->GetArrayLength(env, values);
        n = nk < nv ? nk : nv;
    }
    if (n > 0) {
        fresh.keys = calloc((size_t) n, sizeof(char *));
        fresh.values = calloc((size_t) n, sizeof(char *));
        for (i = 0; i < n; i++) {
            fresh.keys[i] = bp_copy(env, keys, i);
            fresh.values[i] = bp_copy(env, values, i);
            fresh.count = i + 1;
            bp_log(env, what, fresh.keys[i], fresh.values[i]);
        }
    }
    pthread_mutex_lock(&bp_lock);
    old = *kept;
    *kept = fresh;
    pthread_mutex_unlock(&bp_lock);
    bp_free(&old);
}

JNIEXPORT void JNICALL
Java_com_alivc_live_pusher_basic_BasicLivePusherJNI_nativeInitSDKInstance(
        JNIEnv *env, jclass clazz, jobjectArray keys, jobjectArray values) {
    (void) clazz;
    bp_keep(env, &bp_instance_pairs, "instance", keys, values);
}

JNIEXPORT void JNICALL
Java_com_alivc_live_pusher_basic_BasicLivePusherJNI_nativeInitSDKConfigs(
        JNIEnv *env, jclass clazz, jobjectArray keys, jobjectArray values) {
    (void) clazz;
    bp_keep(env, &bp_config_pairs, "configs", keys, values);
}
