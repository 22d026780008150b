/*
 * The app's native library. Each native method answers the Java system property named after
 * it ("" when unset), so that runs and tests point the app at this machine's server.
 */
#include <jni.h>

static jstring setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

#define SETTING(cls, name) \
    JNIEXPORT jstring JNICALL Java_sufi_songs_audio_video_qawali_kalaam_urdu_hindi_##cls##_##name( \
            JNIEnv *env, jobject self) { return setting(env, #name); }

SETTING(ConstantValues, getSufiLinkk)
SETTING(ConstantValues, getSingersPagee)
SETTING(ConstantValues, getSongsPage)
SETTING(ConstantValues, getFiled)
SETTING(ConstantValues, getyKey)
SETTING(ConstantValues, getNotifyUrl)
SETTING(ConstantValues, getSearchUrl)
SETTING(Ads_GetCountryCode, CountryCodeurl)
SETTING(Ads_PopUpTask, popupurl)
SETTING(Ads_AdMob, admob)
