package brirorio.video.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaCodec;
import android.widget.TextView;

import com.media.encoder.EncoderCallback;
import com.video.gl.CameraRenderer;

import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import brirorio.AppComm;
import brirorio.TestHost;
import brirorio.soonmeet.R;
import brirorio.wvp.server.WvpServer;

@RunWith(RobolectricTestRunner.class)
public class HardEncodeVideoActivityTest {
	private WvpServer server;
	private Activity screen;
	private ActivityController<HardEncodeVideoActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestHost.installCameras();
		server = TestHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private void open() {
		controller = Robolectric.buildActivity(HardEncodeVideoActivity.class).setup();
		screen = controller.get();
	}


	private void click(int id) {
		screen.findViewById(id).performClick();
		// Runs whatever the click posted to the main looper before the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	private void record() {
		click(R.id.recordVideo);
		// This is the dialog the click opened. record returns once it closes, whether the login
		// worked or not.
		Dialog connecting = ShadowDialog.getLatestDialog();
		TestHost.waitFor(() -> !connecting.isShowing());
	}

	private String shown() {
		return ((TextView) screen.findViewById(R.id.leftBottomMsgText)).getText().toString();
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static boolean previewPaused() throws Exception {
		return (Boolean) field(AppComm.videoClient, "previewPaused");
	}

	@Test
	public void recordConnectsAndEnergySavingPausesPreview() throws Exception {
		// Index 1 turns energy saving on, which pauses the preview while video is being sent.
		AppComm.recorder.energySaveIndex = 1;
		AppComm.recorder.save(RuntimeEnvironment.getApplication());
		open();
		assertNotNull(field(AppComm.videoClient, "renderer"));
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// Wrong password first: the connection must fail and leave the client disconnected.
		AppComm.streamer.password = "wrong";
		record();
		assertFalse(AppComm.videoClient.isConnected());
		AppComm.streamer.password = "secret";
		record();
		assertTrue(AppComm.videoClient.isConnected());
		assertTrue(shown().contains("开始发送视频"));
		assertTrue(previewPaused());
		Object renderer = field(AppComm.videoClient, "renderer");
		// Pausing and resuming the screen must keep both the same renderer and the live session.
		controller.pause().resume();
		assertSame(renderer, field(AppComm.videoClient, "renderer"));
		assertTrue(AppComm.videoClient.isConnected());
		click(R.id.recordVideoBack);
		assertFalse(AppComm.videoClient.isConnected());
		assertFalse(previewPaused());
		assertTrue(shown().contains("停止发送视频"));
	}

	/**
	 * Feeds the bytes directly to the renderer's encoder callback, as the encoder would. config
	 * picks onCodecConfig over onEncodedFrame.
	 */
	private static void hand(boolean config, int... bytes) throws Exception {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < data.length; i++) data[i] = (byte) bytes[i];
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		info.set(0, data.length, 0, 0);
		EncoderCallback callback = ((CameraRenderer) field(AppComm.videoClient, "renderer")).callback;
		if (config) callback.onCodecConfig(ByteBuffer.wrap(data), info, null);
		else callback.onEncodedFrame(ByteBuffer.wrap(data), info, null);
	}

	private List<String> frames() {
		return server.log.stream().filter(l -> l.startsWith("video frame")).collect(Collectors.toList());
	}

	@Test
	public void encodedFramesReachServerWithConfigBeforeKeyFrames() throws Exception {
		open();
		// NAL type after the start code: 0x67 config, 0x65 key frame, 0x41 other frame
		hand(true, 0, 0, 0, 1, 0x67, 0);
		hand(false, 0, 0, 0, 1, 0x41, 0, 0);
		record();
		hand(false, 0, 0, 0, 1, 0x65, 0, 0, 0, 0, 0);
		hand(true, 0, 0, 0, 1, 0x67, 0, 0, 0);
		hand(false, 0, 0, 0, 1, 0x65, 0, 0, 0, 0, 0);
		hand(false, 0, 0, 0, 1, 0x41, 0, 0, 0, 0, 0);
		// Sending runs on another thread, so this waits until the server has logged all four
		// frames.
		TestHost.waitFor(() -> frames().size() == 4);
		// Neither frame handed before record appears. The expected sizes are the 10-byte key
		// frame, the 8-byte config on its own, then 18 (that 8-byte config plus the next 10-byte
		// key frame), then the 10-byte other frame.
		assertEquals(List.of("video frame: 10 bytes", "video frame: 8 bytes", "video frame: 18 bytes", "video frame: 10 bytes"), frames());
	}

	@Test
	public void screenOffAndHomeKeyEndTheSession() throws Exception {
		open();
		record();
		// Turning the screen off ends the session.
		screen.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertFalse(AppComm.videoClient.isConnected());
		record();
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The recent-apps reason leaves the session running. The same intent is then reused with
		// its reason replaced by homekey.
		screen.sendBroadcast(home.putExtra("reason", "recentapps"));
		ShadowLooper.idleMainLooper();
		assertTrue(AppComm.videoClient.isConnected());
		screen.sendBroadcast(home.putExtra("reason", "homekey"));
		ShadowLooper.idleMainLooper();
		// The home key clears the client and finishes the screen.
		assertNull(AppComm.videoClient);
		assertTrue(screen.isFinishing());
		// Both sessions, the one ended by screen-off and the one ended by the home key, must show
		// as gone on the server.
		TestHost.waitFor(() -> server.log.stream().filter(l -> l.endsWith(" gone")).count() == 2);
	}

	/**
	 * Closing the client's socket makes the connection fail the way a network drop would.
	 */
	private static void drop() throws Exception {
		((Socket) field(AppComm.videoClient, "socket")).close();
	}

	@Test
	public void dropAsksToRetryOrReconnects() throws Exception {
		open();
		record();
		drop();
		TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "连接中断".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertFalse(AppComm.videoClient.isConnected());
		// The positive button retries; the client must reconnect and leave no dialog showing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.waitFor(() -> AppComm.videoClient.isConnected() && !ShadowDialog.getLatestDialog().isShowing());
		// With autoConnect set, a drop reconnects without asking. Three set-resource lines mean
		// the first login, the retry and the automatic one, with no alert left showing.
		AppComm.recorder.autoConnect = true;
		drop();
		TestHost.waitFor(() -> server.log.stream().filter(l -> l.startsWith("set resource")).count() == 3
				&& AppComm.videoClient.isConnected() && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void switchCameraOnlyWhileIdleAndTestFrameTogglesPreview() throws Exception {
		open();
		// While idle, switching opens camera 1 and records its facing.
		click(R.id.switchCameraImg);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, AppComm.audioPlayer.cameraFacing);
		record();
		// While recording, the switch is refused with a message and camera 1 stays the last one
		// opened.
		click(R.id.switchCameraImg);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shown().contains("正在录制请勿切换"));
		// The test-frame button toggles the preview pause on each press.
		click(R.id.testOneFrame);
		assertTrue(previewPaused());
		click(R.id.testOneFrame);
		assertFalse(previewPaused());
	}
}
