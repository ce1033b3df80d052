/*
 * An activity with no content that, on creation, returns its launching intent as the result and
 * finishes at once.
 */
package com.samsung.sta.mi.dm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class InvisibleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();
        data.getBooleanExtra(
                IDeviceManager.ACTIVATION_STATUS, false);
        // The result code passed back is ACTIVATION_REQUEST, not a standard result constant.
        setResult(IDeviceManager.ACTIVATION_REQUEST, data);
        finish();
    }
}
