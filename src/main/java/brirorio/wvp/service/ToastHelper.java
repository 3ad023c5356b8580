package brirorio.wvp.service;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper
{
	public static void show(Context context, String text, boolean longToast)
	{
		Toast.makeText(context, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * gravity is a Gravity constant, e.g. Gravity.CENTER.
	 */
	public static void showAtGravity(Context context, String text, int gravity)
	{
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Offsets of 0, 0 place the toast exactly at the gravity position.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
