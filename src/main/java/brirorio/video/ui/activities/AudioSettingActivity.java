/*
 * Shows three audio preferences (recorder on/off, earpiece versus speaker, and compression level)
 * whose real values live on AppComm.notifier. onCreate loads the preference hierarchy from XML
 * before initPreferences, because findPreference needs that hierarchy to find the three keys.
 * initPreferences registers this activity as the change listener and syncs the UI from the
 * notifier. Each change writes the matching notifier field, calls save and re-syncs the summaries.
 */
package brirorio.video.ui.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import brirorio.AppComm;
import brirorio.soonmeet.R;

public class AudioSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private CheckBoxPreference speakerPreference;
	private CheckBoxPreference recorderPreference;
	private ListPreference compressPreference;
	
	private void initPreferences(){
		recorderPreference = (CheckBoxPreference) this.findPreference("audio_recorder_open");
		recorderPreference.setOnPreferenceChangeListener(this);

		speakerPreference = (CheckBoxPreference) this.findPreference("speaker_preference");
		compressPreference = (ListPreference) this.findPreference("audio_compress_preference");
		speakerPreference.setOnPreferenceChangeListener(this);
		compressPreference.setOnPreferenceChangeListener(this);
		refreshSummaries();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Converting to a string gives one parsing path: checkboxes yield "true" or "false", and
		// the list yields its selected value, which is parsed as an integer index.
		String keyString = String.valueOf(newValue);
		if (preference == speakerPreference) {
			boolean value = Boolean.parseBoolean(keyString);
			AppComm.notifier.useEarpiece = value;
		} else if (preference == compressPreference) {
			applyCompressMode(Integer.parseInt(keyString));
		} else if (preference == recorderPreference) {
			boolean value = Boolean.valueOf(keyString);
			AppComm.notifier.recorderOpen = value;
		}
		// save runs on every change, including one from a preference that matches none of the
		// three branches.
		AppComm.notifier.save();
		refreshSummaries();
		// Returning true lets the preference keep the new value; refreshSummaries has already set
		// the matching checked state and index.
		return true;
	}
	
	// Maps the selected list index to the stored compression level
	private void applyCompressMode(int mode) {
		// Only 0 maps to 3 and 1 maps to 20; any other value leaves compressLevel unchanged.
		switch (mode) {
		case 0:
			AppComm.notifier.compressLevel = 3;
			break;
		case 1:
			AppComm.notifier.compressLevel = 20;
			break;
		}
	}
	
	private void refreshSummaries() {
		boolean isOpened = AppComm.notifier.recorderOpen;
		recorderPreference.setSummary(isOpened ? "当前设置：开启同步录音" : "当前设置：关闭同步录音");
		recorderPreference.setChecked(isOpened);

		boolean isBuildIn = AppComm.notifier.useEarpiece;
		speakerPreference.setSummary(isBuildIn ? "当前设置：使用内置听筒" : "当前设置：使用外置扬声器");
		speakerPreference.setChecked(isBuildIn);

		// Any level other than 3, whether 20 or some other value, is shown as index 1.
		if (AppComm.notifier.compressLevel == 3) {
			compressPreference.setValueIndex(0);
			compressPreference.setSummary("当前设置：低压缩");
		} else {
			compressPreference.setValueIndex(1);
			compressPreference.setSummary("当前设置：高压缩");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.audio_setting);
		initPreferences();
	}

}
