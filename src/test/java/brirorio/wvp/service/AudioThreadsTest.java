package brirorio.wvp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import brirorio.wvp.core.AmrCodec;
import brirorio.wvp.message.LegacyMessageTwo;
import brirorio.wvp.message.WvpMessageHeader;

@RunWith(RobolectricTestRunner.class)
public class AudioThreadsTest {
	/**
	 * 160 samples, 20 ms at 8000 Hz, of a 1000 Hz tone (8 samples per period) at amplitude 8000.
	 * The signal is nonzero so the played output can be checked for nonzero bytes.
	 */
	private static short[] tone() {
		short[] pcm = new short[160];
		for (int i = 0; i < pcm.length; i++)
			pcm[i] = (short) (8000 * Math.sin(i * Math.PI / 4));
		return pcm;
	}

	private static LegacyMessageTwo talk(int subtype, byte[] amr) {
		LegacyMessageTwo packet = new LegacyMessageTwo();
		packet.subtype = subtype;
		packet.payload = amr;
		return packet;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
	}

	@Test
	public void microphonePcmBecomesAmrPacketsOnlyWhileOn() throws Exception {
		// Every read is filled from the same tone.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				System.arraycopy(tone(), 0, buffer, offset, size);
				return size;
			}
		});
		LinkedBlockingQueue queue = new LinkedBlockingQueue();
		AudioCaptureThread capture = new AudioCaptureThread(queue);
		capture.configure(8000, 2, 2);
		capture.setFramesPerPacket(3);
		capture.start();
		try {
			// Nothing is queued while the microphone is off.
			assertNull(queue.poll(300, TimeUnit.MILLISECONDS));
			capture.micEnabled = true;
			byte[] packet = (byte[]) queue.poll(5, TimeUnit.SECONDS);
			assertEquals(1, WvpMessageHeader.getMessageType(packet));
			// Three MR122 frames of 32 bytes each give a 96-byte body after the 12-byte header.
			assertEquals(3 * 32, WvpMessageHeader.getLength(packet));
			assertEquals(12 + 3 * 32, packet.length);
			for (int i = 12; i < packet.length; i += 32)
				assertEquals(0x3c, packet[i]); // MR122 frame header
		} finally {
			capture.stopCapture();
			capture.join(2000);
		}
	}

	@Test
	public void playerPlaysTalkBackOnTheChosenStream() throws Exception {
		ByteArrayOutputStream amr = new ByteArrayOutputStream();
		byte[] frame = new byte[32];
		// Mode 7 (MR122) encodes each 160-sample frame into 32 bytes.
		for (int i = 0; i < 3; i++)
			amr.write(frame, 0, AmrCodec.getInstance().AmrEncode(7, tone(), 0, 160, frame));
		List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
		List<Integer> streams = new CopyOnWriteArrayList<>();
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			tracks.add(track);
			streams.add(track.getAudioAttributes().getVolumeControlStream());
			played.write(data, 0, data.length);
		});
		LinkedBlockingQueue queue = new LinkedBlockingQueue();
		AudioPlayerThread player = new AudioPlayerThread(queue);
		player.configure(8000, 2, 2, 3);
		player.start();
		// The subtype-1 packet is not played. Only the three subtype-3 packets give the 9 frames
		// of 320 bytes (160 samples of 16 bits).
		queue.add(talk(1, amr.toByteArray()));
		queue.add(talk(3, amr.toByteArray()));
		queue.add(talk(3, amr.toByteArray()));
		await(() -> played.size() >= 6 * 320);
		// Changing the stream type makes a new AudioTrack for the frames that follow. 3 is
		// STREAM_MUSIC and 0 is STREAM_VOICE_CALL.
		player.setStreamType(0);
		queue.add(talk(3, amr.toByteArray()));
		// Also waits for an empty queue, so no packet is left when playback stops.
		await(() -> played.size() >= 9 * 320 && queue.isEmpty());
		player.stopPlayback();
		player.join(2000);
		assertEquals(9 * 320, played.size());
		assertTrue(played.toString("ISO-8859-1").chars().anyMatch(c -> c != 0));
		for (int i = 1; i < 6; i++)
			assertSame(tracks.get(0), tracks.get(i));
		assertNotSame(tracks.get(0), tracks.get(6));
		assertSame(tracks.get(6), tracks.get(8));
		assertEquals(List.of(3, 3, 3, 3, 3, 3, 0, 0, 0), streams);
	}
}
