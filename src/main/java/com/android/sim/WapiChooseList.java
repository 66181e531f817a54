/*
 * Shows a test menu and, on creation, runs the script named by the wifi_start_path resource on a
 * background thread, then logs its output to a file. Clicking the rx or single preference opens
 * the matching test screen, and any other preference opens WapiTest with PrefRX set to false.
 */
package com.android.sim;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import java.io.IOException;

public class WapiChooseList extends PreferenceActivity {
    private Preference mWapiPrefRX;

    private Preference wapiSingle;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.wapi_choose_list);
        
        mWapiPrefRX = findPreference("wapi_rx");
        wapiSingle = findPreference("wapi_single");
        startWifiShell();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Defaults to WapiTest; only the single-carrier branch replaces the intent, so that intent
        // carries no PrefRX extra.
        Intent i = new Intent(this, WapiTest.class);
        if (preference == mWapiPrefRX) {
            i.putExtra("PrefRX", true);
        } else if(preference == wapiSingle){
            i = new Intent(this, WapiSingleCarrier.class);
        } else {
            i.putExtra("PrefRX", false);
        }
        
        startActivity(i);

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private void startWifiShell(){
        new Thread(new ShellRunnable(null)).start();
    }
    private class ShellRunnable implements Runnable {
        private String[] args;
        
        public ShellRunnable(String[] args){
            this.args = args;
        }
        
        public void run() {
            String filePath = getResources().getString(R.string.wifi_start_path);
            String logPath = "/data/wifi_start_test.txt";
            
            try {
                // Passes null args, so the script's lines run with no $n substitution; if this
                // call throws, logToFile is skipped and the log file is not rewritten.
                ShellUtil.runShellWithFile(filePath,args);
                ShellUtil.logToFile(logPath);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
