/*
 * Shows a Bluetooth address read through QcNvItems and lets the user write a new one typed into a
 * text field. The address is read once when the screen opens and again on each Read click. Modify
 * writes the field's text but leaves the shown value unchanged until Read is pressed.
 */
package com.android.sim;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.qualcomm.qcnvitems.QcNvItems;

import java.io.IOException;

public class BtAddressInfo extends Activity {
	private TextView curraddr;
	private EditText destaddr;
	private Button btn_read;
	private Button btn_modify;
	private QcNvItems mNv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.xml.bt_address_info);

		curraddr = (TextView)findViewById(R.id.curraddr);
		destaddr = (EditText)findViewById(R.id.destaddr);
		btn_read = (Button)findViewById(R.id.button_read);
		btn_modify = (Button)findViewById(R.id.button_modify);
		mNv = new QcNvItems();

		curraddr.setText(getBtAddress());
		btn_read.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				curraddr.setText(getBtAddress());
			}
		});

		btn_modify.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				setBtAddress(destaddr.getText().toString());
		    }
		});
	}

	/**
	 * Returns the empty string when the read throws IOException, so the screen then shows a blank
	 * address.
	 */
	private String getBtAddress() {
		String strBT = "";
		try {
			strBT = mNv.getBtAddress();
		} catch (IOException ex) {
			// NOOP
		}
		return strBT;
	}

	private void setBtAddress(String s) {
		try {
			mNv.setBtAddress(s);
		} catch (IOException ex) {
			// NOOP
		}
	}
}
