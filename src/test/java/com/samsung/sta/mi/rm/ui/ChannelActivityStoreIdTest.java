/*
 * Launches the channel screen with a store address already saved in RMSettings. It then enters a
 * store ID and the RETAIL password, confirms, and checks that the store ID was written.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store ID is saved even when a store address is already stored (README sample channel). */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityStoreIdTest {

	@Test
	public void storeIdIsSavedBesideAStoredAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
		// Saved before launch, so the screen starts with an address already present.
		RMSettings.getInstance(app).setSetting("storeAddress", "1 Main Street");
		ChannelActivity screen = (ChannelActivity) AppHost.launch(app);

		((EditText) screen.findViewById(R.id.editStoreID)).setText("S-200");
		((EditText) screen.findViewById(R.id.passwordEdit)).setText("retail1234");
		AppHost.click(screen, R.string.confirm);

		// Read back from RMSettings, so this checks what was stored rather than what the field
		// shows.
		assertEquals("S-200", RMSettings.getInstance(app).getSetting("storeId"));
	}
}
