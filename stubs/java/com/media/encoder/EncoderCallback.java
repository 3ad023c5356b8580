package com.media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Stand-in for the hardware encoder's callback (com.media.encoder.EncoderCallback): what the
 * encoder reports and hands out.
 */
public interface EncoderCallback
{
	void onStart();

	void onError(Exception error);

	void onEncodedFrame(ByteBuffer buf, MediaCodec.BufferInfo info, MediaFormat format);

	void onCodecConfig(ByteBuffer buf, MediaCodec.BufferInfo info, MediaFormat format);
}
