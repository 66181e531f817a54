/*
 * Links one checkbox preference to the USB driver value held by DeviceInfoCommand: the box starts
 * checked when the driver reads nonzero, and each change writes "1" or "0" back.
 */
package com.android.sim;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The test-mode switch. Test mode is on while the USB driver is not 0.
 */
public class TestList extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private DeviceInfoCommand mCmd;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.test_list);
        mCmd = new DeviceInfoCommand();
        CheckBoxPreference testMode = (CheckBoxPreference) findPreference("test_mode");
        testMode.setChecked(mCmd.getUsbDriver() != 0);
        testMode.setOnPreferenceChangeListener(this);
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        mCmd.changeUsbDriver((Boolean) newValue ? "1" : "0");
        // Returning true lets the checkbox keep its new state.
        return true;
    }
}
