package brirorio.video.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import brirorio.AppComm;
import brirorio.TestHost;
import brirorio.VideoClient;
import brirorio.soonmeet.R;
import brirorio.wvp.server.WvpServer;

@RunWith(RobolectricTestRunner.class)
public class VideoStreamingTest {
	private WvpServer server;
	private VideoActivity activity;

	@Before
	public void setUp() throws Exception {
		TestHost.installCameras();
		server = TestHost.startServer();
	}

	/**
	 * The client left by the test is stopped before the server goes away.
	 */
	@After
	public void tearDown() throws Exception {
		AppComm.videoClient.stopSession();
		server.close();
	}

	private void open() {
		activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
	}


	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Counts server log lines that begin with the given prefix.
	 */
	private long logged(String start) {
		return server.log.stream().filter(line -> line.startsWith(start)).count();
	}

	/** The record button, then the connecting dialog until it closes. */
	private void record() {
		activity.findViewById(R.id.recordVideo).performClick();
		waitUntilClosed(ShadowDialog.getLatestDialog());
	}

	private void waitUntilClosed(Dialog connecting) {
		assertTrue(connecting instanceof ProgressDialog);
		TestHost.waitFor(() -> !connecting.isShowing());
	}

	/**
	 * One 320x240 preview frame at 1.5 bytes per pixel, which is 115200 bytes and matches the size
	 * in the server log.
	 */
	private void previewFrame() throws Exception {
		Field camera = VideoClient.class.getDeclaredField("camera");
		camera.setAccessible(true);
		shadowOf((Camera) camera.get(AppComm.videoClient)).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
	}

	@Test
	public void recordStreamsPreviewFramesUntilStopped() throws Exception {
		AppComm.recorder.energySaveIndex = 1; // soft mode has no renderer to resume on stop
		AppComm.recorder.save(RuntimeEnvironment.getApplication());
		open();
		// Sent before connecting, so it must not reach the server; only the ten frames below are
		// logged.
		previewFrame();
		record();
		assertTrue(AppComm.videoClient.isConnected());
		assertEquals("成功连接到服务器", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 10; i++)
			previewFrame();
		// Once frames flow, the traffic text must show a nonzero KB/S rate.
		TestHost.waitFor(() -> logged("video frame: 115200 bytes") == 10 && text(R.id.traficText).matches("[1-9]\\d*KB/S"));
		assertEquals(10, logged("video frame"));
		// Stopping disconnects and resets the traffic text.
		activity.findViewById(R.id.recordVideoBack).performClick();
		assertFalse(AppComm.videoClient.isConnected());
		assertEquals("0.00KB", text(R.id.traficText));
		record();
		assertTrue(AppComm.videoClient.isConnected());
		// Turning the screen off also ends the session.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertFalse(AppComm.videoClient.isConnected());
		// One client line per connection, two in all.
		TestHost.waitFor(() -> logged("client") == 2);
	}

	@Test
	public void refusedOrUnansweredLoginKeepsTheScreen() throws Exception {
		AppComm.streamer.password = "wrong";
		open();
		record();
		assertTrue(server.log.contains("node connect alice: refused, unknown account or wrong password"));
		// The second attempt fails because the server is gone. The two attempts give one toast
		// each, and the screen stays open.
		server.close();
		AppComm.streamer.password = "secret";
		record();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("连接网络失败", ShadowToast.getTextOfLatestToast());
		assertFalse(AppComm.videoClient.isConnected());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void serverMessagesShowOnScreen() throws Exception {
		open();
		record();
		server.say("hello from the control room");
		// On screen the message is cut to its first 20 characters plus "...". The drawer list
		// keeps the full text with an HH:mm:ss time.
		TestHost.waitFor(() -> text(R.id.leftBottomMsgText).startsWith("WVP: hello from the contr...\n"));
		SlidingDrawer drawer = activity.findViewById(R.id.slidingDrawer);
		drawer.open();
		ListView list = activity.findViewById(R.id.messageLv);
		assertTrue(((String) list.getAdapter().getItem(0)).matches("WVP \\d\\d:\\d\\d:\\d\\d: hello from the control room"));
		drawer.close();

		server.say("rect 10,20,110,220");
		View rect = activity.findViewById(R.id.displayRect);
		TestHost.waitFor(() -> rect.getVisibility() == View.VISIBLE);
		// The rectangle hides about 2000 ms after it appears: it is still visible at 1900 and gone
		// after 100 more.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(View.VISIBLE, rect.getVisibility());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, rect.getVisibility());

		String[] before = text(R.id.leftBottomMsgText).split("\n");
		Field clearTask = VideoActivity.class.getDeclaredField("logTimerTask");
		clearTask.setAccessible(true);
		((TimerTask) clearTask.get(activity)).run();
		ShadowLooper.idleMainLooper();
		assertEquals(String.join("\n", Arrays.copyOf(before, before.length - 1)) + "\n",
				text(R.id.leftBottomMsgText));
	}

	@Test
	public void droppedConnectionOffersRetryOrReconnects() throws Exception {
		open();
		record();
		// Manual retry first, then automatic reconnect.
		for (boolean auto : new boolean[] { false, true }) {
			AppComm.recorder.autoConnect = auto;
			// The dialog from the previous connect. A newer dialog means the drop was noticed.
			Dialog connecting = ShadowDialog.getLatestDialog();
			WvpServer old = server;
			old.close();
			// Rebinds the same port, trying every 10 ms for up to 2 s.
			for (long end = System.currentTimeMillis() + 2000; server == old; LockSupport.parkNanos(10_000_000)) {
				try { // the port is free once the old accept thread has left
					server = new WvpServer(old.getPort(), 0, Map.of("alice", "secret")).start();
				} catch (BindException e) {
					assertTrue(System.currentTimeMillis() < end);
				}
			}
			TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != connecting);
			if (!auto) {
				AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals("连接中断", shadowOf(retry).getTitle());
				assertFalse(AppComm.videoClient.isConnected());
				assertEquals("0.00KB", text(R.id.traficText));
				retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
			}
			waitUntilClosed(ShadowDialog.getLatestDialog());
			assertTrue(AppComm.videoClient.isConnected());
			// Each new server has its own log, so one resource line means exactly one login on it.
			assertEquals(1, logged("set resource Channel: OK"));
		}
	}
}
