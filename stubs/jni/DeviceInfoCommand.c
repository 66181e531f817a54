/*
 * Stand-in for the device's USB driver switch behind com.android.sim.DeviceInfoCommand, which only
 * a device has. It keeps the driver mode in memory: 0 at load.
 */
#include <jni.h>
#include <stdlib.h>

static int usbDriver = 0;

JNIEXPORT jint JNICALL Java_com_android_sim_DeviceInfoCommand_getUsbDriver(JNIEnv *env, jobject self)
{
	return usbDriver;
}

JNIEXPORT jint JNICALL Java_com_android_sim_DeviceInfoCommand_changeUsbDriver(JNIEnv *env, jobject self,
		jstring cmd)
{
	const char *mode = (*env)->GetStringUTFChars(env, cmd, NULL);
	usbDriver = atoi(mode);
	(*env)->ReleaseStringUTFChars(env, cmd, mode);
	return 0;
}
