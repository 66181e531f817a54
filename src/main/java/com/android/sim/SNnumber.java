/*
 * Shows a serial number string read through QcNvItems once, when the screen is created; the value
 * is not refreshed afterwards.
 */
package com.android.sim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.qualcomm.qcnvitems.QcNvItems;

import java.io.IOException;

public class SNnumber extends Activity {
	TextView tv_SNnumber;
	private QcNvItems mNv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNv = new QcNvItems();
		setContentView(R.xml.sn_number);
		tv_SNnumber = (TextView) findViewById(R.id.sn_number);
		tv_SNnumber.setText(getSnVersion());
	}

	/**
	 * An IOException from the read leaves the empty string, so the view shows blank.
	 */
	private String getSnVersion() {
		String strSN = "";
		try {
			strSN = mNv.getSNNumber();
		} catch (IOException ex) {
			// NOOP
		}
		return strSN;
	}
}
