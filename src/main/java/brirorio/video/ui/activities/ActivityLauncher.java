/*
 * Opens the target activity from the given one with an explicit Intent, either plainly or for a
 * result with request code 0; launchWithFlags also adds the given Intent flags first.
 */
package brirorio.video.ui.activities;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {
	public static void launchWithFlags(boolean startForResult, int flags,
			Activity from, Class<?> target) {
		Intent intent = new Intent(from, target);
		intent.addFlags(flags);
		if (startForResult)
			from.startActivityForResult(intent, 0);
		else
			from.startActivity(intent);
	}

	public static void launch(boolean startForResult, Activity from,
			Class<?> target) {
		Intent intent = new Intent(from, target);
		if (startForResult)
			from.startActivityForResult(intent, 0);
		else
			from.startActivity(intent);
	}

}
