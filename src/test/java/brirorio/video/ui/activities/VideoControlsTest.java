package brirorio.video.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import brirorio.AppComm;
import brirorio.TestHost;
import brirorio.soonmeet.R;
import brirorio.video.support.SharedPrefs;
import brirorio.wvp.server.WvpServer;
import brirorio.wvp.service.AudioCaptureThread;

@RunWith(RobolectricTestRunner.class)
public class VideoControlsTest {
	/**
	 * Parameters of camera 0 as set up below. Later assertions read focus, zoom, flash and preview
	 * size from this object, not from the camera the activity opens.
	 */
	private Camera.Parameters back;

	@Before
	public void setUp() {
		TestHost.installCameras();
		Camera camera = Camera.open(0);
		back = camera.getParameters();
		// Zoom support with max-zoom 10 and a single 800x600 preview size. The zoom and resolution
		// checks below depend on these values.
		back.set("zoom-supported", "true");
		back.set("max-zoom", "10");
		shadowOf(back).addSupportedPreviewSize(800, 600);
		shadowOf(back).setSupportedFocusModes("auto", "continuous-video");
		// Released so the activity can open camera 0 itself.
		camera.release();
	}

	/**
	 * Reads a private field of the current video client. The unchecked generic return lets callers
	 * assign it to any type.
	 */
	private static <T> T client(String field) {
		return ReflectionHelpers.getField(AppComm.videoClient, field);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks a button of the newest dialog and runs posted main-thread work, so the assertions
	 * that follow see its effect.
	 */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}


	@Test
	public void softScreenCameraControls() {
		VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
		// Called by hand so the client has a camera to read on the next line.
		a.surfaceCreated(a.surfaceHolder);
		Camera cam = client("camera");
		a.findViewById(R.id.videoSurfaceView).performClick();
		assertTrue(shadowOf(cam).hasRequestedAutoFocus());
		assertEquals("auto", back.getFocusMode());
		// A successful autofocus result switches focus back to continuous-video.
		shadowOf(cam).invokeAutoFocusCallback(true, cam);
		assertEquals("continuous-video", back.getFocusMode());

		SeekBar zoom = a.findViewById(R.id.zoomBar);
		// Pressing the bar at x 0 is expected to set zoom to the maximum of 10. Autofocus is not
		// requested while the bar is held, and releasing it requests autofocus again.
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(10, back.getZoom());
		assertFalse(shadowOf(cam).hasRequestedAutoFocus());
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(shadowOf(cam).hasRequestedAutoFocus());

		View light = a.findViewById(R.id.lightImg);
		light.performClick();
		assertEquals("torch", back.getFlashMode());
		light.performClick();
		assertEquals("off", back.getFlashMode());
		// Each toggle leaves a line in the message area, newest first.
		assertTrue(text(a, R.id.leftBottomMsgText).startsWith("关闭闪光灯\n开启闪光灯"));

		View switcher = a.findViewById(R.id.switchCameraImg);
		switcher.performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(cam).isReleased());
		// The front camera gets no zoom bar. Switching back shows the bar again and resets zoom to
		// 0.
		assertEquals(View.INVISIBLE, zoom.getVisibility());
		light.performClick();
		assertTrue(text(a, R.id.leftBottomMsgText).startsWith("前置相机没有闪光灯"));
		switcher.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.VISIBLE, zoom.getVisibility());
		assertEquals(0, back.getZoom());

		a.findViewById(R.id.resolutionImg).performClick();
		AlertDialog d = dialog();
		((ListView) d.findViewById(R.id.resolutionLv)).performItemClick(null, 2, 2);
		assertEquals("checked", ((HashMap) AppComm.recorder.backResolutions.get(2)).get("state"));
		assertEquals("unChecked", ((HashMap) AppComm.recorder.backResolutions.get(0)).get("state"));
		SeekBar quality = d.findViewById(R.id.qualitySeekbar);
		// Progress 49 is stored as 50 (progress plus one). The hard-encode test gives 29 and 30.
		shadowOf(quality).getOnSeekBarChangeListener().onProgressChanged(quality, 49, true);
		// The negative button is the one that applies the choice here.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("800*600", text(a, R.id.videoResolutionText));
		assertEquals(800, back.getPreviewSize().width);
		assertEquals("2", SharedPrefs.get().getString("main_preview_position", null));
		assertEquals(50, SharedPrefs.get().getInt("video_quality_preference", 0));
		switcher.performClick();
		// The front camera lacks the chosen resolution, so switching is refused with a toast.
		assertEquals("前置相机不支持此分辨率，不能切换相机", ShadowToast.getTextOfLatestToast());

		SlidingDrawer drawer = a.findViewById(R.id.slidingDrawer);
		// Opening the drawer hides the bottom-left message text, and closing it shows the text
		// again.
		drawer.open();
		assertEquals(View.GONE, a.findViewById(R.id.leftBottomMsgText).getVisibility());
		drawer.close();
		assertEquals(View.VISIBLE, a.findViewById(R.id.leftBottomMsgText).getVisibility());
	}

	@Test
	public void hardScreenSwitchAndHome() {
		HardEncodeVideoActivity h = Robolectric.buildActivity(HardEncodeVideoActivity.class).setup().get();
		// A tap on the renderer surface also requests autofocus.
		h.findViewById(R.id.renderer_surface).performClick();
		assertTrue(shadowOf((Camera) client("camera")).hasRequestedAutoFocus());
		View switcher = h.findViewById(R.id.switchCameraImg);
		switcher.performClick();
		Camera front = client("camera");
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isPreviewing());
		assertEquals(View.INVISIBLE, h.findViewById(R.id.zoomBar).getVisibility());
		// While the client is marked connected, switching is refused and the front camera stays in
		// use.
		ReflectionHelpers.setField(AppComm.videoClient, "connected", true);
		switcher.performClick();
		assertTrue(text(h, R.id.leftBottomMsgText).startsWith("正在录制请勿切换"));
		assertSame(front, client("camera"));
		ReflectionHelpers.setField(AppComm.videoClient, "connected", false);
		switcher.performClick();
		assertTrue(shadowOf(front).isReleased());
		assertTrue(shadowOf((Camera) client("camera")).isPreviewing());
		assertEquals(View.VISIBLE, h.findViewById(R.id.zoomBar).getVisibility());

		h.findViewById(R.id.resolutionImg).performClick();
		((ListView) dialog().findViewById(R.id.resolutionLv)).performItemClick(null, 1, 1);
		SeekBar quality = dialog().findViewById(R.id.qualitySeekbar);
		shadowOf(quality).getOnSeekBarChangeListener().onProgressChanged(quality, 29, true);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("640*480", text(h, R.id.videoResolutionText));
		assertEquals("1", SharedPrefs.get().getString("main_preview_position", null));
		assertEquals(30, SharedPrefs.get().getInt("video_quality_preference", 0));
		assertEquals(640, back.getPreviewSize().width);
		// The renderer must draw from the camera the client holds now, not from one released by
		// the switches.
		assertSame(client("camera"), ReflectionHelpers.getField(client("renderer"), "camera"));

		// The home key finishes this screen and clears the shared client.
		h.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		ShadowLooper.idleMainLooper();
		assertTrue(h.isFinishing());
		assertNull(AppComm.videoClient);

		// With only camera 0 installed, switching reports that there is no front camera.
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		h = Robolectric.buildActivity(HardEncodeVideoActivity.class).setup().get();
		h.findViewById(R.id.switchCameraImg).performClick();
		assertTrue(text(h, R.id.leftBottomMsgText).startsWith("手机没有前置摄像头"));
	}

	@Test
	public void softScreenSystemEvents() throws Exception {
		try (WvpServer server = TestHost.startServer()) {
			ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class).setup();
			VideoActivity a = screen.get();
			// Level 45 of scale 100 is shown as 45%.
			a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
			a.sendBroadcast(new Intent("ACTION_BROADCAST").putExtra("intResult", 7).putExtra("stringresult", "9KB/S"));
			Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
			a.sendBroadcast(home);
			ShadowLooper.idleMainLooper();
			assertEquals("电量:45%", text(a, R.id.videoBatteryText));
			assertEquals("9KB/S", text(a, R.id.traficText));
			// Home while not recording stops the status timer.
			assertNull(ReflectionHelpers.getField(a, "statusTimer"));
			a.onBackPressed();
			assertEquals("是否确定退出速觅直播？", shadowOf(dialog()).getMessage());
			// Cancelling the exit dialog keeps the screen.
			press(AlertDialog.BUTTON_NEGATIVE);
			assertFalse(dialog().isShowing());

			a.findViewById(R.id.recordVideo).performClick();
			TestHost.waitFor(() -> AppComm.videoClient.isConnected());
			a.findViewById(R.id.recorderImg).performClick();
			assertTrue(((AudioCaptureThread) client("audioCapture")).micEnabled);
			TelephonyManager phone = a.getSystemService(TelephonyManager.class);
			// A ringing call drops the capture thread. Going idle creates a new one with the
			// microphone still on.
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
			assertNull(client("audioCapture"));
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertTrue(((AudioCaptureThread) client("audioCapture")).micEnabled);

			Object player = client("player");
			// Stream type 0 is STREAM_VOICE_CALL while SCO audio is connected, and 3 is
			// STREAM_MUSIC after the Bluetooth link drops.
			a.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)
					.putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
			ShadowLooper.idleMainLooper();
			assertEquals(0, (int) ReflectionHelpers.getField(player, "streamType"));
			a.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
			ShadowLooper.idleMainLooper();
			assertEquals(3, (int) ReflectionHelpers.getField(player, "streamType"));
			AudioManager audio = a.getSystemService(AudioManager.class);
			// With A2DP on, a connected headset is expected to turn SCO on, so the test waits for
			// it.
			audio.setBluetoothA2dpOn(true);
			a.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
					.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
			TestHost.waitFor(audio::isBluetoothScoOn);

			a.sendBroadcast(home);
			// Home while recording keeps capturing in the background, and the status timer stays
			// off across pause and resume.
			TestHost.waitFor(() -> "速觅直播正在后台拍摄！".equals(ShadowToast.getTextOfLatestToast()));
			screen.pause().resume();
			assertNull(ReflectionHelpers.getField(a, "statusTimer"));

			// While connected, the exit dialog warns about the upload. Confirming disconnects,
			// finishes the screen and kills the app's own process.
			a.onBackPressed();
			assertEquals("正在上传视频中，是否确定退出速觅直播？", shadowOf(dialog()).getMessage());
			press(AlertDialog.BUTTON_POSITIVE);
			assertFalse(AppComm.videoClient.isConnected());
			assertTrue(a.isFinishing());
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		}
	}
}
