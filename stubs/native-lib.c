/* Stand-in for the app's missing native library "native-lib".
 * StringADMobCode returns seven "::"-separated placeholder words in the order
 * FireBaseInitializeApp reads them; it holds no ad id and decodes nothing. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_quaranor_pdfeditor_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "pub::app::banner::rectangle::interstitial::native::open");
}
