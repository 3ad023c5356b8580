package brirorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import brirorio.video.ui.activities.LoadingActivity;

/**
 * Starts the app as a phone would, with Robolectric doing the host's part: two cameras, the
 * Application, the launcher LoadingActivity and the screen it opens one second later. Prints that
 * screen's visible texts and saves it as target/start-screen.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Camera 0 is registered as back-facing and camera 1 as front-facing, since the facing
		// constants are 0 and 1. Both are at 90 degrees and are in place before any activity is
		// built, so code that enumerates cameras finds one of each.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			info.orientation = 90;
			ShadowCamera.addCameraInfo(id, info);
		}
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Runs the main-looper tasks due within the next second, which is when LoadingActivity
		// starts the next screen; a shorter idle leaves no started intent.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// Null when nothing was started, which makes the next line throw and fails the test.
		Intent next = shadowOf(loading).getNextStartedActivity();
		Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		// The same intent is passed on so the screen gets the extras the launcher gave it.
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		// Drains the tasks posted during the screen's own setup.
		ShadowLooper.idleMainLooper();
		System.out.println("Screen: " + screenClass.getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// A fixed 1280x720 landscape size; layout and bitmap use the same numbers so the whole
		// window is drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 720);
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start-screen.png");
	}

	private static void printTexts(View view) {
		// Skips INVISIBLE and GONE views together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Line breaks become " | " so each text prints on one line.
			System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " | "));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
