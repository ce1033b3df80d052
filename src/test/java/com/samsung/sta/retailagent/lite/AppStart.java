package com.samsung.sta.retailagent.lite;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the app started on Robolectric as a user starts it, printing what
 * the screen shows. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		// Services are registered before launch so the binds made on start find them.
		AppHost.registerServices(app);
		Activity screen = AppHost.launch(app);
		System.out.println("Screen: " + screen.getClass().getName());
		// One text per line, indented by two spaces.
		for (String text : AppHost.visibleTexts(screen)) {
			System.out.println("  " + text);
		}
	}
}
