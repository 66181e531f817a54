package com.android.sim;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

public class BluetoothTest extends Activity implements View.OnClickListener {
	private boolean clicked = false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_test);

		Button butStart = (Button) findViewById(R.id.start);
        butStart.setOnClickListener(this);
		Button butClose = (Button) findViewById(R.id.close);
		butClose.setOnClickListener(this);
    }
	
    public void onClick(View v) {
		// One flag gates both buttons. After a click, Start and Close do nothing until the
		// Bluetooth call has ended, whether it threw or not.
		if (!clicked) {
			clicked = true;
			if (v.getId() == R.id.start) {
				runShell();
			} else if (v.getId() == R.id.close) {
				finish();
			}
		}
	}

	/**
	 * Run shell for bluetooth,and not output result in UI.
	 */
	private void runShell(){
		// The script runs on a worker thread so the UI thread is not blocked. Nothing from it is
		// shown on screen.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Log.v("BluetoothTest","runShell run");
				String filePath = getResources().getString(R.string.bluetooth_sh_path);
				
				try {
					Log.v("BluetoothTest","runShell start filePath=" + filePath);
					ShellUtil.runBinforBT(filePath);					
					Log.v("BluetoothTest","runShell finish filePath=" + filePath);
				} catch (IOException e) {
					Log.v("BluetoothTest","runShell IOException=" + e);
					e.printStackTrace();
				}
				clicked = false;
				Log.v("BluetoothTest","runShell finish");
			}
		});
		thread.start();
	}
}
