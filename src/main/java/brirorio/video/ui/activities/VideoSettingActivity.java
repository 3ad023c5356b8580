/*
 * Preference screen for the video settings held in AppComm.recorder. onCreate inflates the
 * preference XML, binds the widgets, loads the recorder and fills in the widgets from it. Each
 * change goes through onPreferenceChange, which copies the value into the recorder, saves it and
 * redraws every summary. The quality preference instead opens a seek-bar dialog whose buttons are
 * handled by separate listener classes.
 */
package brirorio.video.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import brirorio.AppComm;
import brirorio.soonmeet.R;

public class VideoSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private CheckBoxPreference autoConnectPref;
	private CheckBoxPreference continueFocusPref;
	private ListPreference mainOrientationPref;
	private ListPreference assistOrientationPref;
	private Preference qualityPref;
	private ListPreference resolutionPref;
	private ListPreference codingFormPref;
	private ListPreference energySavePref;
	/**
	 * Quality shown in the compress dialog, reset from the recorder's videoQuality each time the
	 * dialog opens.
	 */
	int quality;

	/**
	 * Looks up each preference by its XML key and registers this activity as its listener. This
	 * must run after addPreferencesFromResource, because findPreference returns null for keys that
	 * have not been inflated yet.
	 */
	private void initPreferences() {
		continueFocusPref = (CheckBoxPreference) findPreference("video_continue_focus_preference");
		qualityPref = findPreference("video_quality_preference");
		qualityPref.setOnPreferenceClickListener(this);
		assistOrientationPref = (ListPreference) findPreference("video_assist_camera_preview_orientation_preference");
		mainOrientationPref = (ListPreference) findPreference("video_main_camera_preview_orientation_preference");
		resolutionPref = (ListPreference) findPreference("main_resolution_preference");
		codingFormPref = (ListPreference) findPreference("video_coding_form");
		codingFormPref.setOnPreferenceChangeListener(this);
		// Coding form selection is disabled below API 18, although the stored form is still shown.
		if (Build.VERSION.SDK_INT < 18)
			codingFormPref.setEnabled(false);
		energySavePref = (ListPreference) findPreference("video_save_energy_preference");
		assistOrientationPref.setOnPreferenceChangeListener(this);
		mainOrientationPref.setOnPreferenceChangeListener(this);
		resolutionPref.setOnPreferenceChangeListener(this);
		energySavePref.setOnPreferenceChangeListener(this);
		autoConnectPref = (CheckBoxPreference) findPreference("auto_connect_server");
		autoConnectPref.setOnPreferenceChangeListener(this);
	}

	/**
	 * Writes the recorder's current values into every widget and summary; it runs after load and
	 * after each change, so the screen tracks the recorder.
	 */
	final void refreshSummaries() {
		// Without a front camera, the assist orientation preference is disabled and its value
		// index is left unset.
		if (AppComm.audioPlayer.hasFrontCamera) {
			int assistIndex = AppComm.recorder.assistOrientationIndex;
			assistOrientationPref.setValueIndex(assistIndex);
			assistOrientationPref.setSummary("当前预览角度："
					+ AppComm.recorder.assistOrientationText);
		} else {
			assistOrientationPref.setEnabled(false);
			assistOrientationPref.setSummary("此设备无前置相机");
		}

		resolutionPref.setEntries(AppComm.recorder.resolutionEntries);
		codingFormPref.setEntryValues(AppComm.recorder.codingFormEntryValues);
		// codingForm serves as the value index and also indexes codingFormEntries, so it must be
		// valid in both arrays or the summary lookup throws.
		codingFormPref.setValueIndex(AppComm.recorder.codingForm);
		// 设置编码格式条目摘要
		codingFormPref.setSummary("当前编码格式:" + AppComm.recorder.codingFormEntries[AppComm.recorder.codingForm]);
		codingFormPref.setEntries(AppComm.recorder.codingFormEntries);
		resolutionPref.setEntryValues(AppComm.recorder.resolutionEntryValues);
		// backResolutionIndex has to be a valid index into resolutionEntries, or building the
		// summary throws ArrayIndexOutOfBoundsException.
		int index = AppComm.recorder.backResolutionIndex;
		resolutionPref.setValueIndex(index);
		resolutionPref.setSummary("当前分辨率："
				+ AppComm.recorder.resolutionEntries[index]);
		qualityPref.setSummary("当前质量："
				+ AppComm.recorder.videoQuality);
		boolean autoConnect = AppComm.recorder.autoConnect;
		autoConnectPref
				.setSummary(autoConnect ? "当前设置：自动连接" : "当前设置：手动连接");
		// The continuous-focus change listener is attached only when the device supports it, so on
		// other devices the disabled checkbox never reaches onPreferenceChange.
		boolean support = AppComm.audioPlayer.supportsContinuousFocus;
		if (support) {
			continueFocusPref.setOnPreferenceChangeListener(this);
			boolean continueFocus = AppComm.recorder.continuousFocus;
			continueFocusPref.setChecked(continueFocus);
			if (continueFocus)
				continueFocusPref.setSummary("当前模式：自动持续对焦");
			else
				continueFocusPref.setSummary("当前模式：手动对焦");
		} else
			continueFocusPref.setSummary("此设备不支持视频持续对焦");
		continueFocusPref.setEnabled(support);
		index = AppComm.recorder.mainOrientationIndex;
		mainOrientationPref.setValueIndex(index);
		mainOrientationPref.setSummary("当前预览角度："
				+ AppComm.recorder.mainOrientationText);
		// The energy-save summary uses the entries the preference already holds rather than
		// recorder arrays, so energySaveIndex must fit that list.
		index = AppComm.recorder.energySaveIndex;
		String energyEntry = (String) energySavePref.getEntries()[index];
		energySavePref.setSummary("当前设置：" + energyEntry);
		energySavePref.setValueIndex(index);
	}

	/**
	 * Builds the quality dialog with a seek bar at progress quality minus one, so quality 75 sits
	 * at 74; with max 99 the bar covers qualities 1 to 100.
	 */
	private void showCompressDialog() {

		LayoutInflater inflater = LayoutInflater.from(VideoSettingActivity.this);
		View view = inflater.inflate(R.layout.setting_compress_rate_view, null);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.setting_seekbar);
		TextView valueText = (TextView) view
				.findViewById(R.id.setting_valueText);
		TextView compressLowText = (TextView) view
				.findViewById(R.id.compressLowText);
		TextView compressHighText = (TextView) view
				.findViewById(R.id.compressHighText);
		compressLowText.setText(getString(R.string.setting_picture_low_quality));
		compressHighText
				.setText(getString(R.string.setting_picture_high_quality));
		// Reset on every open, which discards any value left over from a cancelled dialog.
		quality = AppComm.recorder.videoQuality;
		valueText.setText(String.valueOf(quality));
		seekBar.setProgress(quality - 1);
		seekBar.setMax(99);
		seekBar.setOnSeekBarChangeListener(new VideoSettingSeekListener(this,valueText));
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoSettingActivity.this);
		builder.setTitle("视频编码质量设置").setView(view);
		builder.setPositiveButton("确 定", new VideoSettingConfirmListener(this));
		builder.setNegativeButton("取 消", new VideoSettingDismissListener(this));
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.video_setting);

		initPreferences();
		// Loading runs before refreshSummaries so that the widgets show the loaded values.
		AppComm.recorder.load(this);
		refreshSummaries();
	}

	/**
	 * Sends the changed value into the matching recorder field, then saves and refreshes;
	 * returning true also lets the preference keep the new value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = String.valueOf(newValue);
		if (preference == assistOrientationPref) {
			// List entry values are parsed as integer indexes, so "2" sets index 2; a non-numeric
			// value throws NumberFormatException.
			int assistOrientation = Integer.parseInt(value);
			AppComm.recorder.assistOrientationIndex = assistOrientation;
		} else if (preference == mainOrientationPref) {
			int mainOrientation = Integer.parseInt(value);
			AppComm.recorder.mainOrientationIndex = mainOrientation;
		} else if (preference == resolutionPref) {
			// The resolution choice is stored under the main_preview_position key, which
			// backResolutionIndex is read back from.
			AppComm.recorder.setPreference("main_preview_position",
					value);
		} else if (preference == codingFormPref) {
			int i = Integer.parseInt(value);
			AppComm.recorder.codingForm = i;
		} else if (preference == energySavePref) {
			int i = Integer.parseInt(value);
			AppComm.recorder.energySaveIndex = i;
		} else if (preference == autoConnectPref) {
			// Boolean.parseBoolean treats anything other than "true", in any letter case, as
			// false.
			boolean autoConnect = Boolean.parseBoolean(value);
			AppComm.recorder.autoConnect = autoConnect;
		} else if (preference == continueFocusPref) {
			AppComm.recorder.continuousFocus = Boolean.valueOf(value);
		}
		AppComm.recorder.save(this);
		refreshSummaries();
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == qualityPref) {
			showCompressDialog();
		}
		return true;
	}

}
