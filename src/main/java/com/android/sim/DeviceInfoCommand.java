/*
 * Declares two native methods, bound through the library that is loaded when the class
 * initializes.
 */
package com.android.sim;

public class DeviceInfoCommand {

	public native int getUsbDriver();

	public native int changeUsbDriver(String cmd);

	static {
		System.loadLibrary("DeviceInfoCommand");
	}

}
