/*
 * Stand-in for the native video encoder library libBrirorio_ED2 behind
 * brirorio.wvp.core.VideoEncoder. It does not compress: init hands out a handle (never 0),
 * encode copies the frame into the output up to the given limit and returns the length copied,
 * destroy frees the handle.
 */
#include <jni.h>
#include <string.h>

#define MAX_ENCODERS 16

static int open_encoders[MAX_ENCODERS];

JNIEXPORT jint JNICALL Java_brirorio_wvp_core_VideoEncoder_init(JNIEnv *env, jclass cls, jint width,
		jint height, jint bitRate, jint frameRate, jint quality, jint keyInt)
{
	for (int i = 0; i < MAX_ENCODERS; i++) {
		if (!open_encoders[i]) {
			open_encoders[i] = 1;
			return i + 1;
		}
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_brirorio_wvp_core_VideoEncoder_encode(JNIEnv *env, jclass cls, jint handle,
		jbyteArray frameData, jint frameLength, jbyteArray h264Data, jint limit)
{
	jint len = frameLength < limit ? frameLength : limit;
	jbyte *frame = (*env)->GetByteArrayElements(env, frameData, NULL);
	(*env)->SetByteArrayRegion(env, h264Data, 0, len, frame);
	(*env)->ReleaseByteArrayElements(env, frameData, frame, JNI_ABORT);
	return len;
}

JNIEXPORT void JNICALL Java_brirorio_wvp_core_VideoEncoder_destroy(JNIEnv *env, jclass cls, jint handle)
{
	open_encoders[handle - 1] = 0;
}
