/*
 * Stand-in for the SDK's all_in_one native library, part NativeMemoryUtils: copies native
 * memory into a Java byte array and gives the address of a direct ByteBuffer.
 * Other .c files of this folder build into the same library, so helpers here stay static.
 */
#include <jni.h>
#include <stdint.h>

JNIEXPORT jbyteArray JNICALL
Java_com_alivc_live_utils_NativeMemoryUtils_toBytes(JNIEnv *env, jclass clazz, jlong ptr, jint size) {
    if (ptr == 0 || size < 0) {
        return NULL;
    }
    jbyteArray array = (*env)->NewByteArray(env, size);
    if (array != NULL && size > 0) {
        (*env)->SetByteArrayRegion(env, array, 0, size, (const jbyte *) (intptr_t) ptr);
    }
    return array;
}

JNIEXPORT jlong JNICALL
Java_com_alivc_live_utils_NativeMemoryUtils_getBufferAddress(JNIEnv *env, jclass clazz, jobject buffer) {
    if (buffer == NULL) {
        return 0;
    }
    return (jlong) (intptr_t) (*env)->GetDirectBufferAddress(env, buffer);
}
