/*
 * Shows the IMEI from the telephony service and the baseband version from the gsm.version.baseband
 * system property, on two lines of the shared info layout's text view; both are read once, in
 * onCreate.
 */
package com.android.sim;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.widget.TextView;

public class PhoneInfo extends Activity {
	TextView tv_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		tv_info = (TextView) findViewById(R.id.info);
		TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Shows "unknown" when gsm.version.baseband is not set.
		String baseband = SystemProperties.get("gsm.version.baseband", "unknown");
		tv_info.setText("IMEI: " + phone.getImei() + "\nBaseband version: " + baseband);
	}
}
