package brirorio.video.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import brirorio.AppComm;
import brirorio.TestHost;
import brirorio.soonmeet.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
	@Before
	public void setUp() {
		TestHost.installCameras();
	}

	private Activity openedScreen(int codingForm) {
		AppComm.recorder.codingForm = codingForm;
		AppComm.recorder.save(RuntimeEnvironment.getApplication());
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Runs one second of main-looper work so the loading screen can finish and start the next
		// screen.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(loading.isFinishing());
		Intent next = shadowOf(loading).getNextStartedActivity();
		// Only the started intent is known, so the screen class is chosen from its component name.
		Class<? extends Activity> screen = next.getComponent().getClassName()
				.equals(HardEncodeVideoActivity.class.getName()) ? HardEncodeVideoActivity.class : VideoActivity.class;
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void codingFormPicksTheVideoScreen() {
		for (int form = 0; form < 2; form++) {
			Activity screen = openedScreen(form);
			// codingForm 0 must open VideoActivity and 1 the hard-encode screen.
			assertEquals(form == 0 ? VideoActivity.class : HardEncodeVideoActivity.class, screen.getClass());
			// Both forms must show the same 320*240 resolution and the recording-off notice.
			assertEquals("320*240", ((TextView) screen.findViewById(R.id.videoResolutionText)).getText().toString());
			assertTrue(((TextView) screen.findViewById(R.id.leftBottomMsgText)).getText().toString().contains("关闭录音"));
		}
	}
}
