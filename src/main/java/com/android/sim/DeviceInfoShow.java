/*
 * Shows the device model, build display string and Android release, one per line, in the text view
 * of the shared info layout.
 */
package com.android.sim;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

public class DeviceInfoShow extends Activity {
	TextView tv_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		tv_info = (TextView) findViewById(R.id.info);
		tv_info.setText("Model: " + Build.MODEL + "\nBuild number: " + Build.DISPLAY
				+ "\nAndroid version: " + Build.VERSION.RELEASE);
	}
}
