/*
 * Settings screen for location sending. It loads the gps_setting preference XML, binds three
 * preferences and shows the current AppComm.receiver values as summaries. Each change writes the
 * new value into AppComm.receiver, saves it, and redraws every summary from the stored values.
 */
package brirorio.video.ui.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import brirorio.AppComm;
import brirorio.soonmeet.R;

public class LocationSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private CheckBoxPreference locationEnablePref;
	private ListPreference intervalPref;
	private ListPreference providerPref;

	private void bindPreferences() {
		locationEnablePref = (CheckBoxPreference) findPreference("enable_location_preference");
		intervalPref = (ListPreference) findPreference("location_time_interval_preference");
		providerPref = (ListPreference) findPreference("location_provider_preference");
		providerPref.setOnPreferenceChangeListener(this);
		locationEnablePref.setOnPreferenceChangeListener(this);
		intervalPref.setOnPreferenceChangeListener(this);
	}

	/**
	 * Stored indices are used directly as positions in the preferences' entries arrays, so each
	 * must fall within that array's range.
	 */
	private void updateSummaries() {
		boolean enabled = AppComm.receiver.locationEnabled;
		locationEnablePref.setSummary(enabled ? "当前设置：发送位置信息" : "当前设置：不发送位置信息");
		locationEnablePref.setChecked(enabled);
		int intervalInx = AppComm.receiver.intervalIndex;
		String sValue = (String) intervalPref.getEntries()[intervalInx];
		intervalPref.setSummary("发送间隔：" + sValue);
		intervalPref.setValueIndex(intervalInx);
		int providerInx = AppComm.receiver.providerIndex;
		providerPref.setValueIndex(providerInx);
		providerPref.setSummary("当前设置：" + providerPref.getEntries()[providerInx]);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.gps_setting);
		bindPreferences();
		updateSummaries();
		Log.e("LocationSettingActivity-----------------", "onCreate");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.e("LocationSettingActivity-----------------", "onDestroy");
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Log.e("LocationSettingActivity-----------------", "onPause");
	}

	/**
	 * The checkbox sends "true" or "false", while the lists send their entry value, which is
	 * parsed as an int index. The interval index also selects the milliseconds, so index 2 stores
	 * intervalValues[2]. Returning true lets the preference keep the new value as well.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		String value = String.valueOf(newValue);
		int inx;
		if (preference == locationEnablePref) {
			AppComm.receiver.locationEnabled = Boolean.parseBoolean(value);
		} else if (preference == intervalPref) {
			inx = Integer.parseInt(value);
			AppComm.receiver.intervalIndex = inx;
			AppComm.receiver.intervalMs = AppComm.receiver.intervalValues[inx];
		} else if (preference == providerPref) {
			inx = Integer.parseInt(value);
			AppComm.receiver.providerIndex = inx;
		}
		// Saves after every change, whichever preference changed.
		AppComm.receiver.save(this);
		updateSummaries();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Log.e("LocationSettingActivity-----------------", "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		Log.e("LocationSettingActivity-----------------", "onStop");
	}
}
