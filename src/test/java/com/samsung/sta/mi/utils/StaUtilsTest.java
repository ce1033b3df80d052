/*
 * Checks that StaUtils.getServerConfigData returns the first line of sta/server.cfg in the app's
 * files directory, without its line break.
 */
package com.samsung.sta.mi.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StaUtilsTest {

	@Test
	public void serverConfigIsTheFirstLineOfServerCfg() {
		Application app = RuntimeEnvironment.getApplication();
		File cfg = new File(app.getFilesDir(), "sta/server.cfg");
		// The sta folder is created first, since a file cannot be written into a folder that does
		// not exist.
		cfg.getParentFile().mkdirs();
		FileUtils.writeFile(cfg.getPath(), "1.2.3.4:5000\n");

		assertEquals("1.2.3.4:5000", StaUtils.getServerConfigData(app));
	}
}
