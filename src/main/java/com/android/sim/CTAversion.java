/*
 * Displays the system property ro.CTA.version in one text view, or the word unknown when the
 * property has no value.
 */
package com.android.sim;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemProperties;
import android.widget.TextView;

public class CTAversion extends Activity{
	TextView tv_CTAversion;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.xml.cta_version);
		tv_CTAversion = (TextView)findViewById(R.id.cta_version);
		tv_CTAversion.setText(SystemProperties.get("ro.CTA.version", "unknown"));
	}
}
