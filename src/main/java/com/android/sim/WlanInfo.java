/*
 * Shows the current Wi-Fi connection's MAC address, SSID and IP address, read once in onCreate
 * from WifiManager's connection info, in the shared info layout's text view.
 */
package com.android.sim;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

public class WlanInfo extends Activity {
	TextView tv_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		tv_info = (TextView) findViewById(R.id.info);
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// formatIpAddress turns the int address into dotted form, such as 192.0.2.7.
		tv_info.setText("MAC address: " + info.getMacAddress() + "\nSSID: " + info.getSSID()
				+ "\nIP address: " + Formatter.formatIpAddress(info.getIpAddress()));
	}
}
