package brirorio.video.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import brirorio.video.support.SharedPrefs;

/**
 * Video settings, kept under the keys of R.xml.video_setting (list preferences hold the index as
 * text), plus the preview sizes of both cameras and the size chosen for each.
 */
public class PreviewConfig {
	/**
	 * Rows of the size dialogs: "resolution" is the label, "state" is "checked" or "unChecked".
	 */
	public ArrayList backResolutions = new ArrayList();
	public ArrayList frontResolutions = new ArrayList();
	/**
	 * Back camera sizes for the resolution list preference; the values are the positions.
	 */
	public String[] resolutionEntries = new String[0];
	public String[] resolutionEntryValues = new String[0];
	public int backResolutionIndex;
	public int frontResolutionIndex;
	public int backWidth;
	public int backHeight;
	public int backFrameRate;
	public int frontWidth;
	public int frontHeight;
	public int frontFrameRate;

	public int videoQuality = 50;
	/**
	 * 0 soft encoding (VideoActivity), 1 hard encoding (HardEncodeVideoActivity).
	 */
	public int codingForm;
	public String[] codingFormEntries = { "软编码", "硬编码" };
	public String[] codingFormEntryValues = { "0", "1" };
	public boolean autoConnect;
	public boolean continuousFocus = true;
	/**
	 * 0 off, 1 on (the preview is paused while sending).
	 */
	public int energySaveIndex;
	/**
	 * Preview rotation of the back and front camera: index i is i * 90 degrees.
	 */
	public int mainOrientationIndex;
	public String mainOrientationText;
	public int assistOrientationIndex;
	public String assistOrientationText;
	/**
	 * Degrees added to the back and front sensor orientation.
	 */
	public int backRotation;
	public int frontRotation;
	public int frameDelayMs = 0;

	private List<Camera.Size> backSizes = new ArrayList<Camera.Size>();
	private List<Camera.Size> frontSizes = new ArrayList<Camera.Size>();

	public PreviewConfig(Context context, boolean load) {
		if (load)
			load(context);
	}

	/**
	 * List values come back as text and are parsed, and a non-number throws. Index 1 gives a
	 * rotation of 90 and the text "90度".
	 */
	public void load(Context context) {
		SharedPreferences prefs = SharedPrefs.get();
		videoQuality = prefs.getInt("video_quality_preference", videoQuality);
		codingForm = Integer.parseInt(prefs.getString("video_coding_form", "0"));
		autoConnect = prefs.getBoolean("auto_connect_server", autoConnect);
		continuousFocus = prefs.getBoolean("video_continue_focus_preference", continuousFocus);
		energySaveIndex = Integer.parseInt(prefs.getString("video_save_energy_preference", "0"));
		mainOrientationIndex = Integer.parseInt(prefs.getString("video_main_camera_preview_orientation_preference", "0"));
		assistOrientationIndex = Integer.parseInt(prefs.getString("video_assist_camera_preview_orientation_preference", "0"));
		backRotation = mainOrientationIndex * 90;
		frontRotation = assistOrientationIndex * 90;
		mainOrientationText = backRotation + "度";
		assistOrientationText = frontRotation + "度";
		// Uses the sizes loadResolutions read before; until then they are empty and the width and
		// height fields stay 0.
		updateFormat();
	}

	/**
	 * Saves the fields and loads them back, so the derived values follow.
	 */
	public void save(Context context) {
		SharedPrefs.get().edit().putInt("video_quality_preference", videoQuality)
				.putString("video_coding_form", String.valueOf(codingForm))
				.putBoolean("auto_connect_server", autoConnect)
				.putBoolean("video_continue_focus_preference", continuousFocus)
				.putString("video_save_energy_preference", String.valueOf(energySaveIndex))
				.putString("video_main_camera_preview_orientation_preference", String.valueOf(mainOrientationIndex))
				.putString("video_assist_camera_preview_orientation_preference", String.valueOf(assistOrientationIndex))
				.apply();
		// apply updates the in-memory preferences at once, so load reads the new values before the
		// disk write finishes.
		load(context);
	}

	/**
	 * Stores at once; "main_preview_position" and "assist_preview_position" hold the chosen size
	 * position of the back and front camera.
	 */
	public void setPreference(String key, String value) {
		SharedPrefs.get().edit().putString(key, value).apply();
		// The new position shows in the width and height fields right away, for the same in-memory
		// reason.
		updateFormat();
	}

	/**
	 * Reads the preview sizes and the highest frame rate of the camera with that facing (none
	 * when the device has no such camera).
	 */
	public void loadResolutions(int facing) {
		List<Camera.Size> sizes = new ArrayList<Camera.Size>();
		int rate = 0;
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				Camera camera = Camera.open(i);
				Camera.Parameters params = camera.getParameters();
				sizes = params.getSupportedPreviewSizes();
				// The highest supported rate; Collections.max throws if the camera reports no
				// rates.
				rate = Collections.max(params.getSupportedPreviewFrameRates());
				camera.release();
				// Only the first camera with that facing is read.
				break;
			}
		}
		if (facing == CameraInfo.CAMERA_FACING_BACK) {
			backSizes = sizes;
			backFrameRate = rate;
			// Only the back camera feeds the list preference: entries such as "1280*720", values
			// "0", "1", ... as positions in backSizes.
			resolutionEntries = new String[sizes.size()];
			resolutionEntryValues = new String[sizes.size()];
			for (int i = 0; i < sizes.size(); i++) {
				resolutionEntries[i] = label(sizes.get(i));
				resolutionEntryValues[i] = String.valueOf(i);
			}
		} else {
			frontSizes = sizes;
			frontFrameRate = rate;
		}
	}

	/**
	 * Rebuilds the dialog rows, the chosen size of each camera checked.
	 */
	public void refreshResolutions() {
		// Call after updateFormat so the check marks follow the stored positions.
		backResolutions = rows(backSizes, backResolutionIndex);
		frontResolutions = rows(frontSizes, frontResolutionIndex);
	}

	/**
	 * Takes the stored positions and the sizes at them; a position past the camera's list (another
	 * camera) falls back to the first size.
	 */
	public void updateFormat() {
		backResolutionIndex = position("main_preview_position", backSizes);
		frontResolutionIndex = position("assist_preview_position", frontSizes);
		if (!backSizes.isEmpty()) {
			backWidth = backSizes.get(backResolutionIndex).width;
			backHeight = backSizes.get(backResolutionIndex).height;
		}
		if (!frontSizes.isEmpty()) {
			frontWidth = frontSizes.get(frontResolutionIndex).width;
			frontHeight = frontSizes.get(frontResolutionIndex).height;
		}
	}

	/**
	 * Whether the other camera can show the current size of the camera with this facing.
	 */
	public boolean supportsResolution(int facing) {
		boolean back = facing == CameraInfo.CAMERA_FACING_BACK;
		int width = back ? backWidth : frontWidth;
		int height = back ? backHeight : frontHeight;
		// A match needs both width and height equal; the result is false when the other camera has
		// no sizes.
		for (Camera.Size size : back ? frontSizes : backSizes) {
			if (size.width == width && size.height == height)
				return true;
		}
		return false;
	}

	private static int position(String key, List<Camera.Size> sizes) {
		int position = Integer.parseInt(SharedPrefs.get().getString(key, "0"));
		// A stored "5" with three sizes gives 0; a value that is not a number throws.
		return position < sizes.size() ? position : 0;
	}

	private static String label(Camera.Size size) {
		return size.width + "*" + size.height;
	}

	private static ArrayList rows(List<Camera.Size> sizes, int checked) {
		ArrayList rows = new ArrayList();
		for (int i = 0; i < sizes.size(); i++) {
			// PreviewListAdapter reads exactly these two keys.
			HashMap row = new HashMap();
			row.put("resolution", label(sizes.get(i)));
			row.put("state", i == checked ? "checked" : "unChecked");
			rows.add(row);
		}
		return rows;
	}
}
