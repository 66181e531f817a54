/*
 * Lets the user pick a channel from 1 to 13 and, on Start, runs the script named by the
 * wifi_single_path resource on a background thread with the channel as its argument, then logs the
 * output to a file under /data. Close, or any pause, runs the close script on another thread. The
 * clicked flag is set on the UI thread and cleared by the worker threads, so no new start run can
 * be launched until a start or close run clears it.
 */
package com.android.sim;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;

public class WapiSingleCarrier extends Activity{
    private Spinner channel;
    /**
     * Holds the channel spinner's last selection as text, from "1" to "13"; it is null until the
     * listener first reports a selection.
     */
    private String chanelValue;
    
    private Spinner power;
    /**
     * Set the same way from the power spinner, with values "10" to "17"; startTest reads it only
     * on the path where the controls are shown.
     */
    private String powerValue;
    private TextView powerText;

    private boolean clicked;
    private TextView hzText;
    private RadioGroup mHz;
    /**
     * Set by Close so that the onPause caused by finish() does not start a second close run.
     */
    private boolean finished = false;
    private boolean hide = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wapi_test);

        channel = (Spinner) findViewById(R.id.channel);
        power = (Spinner) findViewById(R.id.power);
        powerText = (TextView)findViewById(R.id.text_power);
        
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Adds the strings "1" to "13", so position 0 is channel "1".
        for (int i = 1; i <= 13; i++) {
            adapter1.add(i + "");
        }
        channel.setAdapter(adapter1);
        channel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chanelValue = (String) (parent.getAdapter()).getItem(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        ArrayAdapter<String> adapterPower = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterPower.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 10; i <= 17; i++) {
            adapterPower.add(i + "");
        }
        power.setAdapter(adapterPower);
        power.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                powerValue = (String) (parent.getAdapter()).getItem(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        hzText = (TextView) findViewById(R.id.text_hz);
        mHz = (RadioGroup) findViewById(R.id.hz);
        ((RadioButton) findViewById(R.id.hz_11)).setChecked(true);
        
        // Always called, so hide is always true here and the !hide branch in startTest never runs.
        hideComponent();
        
        Button butStart = (Button) findViewById(R.id.start);
        butStart.setOnClickListener(startTest);
        Button butClose = (Button) findViewById(R.id.close);
        butClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finished = true;
                closeConnection();
                finish();
            }
        });
    }
    
    private void hideComponent() {
        hzText.setVisibility(View.INVISIBLE);
        mHz.setVisibility(View.INVISIBLE);
        power.setVisibility(View.INVISIBLE);
        powerText.setVisibility(View.INVISIBLE);
        hide = true;
    }
    
    private View.OnClickListener startTest = new View.OnClickListener() {
        public void onClick(View v) {
            String[] args = new String[]{chanelValue};
            // Ignores the click while a run is pending.
            if(clicked){
                return;
            }
            
            /**
             * When the Hz and power controls are hidden, only the channel is passed.
             */
            if(!hide){
                int hzSel = mHz.getCheckedRadioButtonId();
                String hzValue = "";
                // Ignores the click when no Hz button is checked.
                if(hzSel == View.NO_ID){
                    return;
                }
                
                /**
                 * Map the selected radio button to its Hz value.
                 */
                switch (hzSel) {
                case R.id.hz_1:
                    hzValue = "1";
                    break;
                case R.id.hz_6:
                    hzValue = "6";
                    break;
                case R.id.hz_11:
                    hzValue = "11";
                    break;
                case R.id.hz_54:
                    hzValue = "54";
                    break;
                // An id outside the four cases leaves hzValue as the empty string, which is still
                // passed as the second argument.
                default:
                    break;
                }
                
                
                // Example with the controls shown: channel "3", hz_6 checked and power "12" give
                // {"3","6","12"}, which the script sees as $1, $2 and $3. With power empty, args
                // stays {"3"}.
                if(powerValue != null && powerValue.length() > 0){
                    args = new String[]{chanelValue,hzValue,powerValue};
                }
            }
            
            // Set on the UI thread before the worker starts, so a second tap that arrives before
            // the worker runs is already ignored.
            clicked = true;
            new Thread(new ShellRunnable(args)).start();
        }
    };
    
    /**
     * Pausing without Close, such as when another screen comes to the front, also runs the close
     * script. Close sets finished first because it has already started its own close run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(!finished){
            closeConnection();
        }
    }
    
    /**
     * Returns at once without waiting for the script, so Close calls finish() while the close run
     * may still be going.
     */
    private void closeConnection() {
        new Thread(new Runnable() {
            public void run() {
                runCloseShell();
            }
        }).start();
    }

    private void runCloseShell(){
        String shellPath = getResources().getString(R.string.wifi_single_close_path);
        String logPath = "/data/wifi_single_close_test.txt";

        try {
            // The null array makes getAllCommandsFromFile apply no $n substitution to the close
            // script.
            ShellUtil.runShellWithFile(shellPath,(String[])null);
            // Writes whatever ShellUtil's static result fields hold at this moment, and another
            // run in progress can have reset or overwritten them.
            ShellUtil.logToFile(logPath);
            // The close run clears clicked only when it throws no exception. The start run clears
            // it when it ends either way.
            clicked = false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
    }
    /**
     * Keeps the args array built at click time, so later spinner changes do not affect a run
     * already started.
     */
    private class ShellRunnable implements Runnable {
        private String[] args;
        
        public ShellRunnable(String[] args){
            this.args = args;
        }
        
        public void run() {
            String filePath = getResources().getString(R.string.wifi_single_path);
            String logPath = "/data/wifi_single_test.txt";
            
            try {
                // An IOException or InterruptedException skips logToFile, so the single test log
                // is not rewritten for that run.
                ShellUtil.runShellWithFile(filePath,args);
                ShellUtil.logToFile(logPath);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            clicked = false;
        }
    }
}
