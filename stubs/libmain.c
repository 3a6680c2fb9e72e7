/*
 * Stand-in for the game's native engine, libmain, which is not rebuilt: it plays no game. It
 * defines App.jniInit and every native of j, and prints one line on System.err for each call it
 * gets (RenderTick aside). It keeps the purchase state last handed to it through
 * BillingHelperUpdatePurchase1/2/3, which AppGetBuyStatus answers: unpaid until then.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jboolean bought = JNI_FALSE;

static void say(JNIEnv *env, const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject err = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

static void purchase(JNIEnv *env, const char *entry, jstring id, jint index, jint index2, jboolean value)
{
    const char *sku = (*env)->GetStringUTFChars(env, id, NULL);
    say(env, "libmain: %s %s %d %d %s", entry, sku, index, index2, value ? "true" : "false");
    (*env)->ReleaseStringUTFChars(env, id, sku);
    bought = value;
}

#define ENTRY(name) JNIEXPORT void JNICALL Java_com_g5e_pilotbr2_j_##name

JNIEXPORT void JNICALL Java_com_g5e_pilotbr2_App_jniInit(JNIEnv *env, jobject app) { say(env, "libmain: jniInit"); }

ENTRY(BillingHelperUpdatePurchase1)(JNIEnv *env, jclass c, jstring id, jint index, jboolean value)
{
    purchase(env, "BillingHelperUpdatePurchase1", id, index, -1, value);
}
ENTRY(BillingHelperUpdatePurchase2)(JNIEnv *env, jclass c, jstring id, jint index, jint index2, jboolean value)
{
    purchase(env, "BillingHelperUpdatePurchase2", id, index, index2, value);
}
ENTRY(BillingHelperUpdatePurchase3)(JNIEnv *env, jclass c, jstring id, jint index, jint index2, jboolean value)
{
    purchase(env, "BillingHelperUpdatePurchase3", id, index, index2, value);
}
JNIEXPORT jboolean JNICALL Java_com_g5e_pilotbr2_j_AppGetBuyStatus(JNIEnv *env, jclass c)
{
    say(env, "libmain: AppGetBuyStatus %s", bought ? "true" : "false");
    return bought;
}
ENTRY(NativeGameCircleInited)(JNIEnv *env, jclass c, jboolean value) { say(env, "libmain: NativeGameCircleInited %d", value); }
ENTRY(UtilsDataLength)(JNIEnv *env, jclass c, jint length) { say(env, "libmain: UtilsDataLength %d", length); }
ENTRY(UtilsPlatformReport)(JNIEnv *env, jclass c, jstring value)
{
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    say(env, "libmain: UtilsPlatformReport %s", text);
    (*env)->ReleaseStringUTFChars(env, value, text);
}
ENTRY(VideoActivityOnEndVideo)(JNIEnv *env, jclass c, jint code) { say(env, "libmain: VideoActivityOnEndVideo %d", code); }
ENTRY(AppOnBackPressedNative)(JNIEnv *env, jclass c) { say(env, "libmain: AppOnBackPressedNative"); }
ENTRY(AppRenderLoad)(JNIEnv *env, jclass c) { say(env, "libmain: AppRenderLoad"); }
ENTRY(SurfaceViewStubRenderCreate)(JNIEnv *env, jclass c) { say(env, "libmain: RenderCreate"); }
ENTRY(SurfaceViewStubRenderInit)(JNIEnv *env, jclass c, jint width, jint height) { say(env, "libmain: RenderInit %d %d", width, height); }
ENTRY(SurfaceViewStubRenderTick)(JNIEnv *env, jclass c, jfloat dTime) { }
ENTRY(SurfaceViewStubRenderSuspend)(JNIEnv *env, jclass c) { say(env, "libmain: RenderSuspend"); }
ENTRY(SurfaceViewStubRenderResume)(JNIEnv *env, jclass c) { say(env, "libmain: RenderResume"); }
ENTRY(SurfaceViewStubSplashFinished)(JNIEnv *env, jclass c, jint res) { say(env, "libmain: SplashFinished %d", res); }
ENTRY(SurfaceViewStubOnTouchDown)(JNIEnv *env, jclass c, jfloat x, jfloat y) { say(env, "libmain: TouchDown %.1f %.1f", x, y); }
ENTRY(SurfaceViewStubOnTouchMove)(JNIEnv *env, jclass c, jfloat x, jfloat y) { say(env, "libmain: TouchMove %.1f %.1f", x, y); }
ENTRY(SurfaceViewStubOnTouchUp)(JNIEnv *env, jclass c, jfloat x, jfloat y) { say(env, "libmain: TouchUp %.1f %.1f", x, y); }
