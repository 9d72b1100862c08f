/*
 * Stand-in for libcocos2dcpp.so, the cocos2d-x game's native library (not rebuilt here).
 * It receives the natives declared in com.norvavo.sg.privoto.sg and prints what the game got
 * on Java's System.out, so that the JVM (and a test) sees it in order with the Java output.
 */
#include <jni.h>
#include <stdio.h>

static void print_callback(JNIEnv *env, const char *name, jint stateCode, jstring text)
{
    const char *chars = NULL;
    if (text != NULL) {
        chars = (*env)->GetStringUTFChars(env, text, NULL);
    }
    char line[4096];
    snprintf(line, sizeof line, "cocos2dcpp %s(%d, %s)", name, (int) stateCode, chars != NULL ? chars : "null");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
}

/* public static native void nativeLoginCallbacks(int stateCode, String transIdString) */
JNIEXPORT void JNICALL
Java_com_norvavo_sg_privoto_sg_nativeLoginCallbacks(JNIEnv *env, jclass clazz, jint stateCode, jstring transIdString)
{
    (void) clazz;
    print_callback(env, "nativeLoginCallbacks", stateCode, transIdString);
}

/* public static native void nativePayCallbacks(int stateCode, String transIdString) */
JNIEXPORT void JNICALL
Java_com_norvavo_sg_privoto_sg_nativePayCallbacks(JNIEnv *env, jclass clazz, jint stateCode, jstring transIdString)
{
    (void) clazz;
    print_callback(env, "nativePayCallbacks", stateCode, transIdString);
}
