/*
 * Stand-in for the game's native engine (libgame), which can't be had here. It implements every
 * native method of the Java layer and only reports each call and its arguments through
 * android.util.Log under the tag "GameEngine".
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *msg) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "GameEngine"),
			(*env)->NewStringUTF(env, msg));
}

/* Writes the string, or null, into buf. */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size) {
	if (s == NULL) {
		snprintf(buf, size, "null");
	} else {
		const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
		snprintf(buf, size, "%s", chars);
		(*env)->ReleaseStringUTFChars(env, s, chars);
	}
	return buf;
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_AndroidHelper_init(JNIEnv *env,
		jclass cls, jobject ctx, jobject assetMgr, jstring androidDir, jstring appDir,
		jstring docsDir, jstring sfDir) {
	char a[1024], b[1024], c[1024], d[1024], msg[4200];
	snprintf(msg, sizeof msg, "init androidDir=%s appDir=%s docsDir=%s sfDir=%s",
			text(env, androidDir, a, sizeof a), text(env, appDir, b, sizeof b),
			text(env, docsDir, c, sizeof c), text(env, sfDir, d, sizeof d));
	report(env, msg);
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_AndroidRunLoop_onSchedule(
		JNIEnv *env, jclass cls, jlong cbAddr) {
	char msg[128];
	jmethodID getThreadId = (*env)->GetStaticMethodID(env, cls, "getThreadId", "()J");
	snprintf(msg, sizeof msg, "onSchedule cb=%lld thread=%lld", (long long) cbAddr,
			(long long) (*env)->CallStaticLongMethod(env, cls, getThreadId));
	report(env, msg);
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeResize(
		JNIEnv *env, jclass cls, jint width, jint height) {
	char msg[64];
	snprintf(msg, sizeof msg, "resize %dx%d", (int) width, (int) height);
	report(env, msg);
}

JNIEXPORT void JNICALL Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeRender(
		JNIEnv *env, jclass cls) {
	report(env, "render");
}

JNIEXPORT void JNICALL
Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeUpdateEditTextResult(
		JNIEnv *env, jclass cls, jstring result) {
	char t[1024], msg[1100];
	snprintf(msg, sizeof msg, "updateEditTextResult %s", text(env, result, t, sizeof t));
	report(env, msg);
}

JNIEXPORT void JNICALL
Java_com_belsanex_android_framework_game_view_MainGLSurfaceView_nativeEditModeExit(
		JNIEnv *env, jclass cls) {
	report(env, "editModeExit");
}
