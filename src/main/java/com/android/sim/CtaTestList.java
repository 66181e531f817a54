/*
 * Shows a preference screen loaded from the cta_test_list XML resource; this class adds no
 * handlers.
 */
package com.android.sim;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class CtaTestList extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.cta_test_list);
    }
}
