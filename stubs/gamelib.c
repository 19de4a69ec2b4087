/*
 * Stand-in for the native game engine libgamelib.so, which this project does not hold (an engine
 * and renderer: not rebuilt). It keeps what GL2JNILib's five natives hand it and prints one line
 * per call through Java's System.out, so that the run's output shows what reached the engine. It
 * draws nothing and plays no game.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static int width, height, allowLogin, frame;
static float touchX, touchY;
static int touchCount, touchIndex;
static char inputText[256];

static void say(JNIEnv *env, const char *format, ...) {
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
            "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_velnonex_gamelib_GL2JNILib_init(JNIEnv *env, jclass c, jint w, jint h) {
    width = w;
    height = h;
    frame = 0;
    say(env, "engine: init %dx%d", width, height);
}

JNIEXPORT void JNICALL Java_com_velnonex_gamelib_GL2JNILib_step(JNIEnv *env, jclass c, jobject assets) {
    say(env, "engine: step frame %d (%dx%d)", ++frame, width, height);
}

JNIEXPORT void JNICALL Java_com_velnonex_gamelib_GL2JNILib_TouchUpdate(JNIEnv *env, jclass c,
        jfloat x, jfloat y, jint count, jint index) {
    touchX = x;
    touchY = y;
    touchCount = count;
    touchIndex = index;
    say(env, "engine: touch %.0f,%.0f count %d index %d", touchX, touchY, touchCount, touchIndex);
}

JNIEXPORT void JNICALL Java_com_velnonex_gamelib_GL2JNILib_setAllowLoginC(JNIEnv *env, jclass c, jint allow) {
    allowLogin = allow;
    say(env, "engine: allow login %d", allowLogin);
}

JNIEXPORT void JNICALL Java_com_velnonex_gamelib_GL2JNILib_ImeUpdate(JNIEnv *env, jclass c, jstring text) {
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(inputText, sizeof inputText, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    say(env, "engine: input \"%s\"", inputText);
}
