/*
 * Maps incoming broadcast actions to screens. Each recognised custom action starts one activity of
 * this app or the settings privacy screen, while the secret-code action opens a screen chosen by
 * the host of its data URI. An action that matches no branch falls through all of them and does
 * nothing.
 */
package com.android.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowDeviceInfoBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Stays null when the intent carries no data, so both secret-code branches below then fail
		// to match.
		String host = null;
		if (intent.getData() != null) {
			host = intent.getData().getHost();
		}

		if (action.equals("com.android.sim.deviceinfo")) {
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.setClass(context, DeviceInfoShow.class);
			// A receiver's context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK; every branch that starts one sets it.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
		} else if (action.equals("com.android.sim.test_switch")) {
			Intent startIntent = new Intent();
			startIntent.setClass(context, TestList.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
		} else if (action.equals("com.android.sim.wlaninfo")) {
			Intent startIntent = new Intent();
			startIntent.setClass(context, WlanInfo.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);

		} else if (action.equals("com.android.sim.phone_inf")) {
			Intent startIntent = new Intent();
			startIntent.setClass(context, PhoneInfo.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);

		} else if (action.equals("com.android.sim.master_clear")) {

			Intent startIntent = new Intent();

			// Targets another package's activity by explicit package and class name, so it
			// resolves only if the settings app on the device has that class.
			startIntent.setClassName("com.android.settings",
					"com.android.settings.Settings$PrivacySettingsActivity");

			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(startIntent);

		} else if (action.equals("com.android.sim.tcard_upgrade")) {

			// Only constructs a TCardUpgrade; no activity is started here and the instance is not
			// kept.
			new TCardUpgrade();
		} else if (action.equals("com.android.sim.cta_version")) {

			Intent startIntent = new Intent();
			startIntent.setClass(context, CTAversion.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
		} else if (action.equals("com.android.sim.cta")) {
			Intent startIntent = new Intent();
			startIntent.setClass(context, CtaTestList.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
		} else if (action.equals("android.provider.Telephony.SECRET_CODE") && "1212".equals(host)) {
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.setClass(context, SNnumber.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
		} else if (action.equals("android.provider.Telephony.SECRET_CODE") && "2839".equals(host)) {
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.setClass(context, BtAddressInfo.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
		}
	}

}
