/*
 * Activity screen for running a wifi RX or TX test script with a channel from 1 to 13, a value
 * from the hz radio group and, for TX, a power level from 10 to 17. The boolean intent extra
 * "PrefRX" picks the mode: it chooses which string resource names the script, which /data log file
 * is used, and whether the power widgets are shown. Spinner listeners store the chosen values in
 * fields, Start reads them and hands them to ShellRunnable on a new thread, and Close or onPause
 * runs the matching close script on another thread. The clicked field, shared between the UI
 * thread and these worker threads, stops a second start while a run is active.
 */
package com.android.sim;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;

public class WapiTest extends Activity {

    /**
     * Holds the selected channel label, for example "6", and is always the first script argument.
     */
    private String chanelValue;
    /**
     * Appended as a third argument whenever it is non-empty, whatever the mode.
     */
    private String powerValue;
    /**
     * Read once in onCreate; a missing extra gives false, which means TX.
     */
    private boolean PrefRX;
    private RadioGroup mHz;
    /**
     * Set only by the Close button, so onPause does not start the close script a second time.
     */
    private boolean finished = false;
    private boolean clicked;
    private View.OnClickListener startTest = new View.OnClickListener() {        
        @Override
        public void onClick(View v) {
            int hz = mHz.getCheckedRadioButtonId();
            String param = "";
            // The flag blocks a second test while one is running. The test run clears it when it
            // ends, whether or not it threw, and so does a close run that throws no exception. hz
            // is View.NO_ID when no button is checked.
            if (!clicked && hz != View.NO_ID) {
                clicked = true;
                // Maps the checked button to its script argument, for example hz_54 gives "54"; an
                // id matching no case leaves param as "".
                switch (hz) {
                case R.id.hz_1:
                    param = "1";
                    break;
                case R.id.hz_6:
                    param = "6";
                    break;
                case R.id.hz_11:
                    param = "11";
                    break;
                case R.id.hz_54:
                    param = "54";
                    break;
                }
                // Example: channel 6, hz_11 and power 14 give {"6", "11", "14"}.
                String args[] = { chanelValue, param };
                if (powerValue != null && powerValue.length() > 0) {
                    args = new String[] { chanelValue, param, powerValue };
                }
                new Thread(new ShellRunnable(args)).start();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wapi_test);        
        PrefRX = getIntent().getBooleanExtra("PrefRX", false);
        Log.d("WapiTest", "choose RX="+PrefRX);
        Spinner spinner = (Spinner)findViewById(R.id.channel);
        Spinner powerSpinner = (Spinner)findViewById(R.id.power);
        TextView powerText = (TextView)findViewById(R.id.text_power);
        ArrayAdapter<String> adapter = 
            new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Channel labels "1" through "13".
        for (int i = 1; i <= 13; i++){
            adapter.add(i + "");
        }
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chanelValue = (String)(parent.getAdapter().getItem(position));
            }
          
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        ArrayAdapter<String> adapterPower = 
            new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
        adapterPower.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Power labels "10" through "17".
        for (int i = 10; i <= 17; i++) {
            adapterPower.add(i + "");
        }
        powerSpinner.setAdapter(adapterPower);
        powerSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                powerValue = (String)(parent.getAdapter().getItem(position));
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (PrefRX) {
            powerSpinner.setVisibility(View.GONE);
            powerText.setVisibility(View.GONE);
        }else{
            powerSpinner.setVisibility(View.VISIBLE);
            powerText.setVisibility(View.VISIBLE); 
        }
        mHz = (RadioGroup) findViewById(R.id.hz);
        RadioButton hz11 = (RadioButton) findViewById(R.id.hz_11);
        // Checking hz_11 by default means Start works without the user touching the radio group.
        hz11.setChecked(true);
        Button butStart = (Button) findViewById(R.id.start);
        butStart.setOnClickListener(startTest);
        Button butClose = (Button) findViewById(R.id.close);
        butClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish() so that the onPause that follows skips closeConnection.
                finished = true;
                closeConnection();
                finish();
            }
        });
    }

    /**
     * Covers leaving the screen without the Close button by running the close script here.
     */
    protected void onPause() {
        super.onPause();
        if (!finished) {
            closeConnection();
        }
    }

    /**
     * The thread is not joined, so finish() and onPause return before the close script ends.
     */
    private void closeConnection() {
        new Thread(new Runnable() {
            public void run() {
                runCloseShell();
            }
        }).start();
    }

    /**
     * Same path and log choice as ShellRunnable, but with the close resources and no arguments.
     */
    private void runCloseShell() {
        String path = "";
        int str_id = R.string.wifi_rx_close_path;
        if (!PrefRX) {
            str_id = R.string.wifi_tx_close_path;
        }
        path = getResources().getString(str_id);
        String log = "/data/wifi_rx_close_test.txt";
        if (!PrefRX) {
            log = "/data/wifi_tx_close_test.txt";
        }
        try {
            ShellUtil.runShellWithFile(path, null);
            ShellUtil.logToFile(log);
            // Reached only when neither call throws; after a caught exception clicked keeps its
            // value.
            clicked = false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so run() reads the activity's PrefRX and resources at the time it runs, not
     * when it was built.
     */
    private class ShellRunnable implements Runnable {

        private String args[];

        public ShellRunnable( String args[]) {
            this.args = args;
        }

        @Override
        public void run() {
            String path = "";
            int str_id = R.string.wifi_rx_path;
            if (!PrefRX) {
                str_id = R.string.wifi_tx_path;
            }
            path = getResources().getString(str_id);
            String log = "/data/wifi_rx_test.txt";
            if (!PrefRX) {
                log = "/data/wifi_tx_test.txt";
            }
            try {
                // The args array from the click handler goes to the script as is; with no power
                // set it has two entries.
                ShellUtil.runShellWithFile(path, args);
                ShellUtil.logToFile(log);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            clicked = false;
        }
    }
}
