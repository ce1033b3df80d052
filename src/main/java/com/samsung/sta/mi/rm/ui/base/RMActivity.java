package com.samsung.sta.mi.rm.ui.base;

import android.os.Bundle;

import com.samsung.sta.mi.rm.StaServiceClient;
import com.samsung.sta.mi.ui.base.RMBaseActivity;

/**
 * Base of the retail mode screens: an RMBaseActivity connected to StaService through the shared
 * StaServiceClient, whose calls handle the service's RemoteExceptions themselves.
 */
public class RMActivity extends RMBaseActivity {
	protected StaServiceClient mStaService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set only after super.onCreate, so code run by the base onCreate cannot use it
		// yet.
		mStaService = StaServiceClient.getInstance(this);
	}
}
