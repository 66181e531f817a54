/*
 * Runs ShellUtil and the WAPI and Bluetooth screens against scripts this class writes, then reads
 * back the logs the jobs leave. The jobs finish off the test thread, so awaitLog polls a log until
 * it holds the expected text, and closeUntilFinished repeats the close click. start builds a
 * screen, picks spinner index 5 and drains the main looper; the tests then expect channel 6 in the
 * scripts' output.
 */
package com.android.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The WAPI and Bluetooth jobs run real scripts, written here at the paths of the string
 * resources, through ShellUtil's su; the logs go to /data.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @BeforeClass
    public static void makeData() {
        // Made once for the class, since every job's log is written under /data.
        new File("/data").mkdirs();
    }

    private static String script(int pathId, String text) throws Exception {
        File script = new File(RuntimeEnvironment.getApplication().getString(pathId));
        script.getParentFile().mkdirs();
        script.delete();
        Files.write(script.toPath(), text.getBytes());
        // The Bluetooth script starts with #!, so it runs as a program only once executable.
        script.setExecutable(true);
        return script.getPath();
    }

    private static String awaitLog(String path, String expected) throws Exception {
        File log = new File(path);
        String text = "";
        // At most 200 reads 50 ms apart, about 10 seconds; on timeout the last text is returned
        // and the caller's assertion reports it.
        for (int i = 0; i < 200 && !text.contains(expected); i++) {
            Thread.sleep(50);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
        }
        return text;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        ((Spinner) controller.get().findViewById(R.id.channel)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void runShellWithFileSubstitutesParamsAndLogsBothStreams() throws Exception {
        File script = File.createTempFile("params", ".sh");
        // Single quotes stop the shell from expanding, so the log line 'b a $3' shows ShellUtil
        // put a and b in for $1 and $2 itself, left $3 with no param, and left the trailing $ of
        // cost$ alone.
        Files.write(script.toPath(), ("echo '$2 $1 $3'\n\necho oops >&2\n"
                + "[ -n \"$0\" ] && test $? -eq 0 && echo ok $2 cost$\n").getBytes());
        File log = File.createTempFile("params", ".txt");
        ShellUtil.runShellWithFile(script.getPath(), "a", "b");
        ShellUtil.logToFile(log.getPath());
        // Error output comes first, then standard output, each under its heading and followed by a
        // blank line; the empty script line adds nothing.
        assertEquals("Error Log: \noops\n\nCorrect Log: \nb a $3\nok b cost$\n\n",
                new String(Files.readAllBytes(log.toPath())));
    }

    @Test(timeout = 60000)
    public void runShellWithFileReadsMoreOutputThanAPipeHolds() throws Exception {
        File script = File.createTempFile("large", ".sh");
        // seq 30000 writes 168,894 bytes per stream, more than a pipe holds, so the writer blocks
        // unless both streams are read while it runs.
        Files.write(script.toPath(), "seq 30000 >&2\nseq 30000\n".getBytes());
        File log = File.createTempFile("large", ".txt");
        ShellUtil.runShellWithFile(script.getPath());
        ShellUtil.logToFile(log.getPath());
        String text = new String(Files.readAllBytes(log.toPath()));
        // Checks both sections end at 30000 and standard output starts at 1, so neither stream was
        // cut short.
        assertTrue(text.contains("29999\n30000\n\nCorrect Log: \n1\n2\n") && text.endsWith("30000\n\n"));
    }

    @Test
    public void wapiChooseListRunsStartScriptAndOpensTests() throws Exception {
        new File("/data/wifi_start_test.txt").delete();
        script(R.string.wifi_start_path, "echo wifi started '$1'\n");
        PreferenceActivity list = Robolectric.buildActivity(WapiChooseList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Building the list alone runs the start script; '$1' stays literal since no param is
        // passed.
        assertTrue(awaitLog("/data/wifi_start_test.txt", "wifi started $1").contains("Correct Log"));

        String[] screens = { WapiTest.class.getName(), WapiTest.class.getName(), WapiSingleCarrier.class.getName() };
        boolean[] rx = { true, false, false };
        for (int i = 0; i < screens.length; i++) {
            list.getListView().performItemClick(null, i, i);
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getClassName());
            // getBooleanExtra defaults to false, so the two false entries pass whether PrefRX is
            // set false or absent.
            assertEquals(rx[i], started.getBooleanExtra("PrefRX", false));
        }
    }

    @Test
    public void wapiTestRunsTxThenCloseAndRxThenLeaving() throws Exception {
        script(R.string.wifi_tx_path, "echo tx $1 $2 $3\n");
        script(R.string.wifi_tx_close_path, "echo tx closed\n");
        script(R.string.wifi_rx_path, "echo rx $1 $2\n");
        script(R.string.wifi_rx_close_path, "echo rx closed\n");
        for (String log : new String[] { "tx", "tx_close", "rx", "rx_close" }) {
            new File("/data/wifi_" + log + "_test.txt").delete();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WapiTest.class);

        // putExtra changes this same intent, so the rx start below reuses it with PrefRX turned
        // true.
        ActivityController<WapiTest> tx = start(WapiTest.class, intent.putExtra("PrefRX", false));
        click(tx.get(), R.id.start);
        // The tx script receives 6, 11 and 10 as its three arguments.
        assertTrue(awaitLog("/data/wifi_tx_test.txt", "tx 6 11 10").contains("tx 6 11 10"));
        click(tx.get(), R.id.close);
        assertTrue(awaitLog("/data/wifi_tx_close_test.txt", "tx closed").contains("tx closed"));

        ActivityController<WapiTest> rx = start(WapiTest.class, intent.putExtra("PrefRX", true));
        // Picking hz_54 makes 54 the rx script's second argument.
        click(rx.get(), R.id.hz_54);
        click(rx.get(), R.id.start);
        assertTrue(awaitLog("/data/wifi_rx_test.txt", "rx 6 54").contains("rx 6 54"));
        // Pausing the screen, with no close click, is what runs the rx close script.
        rx.pause();
        assertTrue(awaitLog("/data/wifi_rx_close_test.txt", "rx closed").contains("rx closed"));
    }

    @Test
    public void wapiSingleCarrierRunsChannelThenClose() throws Exception {
        script(R.string.wifi_single_path, "echo single $1 '$2'\n");
        script(R.string.wifi_single_close_path, "echo single closed\n");
        new File("/data/wifi_single_test.txt").delete();
        new File("/data/wifi_single_close_test.txt").delete();
        ActivityController<WapiSingleCarrier> single = start(WapiSingleCarrier.class, new Intent());
        click(single.get(), R.id.start);
        // '$2' stays literal, so the single-carrier script gets only the channel.
        assertTrue(awaitLog("/data/wifi_single_test.txt", "single 6 $2").contains("single 6 $2"));
        click(single.get(), R.id.close);
        assertTrue(awaitLog("/data/wifi_single_close_test.txt", "single closed").contains("single closed"));
        assertTrue(single.get().isFinishing());
    }

    @Test
    public void bluetoothStartLaunchesProgramAndCloseFinishes() throws Exception {
        new File("/data/bt_started.txt").delete();
        script(R.string.bluetooth_sh_path, "#!/bin/sh\necho bt > /data/bt_started.txt\n");
        BluetoothTest bt = Robolectric.buildActivity(BluetoothTest.class).setup().get();
        click(bt, R.id.start);
        assertEquals("bt\n", awaitLog("/data/bt_started.txt", "bt"));
        closeUntilFinished(bt);
    }

    @Test
    public void bluetoothCloseFinishesAfterFailedStart() throws Exception {
        // With no script at the path the start cannot launch anything, yet close must still finish
        // the screen.
        new File(RuntimeEnvironment.getApplication().getString(R.string.bluetooth_sh_path)).delete();
        BluetoothTest bt = Robolectric.buildActivity(BluetoothTest.class).setup().get();
        click(bt, R.id.start);
        closeUntilFinished(bt);
    }

    /** Close does nothing while the Start call is under way, so it is tried until it takes. */
    private static void closeUntilFinished(Activity activity) throws Exception {
        // Up to 100 tries 50 ms apart, about 5 seconds, before the assertion reports the screen
        // still open.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            click(activity, R.id.close);
        }
        assertTrue(activity.isFinishing());
    }
}
