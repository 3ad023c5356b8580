/*
 * Stand-in for the native AMR-NB codec library libamrcodec behind brirorio.wvp.core.AmrCodec:
 * a JNI shim over Debian's libopencore-amrnb (8000 Hz mono, 16-bit PCM).
 *
 * Convention (inSize is not needed: a PCM frame is always 160 samples and an AMR frame gives its
 * own length in its first byte):
 *   AmrEncode(mode, in, offset, inSize, out) encodes the one 160-sample frame in[offset..offset+160)
 *     with mode (0 MR475 .. 7 MR122) into out[0..] and returns the AMR frame length in bytes
 *     (header byte included, 32 at most).
 *   AmrDecode(in, offset, inSize, out) decodes the one AMR frame starting at in[offset] into
 *     out[0..160).
 */
#include <jni.h>
#include <opencore-amrnb/interf_enc.h>
#include <opencore-amrnb/interf_dec.h>

#define FRAME_SAMPLES 160

static void *encoder;
static void *decoder;

JNIEXPORT void JNICALL Java_brirorio_wvp_core_AmrCodec_AmrEncodeInit(JNIEnv *env, jobject self)
{
	encoder = Encoder_Interface_init(0);
}

JNIEXPORT jint JNICALL Java_brirorio_wvp_core_AmrCodec_AmrEncode(JNIEnv *env, jobject self, jint mode,
		jshortArray in, jint offset, jint inSize, jbyteArray out)
{
	jshort pcm[FRAME_SAMPLES];
	unsigned char amr[32];
	(*env)->GetShortArrayRegion(env, in, offset, FRAME_SAMPLES, pcm);
	int len = Encoder_Interface_Encode(encoder, (enum Mode) mode, pcm, amr, 0);
	(*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *) amr);
	return len;
}

JNIEXPORT void JNICALL Java_brirorio_wvp_core_AmrCodec_AmrDecodeInit(JNIEnv *env, jobject self)
{
	decoder = Decoder_Interface_init();
}

JNIEXPORT void JNICALL Java_brirorio_wvp_core_AmrCodec_AmrDecode(JNIEnv *env, jobject self, jbyteArray in,
		jint offset, jint inSize, jshortArray out)
{
	static const int sizes[16] = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
	unsigned char amr[32];
	jshort pcm[FRAME_SAMPLES];
	(*env)->GetByteArrayRegion(env, in, offset, 1, (jbyte *) amr);
	(*env)->GetByteArrayRegion(env, in, offset + 1, sizes[(amr[0] >> 3) & 0x0F], (jbyte *) amr + 1);
	Decoder_Interface_Decode(decoder, amr, pcm, 0);
	(*env)->SetShortArrayRegion(env, out, 0, FRAME_SAMPLES, pcm);
}
