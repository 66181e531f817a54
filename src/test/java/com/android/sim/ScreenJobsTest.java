/*
 * Each test sends a broadcast that the app's manifest receivers answer, then checks the screen
 * started or the side effect left behind. broadcast delivers the intent and returns the next
 * started activity, open checks its class and builds it, and openSecretCode first checks that
 * exactly one receiver matches. NV item values live in a properties file named by the
 * qcnvitems.file system property, removed before every test.
 */
package com.android.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs started by a broadcast to the manifest's receivers that open a screen or act at once. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    /**
     * Action of the dialer secret-code broadcast; the code itself rides as the host of an
     * android_secret_code URI.
     */
    private static final String SECRET_CODE = "android.provider.Telephony.SECRET_CODE";
    private Application app;
    private File nv;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The qcnvitems.file property must be set for the run, since new File rejects null;
        // deleting the file makes NV reads throw until writeNv runs.
        nv = new File(System.getProperty("qcnvitems.file"));
        nv.delete();
    }

    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Without idling, the broadcast would still be queued on the main looper and no activity
        // would be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started nothing; open dereferences it, so it assumes a screen was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        Intent started = broadcast(intent);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup runs create through resume and makes the screen visible, so onCreate has filled
        // its views before any text is read.
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen, String action) {
        return open(screen, new Intent(action));
    }

    private <T extends Activity> T openSecretCode(Class<T> screen, String code) throws Exception {
        Intent intent = new Intent(SECRET_CODE, Uri.parse("android_secret_code://" + code));
        // Zero matches would mean the manifest filter ignores this code; more would make the
        // result ambiguous.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(intent, 0).size());
        // setClass makes the intent explicit, so delivery no longer depends on the filter checked
        // above.
        return open(screen, intent.setClass(app, ShowDeviceInfoBroadcastReceiver.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void writeNv(String item, String value) throws Exception {
        try (FileWriter out = new FileWriter(nv)) {
            // Writes a single key=value line, replacing the whole file, in the form Properties can
            // load.
            out.write(item + "=" + value + "\n");
        }
    }

    @Test
    public void ctaVersionShowsPropertyOrUnknown() {
        assertEquals("unknown", text(open(CTAversion.class, "com.android.sim.cta_version"), R.id.cta_version));
        ShadowSystemProperties.override("ro.CTA.version", "CTA_2.1");
        assertEquals("CTA_2.1", text(open(CTAversion.class, "com.android.sim.cta_version"), R.id.cta_version));
    }

    @Test
    public void ctaTestListEntriesOpenWapiAndBluetooth() {
        PreferenceActivity list = open(CtaTestList.class, "com.android.sim.cta");
        // Positions follow the preference order: 0 opens the WAPI list, 1 the Bluetooth test.
        list.getListView().performItemClick(null, 0, 0);
        assertEquals(WapiChooseList.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.getListView().performItemClick(null, 1, 1);
        assertEquals(BluetoothTest.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void snNumberShowsNvItem() throws Exception {
        writeNv("sn_number", "SN0042");
        assertEquals("SN0042", text(openSecretCode(SNnumber.class, "1212"), R.id.sn_number));
    }

    @Test
    public void snNumberLeavesLabelEmptyWhenNvReadThrows() throws Exception {
        // No writeNv here, so the NV file is absent and the read throws; the label must then stay
        // empty rather than crash the screen.
        assertEquals("", text(openSecretCode(SNnumber.class, "1212"), R.id.sn_number));
    }

    @Test
    public void btAddressReadAndModify() throws Exception {
        writeNv("bt_address", "00:11:22:33:44:55");
        BtAddressInfo screen = openSecretCode(BtAddressInfo.class, "2839");
        assertEquals("00:11:22:33:44:55", text(screen, R.id.curraddr));

        ((EditText) screen.findViewById(R.id.destaddr)).setText("66:77:88:99:AA:BB");
        // Modify stores the new address in NV but leaves the shown one unchanged, as the next
        // assertions check; only Read refreshes the label.
        screen.findViewById(R.id.button_modify).performClick();
        Properties items = new Properties();
        try (FileInputStream in = new FileInputStream(nv)) {
            items.load(in);
        }
        assertEquals("66:77:88:99:AA:BB", items.getProperty("bt_address"));
        assertEquals("00:11:22:33:44:55", text(screen, R.id.curraddr));
        screen.findViewById(R.id.button_read).performClick();
        assertEquals("66:77:88:99:AA:BB", text(screen, R.id.curraddr));
    }

    @Test
    public void deviceInfoShowsModelBuildAndVersion() {
        ShadowBuild.setModel("SIM-1");
        ShadowBuild.setVersionRelease("15");
        String info = text(open(DeviceInfoShow.class, "com.android.sim.deviceinfo"), R.id.info);
        // Build.DISPLAY is not overridden, so the expected text takes whatever value the runtime
        // gives.
        assertEquals("Model: SIM-1\nBuild number: " + Build.DISPLAY + "\nAndroid version: 15", info);
    }

    @Test
    public void testSwitchTurnsUsbDriverOnAndOff() {
        DeviceInfoCommand cmd = new DeviceInfoCommand();
        // Starts from 0 so the box opens unchecked; this separate DeviceInfoCommand sees the same
        // driver value the screen's own instance writes.
        cmd.changeUsbDriver("0");
        PreferenceActivity list = open(TestList.class, "com.android.sim.test_switch");
        CheckBoxPreference testMode = (CheckBoxPreference) list.findPreference("test_mode");
        assertFalse(testMode.isChecked());
        // A click on row 0 toggles the checkbox and, through onPreferenceChange, writes 1; the
        // second click writes 0.
        list.getListView().performItemClick(null, 0, 0);
        assertTrue(testMode.isChecked());
        assertEquals(1, cmd.getUsbDriver());
        list.getListView().performItemClick(null, 0, 0);
        assertEquals(0, cmd.getUsbDriver());
    }

    @Test
    public void shutdownTurnsTestModeOff() {
        DeviceInfoCommand cmd = new DeviceInfoCommand();
        cmd.changeUsbDriver("1");
        // The activity broadcast returns is ignored; only the driver reset from 1 to 0 is checked.
        broadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(0, cmd.getUsbDriver());
    }

    @Test
    public void wlanInfoShowsConnection() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(info).setSSID("lab");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.7"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        String text = text(open(WlanInfo.class, "com.android.sim.wlaninfo"), R.id.info);
        // The SSID comes back wrapped in quotes, the way WifiInfo reports a UTF-8 network name.
        assertEquals("MAC address: 02:00:00:aa:bb:cc\nSSID: \"lab\"\nIP address: 192.0.2.7", text);
    }

    @Test
    public void phoneInfoShowsImeiAndBaseband() {
        // Granted before the screen opens, since reading the IMEI needs READ_PHONE_STATE.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        ShadowSystemProperties.override("gsm.version.baseband", "MPSS.HI.2.0");
        assertEquals("IMEI: 356938035643809\nBaseband version: MPSS.HI.2.0",
                text(open(PhoneInfo.class, "com.android.sim.phone_inf"), R.id.info));
    }

    @Test
    public void masterClearOpensPrivacySettings() {
        Intent started = broadcast(new Intent("com.android.sim.master_clear"));
        assertEquals("com.android.settings.Settings$PrivacySettingsActivity",
                started.getComponent().getClassName());
    }

    @Test
    public void tcardUpgradeWritesRecoveryCommandAndReboots() throws Exception {
        File command = new File(Environment.getDownloadCacheDirectory(), "recovery/command");
        command.delete();
        broadcast(new Intent("com.android.sim.tcard_upgrade"));
        assertFalse(command.exists());
        assertEquals("", SystemProperties.get("sys.powerctl"));

        File update = new File(Environment.getExternalStorageDirectory(), "update.zip");
        // The external storage directory may not exist yet, so it is created before the empty
        // update.zip.
        update.getParentFile().mkdirs();
        update.createNewFile();
        broadcast(new Intent("com.android.sim.tcard_upgrade"));
        // The command must name the full update path and end in a newline.
        assertEquals("--update_package=" + update.getPath() + "\n",
                new String(Files.readAllBytes(command.toPath())));
        assertEquals("reboot,recovery", SystemProperties.get("sys.powerctl"));
    }
}
