/*
 * On any broadcast it receives, calls the native changeUsbDriver with "0", ignores the int result,
 * then logs the intent.
 */
package com.android.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShutDownTestModeReceiver extends BroadcastReceiver {
	private DeviceInfoCommand mCmd = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		mCmd = new DeviceInfoCommand();
		mCmd.changeUsbDriver("0");
		Log.d("ShutDownTestMode", "onReceive " + intent);
	}
}
