package com.samsung.sta.mi.rm.ui;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.sta.mi.rm.ui.base.RMActivity;
import com.samsung.sta.mi.rm.utils.PasswordUtils;
import com.samsung.sta.mi.storage.RMSettings;

/**
 * The launcher: starts StaService (through RMActivity) and sends the user on. A device counts as
 * activated the way StaService counts it, when the stored channel password yields the decryption
 * key; an activated device that is not being deactivated goes to StaMainActivity, any other to
 * the activation screen.
 */
public class MainActivity extends RMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored password that yields no key counts as not activated.
		boolean activated = PasswordUtils.getDecryptionKey(this) != null;
		if (activated && !RMSettings.isDeactivating(this)) {
			startActivity(new Intent(this, StaMainActivity.class));
		} else {
			startActivity(new Intent(this, ChannelActivity.class));
		}
		// Finishing keeps this screen out of the back stack, so Back never returns to it.
		finish();
	}
}
