package brirorio.video.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import brirorio.AppComm;
import brirorio.TestHost;
import brirorio.config.RetryConfig;
import brirorio.config.TimeoutConfig;
import brirorio.config.VideoConfig;
import brirorio.soonmeet.R;
import brirorio.video.media.Notifier;
import brirorio.video.media.Receiver;
import brirorio.video.media.Streamer;
import brirorio.video.preview.PreviewConfig;
import brirorio.wvp.server.WvpServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestHost.installCameras();
		// the back camera offers continuous focus, so its switch is enabled
		Camera camera = Camera.open(0);
		camera.getParameters().set("focus-mode-values", "auto,continuous-video");
		camera.release();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Asserts that the next started activity is screen, then builds it from that same intent so
	 * its extras are kept.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}


	/** The menu as the video screen's settings button opens it. */
	private static AppSettingActivity menu() {
		Activity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		video.findViewById(R.id.settingImg).performClick();
		return next(video, AppSettingActivity.class);
	}

	/**
	 * Clicks a menu row as a tap would. Rows 0 to 4 are login, video, audio, location and about.
	 */
	private static void row(AppSettingActivity menu, int position) {
		((ListView) menu.findViewById(R.id.settingLv)).performItemClick(null, position, position);
	}

	/**
	 * Calls the change listener directly, without the UI. It must accept the value, and the new
	 * summary is returned.
	 */
	private static String change(PreferenceActivity screen, String key, Object value) {
		Preference pref = screen.findPreference(key);
		assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value));
		return pref.getSummary().toString();
	}

	/** Settings made anew from the prefs as AppComm.onCreate does, then back from the menu. */
	private Activity restart(Activity menu) throws Exception {
		// Fresh objects make the next screen use what the settings screens saved, not values left
		// in memory.
		AppComm.recorder = new PreviewConfig(app, false);
		AppComm.recorder.load(app);
		AppComm.notifier = new Notifier(app, true);
		AppComm.receiver = new Receiver(app, true);
		AppComm.streamer = new Streamer(app, true);
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		Activity loading = next(menu, LoadingActivity.class);
		// One second of looper work lets the loading screen start the video screen.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent intent = shadowOf(loading).getNextStartedActivity();
		Class<? extends Activity> screen = intent.getComponent().getClassName()
				.equals(HardEncodeVideoActivity.class.getName()) ? HardEncodeVideoActivity.class : VideoActivity.class;
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Fills in the login dialog and presses OK, then returns the dialog that was submitted.
	 */
	private static AlertDialog submit(String server, String user, String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.serverEdit)).setText(server);
		((EditText) dialog.findViewById(R.id.userNmEdit)).setText(user);
		((EditText) dialog.findViewById(R.id.passwordEdit)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void loginDialog() throws Exception {
		try (WvpServer server = new WvpServer(0, 0, Map.of("alice", "secret")).start()) {
			String address = "127.0.0.1:" + server.getPort();
			AppSettingActivity menu = menu();
			row(menu, 0);
			// Each entry gives the server, user and password to submit, then the toast that the
			// empty or malformed field must raise.
			String[][] bad = { { "", "alice", "secret", "请输入服务地址！" }, { "127.0.0.1:x", "alice", "secret", "请正确输入服务地址！" },
					{ address, "", "secret", "请输入用户名！" }, { address, "alice", "", "请输入密码！" } };
			for (String[] entry : bad) {
				AlertDialog old = submit(entry[0], entry[1], entry[2]);
				assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
				// A rejected entry reopens the login as a new dialog instead of keeping the old
				// one.
				assertNotSame(old, ShadowAlertDialog.getLatestAlertDialog());
				assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			}
			// Cleared so the wait below proves the flag was set again by this login attempt.
			AppComm.audioPlayer.hasFrontCamera = false;
			submit(address, "alice", "wrong");
			TestHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()) && AppComm.audioPlayer.hasFrontCamera);
			// A wrong password keeps the menu open.
			assertFalse(menu.isFinishing());
			row(menu, 0);
			AppComm.audioPlayer.hasFrontCamera = false;
			submit(address, "alice", "secret");
			TestHost.waitFor(() -> menu.isFinishing() && AppComm.audioPlayer.hasFrontCamera);
			// A good login leaves the menu for VideoActivity.
			assertEquals(VideoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			// Read back from storage to prove the login was saved.
			Streamer stored = new Streamer(app, true);
			assertEquals("127.0.0.1 " + server.getPort() + " alice secret",
					stored.host + " " + stored.port + " " + stored.account + " " + stored.password);
		}
	}

	@Test
	public void videoSettings() throws Exception {
		AppSettingActivity menu = menu();
		row(menu, 1);
		VideoSettingActivity video = next(menu, VideoSettingActivity.class);
		// List values are passed as index strings. For example, resolution "1" is 640*480 and
		// coding form "1" is hard encoding.
		assertEquals("当前预览角度：90度", change(video, "video_main_camera_preview_orientation_preference", "1"));
		assertEquals("当前分辨率：640*480", change(video, "main_resolution_preference", "1"));
		assertEquals("当前编码格式:硬编码", change(video, "video_coding_form", "1"));
		assertEquals("当前设置：开启（上传时停止预览）", change(video, "video_save_energy_preference", "1"));
		assertEquals("当前设置：自动连接", change(video, "auto_connect_server", true));
		assertEquals("当前模式：手动对焦", change(video, "video_continue_focus_preference", false));
		Preference quality = video.findPreference("video_quality_preference");
		quality.getOnPreferenceClickListener().onPreferenceClick(quality);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar bar = dialog.findViewById(R.id.setting_seekbar);
		// A single DPAD_RIGHT press must leave the quality at 55.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("当前质量：55", quality.getSummary().toString());

		// Coding form 1 now makes the restart open the hard-encode screen.
		assertEquals(HardEncodeVideoActivity.class, restart(menu).getClass());
		PreviewConfig r = AppComm.recorder;
		assertEquals("55 true false 1 1", r.videoQuality + " " + r.autoConnect + " " + r.continuousFocus + " "
				+ r.energySaveIndex + " " + r.mainOrientationIndex);
		VideoConfig config = (VideoConfig) field(AppComm.videoClient, "videoConfig");
		// backRotation keeps the chosen 90 while the camera's display orientation is expected to
		// be 180, and energy save is on with focus set to manual.
		assertEquals("640*480 90 55 1 false", config.width + "*" + config.height + " " + config.backRotation + " "
				+ config.qualityPercent + " " + config.energySave + " " + config.continuousFocus);
		Camera camera = (Camera) field(AppComm.videoClient, "camera");
		assertEquals(180, shadowOf(camera).getDisplayOrientation());
		assertEquals(640, camera.getParameters().getPreviewSize().width);

		// reopened, the auto-connect box shows the saved state, and one tap turns it off
		video = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
		CheckBoxPreference box = (CheckBoxPreference) video.findPreference("auto_connect_server");
		assertTrue(box.isChecked());
		// Position 0 of the reopened list must be the auto-connect box. One tap clears both the
		// box and the setting.
		video.getListView().performItemClick(null, 0, 0);
		assertFalse(box.isChecked() || AppComm.recorder.autoConnect);
		// Reloaded to prove the cleared value also reached storage.
		AppComm.recorder.load(app);
		assertFalse(AppComm.recorder.autoConnect);
	}

	@Test
	public void audioSettings() throws Exception {
		AppSettingActivity menu = menu();
		row(menu, 2);
		AudioSettingActivity audio = next(menu, AudioSettingActivity.class);
		assertEquals("当前设置：开启同步录音", change(audio, "audio_recorder_open", true));
		assertEquals("当前设置：使用内置听筒", change(audio, "speaker_preference", true));
		// Compression index 1 must become 20 frames per packet after the restart.
		assertEquals("当前设置：高压缩", change(audio, "audio_compress_preference", "1"));
		Activity screen = restart(menu);
		assertTrue(((TextView) screen.findViewById(R.id.leftBottomMsgText)).getText().toString().contains("开启录音"));
		// micEnabled follows the sync-recording switch that was turned on above.
		assertEquals(true, field(AppComm.videoClient, "micEnabled"));
		RetryConfig options = (RetryConfig) field(AppComm.videoClient, "retryConfig");
		assertEquals("true 20", options.useEarpiece + " " + options.framesPerPacket);
	}

	@Test
	public void locationSettings() throws Exception {
		AppSettingActivity menu = menu();
		row(menu, 3);
		LocationSettingActivity location = next(menu, LocationSettingActivity.class);
		assertEquals("当前设置：不发送位置信息", change(location, "enable_location_preference", false));
		// Interval index 2 is 30 seconds, which is stored as 30000 ms.
		assertEquals("发送间隔：30秒", change(location, "location_time_interval_preference", "2"));
		assertEquals("当前设置：系统定位", change(location, "location_provider_preference", "1"));
		restart(menu);
		// The config lives inside the client's location tracker, so it takes two field reads.
		TimeoutConfig config = (TimeoutConfig) field(field(AppComm.videoClient, "locationTracker"), "locationConfig");
		assertEquals("false 30000 1", config.enabled + " " + config.intervalMs + " " + config.providerIndex);
	}

	@Test
	public void aboutDialog() {
		row(menu(), 4);
		TextView version = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.aboutAppVersionText);
		assertEquals("速觅直播 v1.0", version.getText().toString());
	}
}
