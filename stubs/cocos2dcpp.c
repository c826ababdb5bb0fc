/* Stand-in for the game's native library libcocos2dcpp.so: AndroidManager's native callbacks,
 * each reporting its call, with the product id, on the JVM's System.err. */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *call, jstring productId) {
    char line[256];
    const char *id = productId ? (*env)->GetStringUTFChars(env, productId, NULL) : NULL;
    snprintf(line, sizeof line, "cocos2dcpp: %s(%s)", call, id ? id : "");
    if (id) (*env)->ReleaseStringUTFChars(env, productId, id);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject err = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println",
            "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_app_manager_AndroidManager_gameOver(JNIEnv *env, jclass cls) {
    report(env, "gameOver", NULL);
}

JNIEXPORT void JNICALL Java_com_app_manager_AndroidManager_videoComplete(JNIEnv *env, jclass cls) {
    report(env, "videoComplete", NULL);
}

JNIEXPORT void JNICALL Java_com_app_manager_AndroidManager_jniOnComplete(JNIEnv *env, jclass cls,
        jstring productId) {
    report(env, "jniOnComplete", productId);
}

JNIEXPORT void JNICALL Java_com_app_manager_AndroidManager_jniOnCancel(JNIEnv *env, jclass cls) {
    report(env, "jniOnCancel", NULL);
}
