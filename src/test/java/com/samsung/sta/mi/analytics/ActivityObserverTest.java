/*
 * Feeds ActivityObserver a series of running-task lists through Robolectric's ActivityManager
 * shadow, records each callback as text and compares the whole sequence at the end. The top helper
 * sets the task list and then advances the main looper clock by one second, so that work the
 * observer scheduled in that time runs.
 */
package com.samsung.sta.mi.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityObserverTest {

	private static final ComponentName DEMO = new ComponentName("com.example.demo", "com.example.demo.Loop");
	private static final ComponentName LAUNCHER = new ComponentName("com.example.launcher", "com.example.launcher.Home");
	private static final ComponentName BROWSER = new ComponentName("com.example.browser", "com.example.browser.Main");

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<>();

	private void top(ComponentName... activities) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		// Each component becomes one task whose top activity it is, kept in argument order.
		for (ComponentName activity : activities) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = activity;
			tasks.add(task);
		}
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(tasks);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void watchedPackagesAreToldWhenTheyComeOnTopAndLeave() {
		ActivityObserver observer = new ActivityObserver(app, new IActivityObserver() {
			@Override
			public void onTopPackageChanged(String packageName, boolean isTopApp) {
				calls.add(packageName + " top=" + isTopApp);
			}

			@Override
			public void onActivityChanged(ActivityObserver.ActivityState newState, ComponentName componentName) {
				calls.add(componentName.getPackageName() + " " + newState);
			}
		});
		observer.startTopPackageObserving(DEMO.getPackageName());
		// The demo package is watched by name, and "*" adds every package: the expected browser
		// and launcher top changes come from that wildcard alone. Activity state callbacks are
		// expected only for the demo.
		observer.startTopPackageObserving("*");

		top(DEMO);
		// The browser comes first and the demo second, and this is expected to pause the demo and
		// move the top package to the browser.
		top(BROWSER, DEMO);
		// The same list again adds nothing to the expected calls.
		top(BROWSER, DEMO);
		top(DEMO);
		// With the demo absent from the list it is expected to finish, and the launcher becomes
		// the top package.
		top(LAUNCHER);

		// covered by the browser the demo's task stays (PAUSE); back home it is gone (FINISH)
		assertEquals(Arrays.asList(
				"com.example.demo RESUME", "com.example.demo top=true",
				"com.example.demo PAUSE", "com.example.demo top=false", "com.example.browser top=true",
				"com.example.demo RESUME", "com.example.browser top=false", "com.example.demo top=true",
				"com.example.demo FINISH", "com.example.demo top=false", "com.example.launcher top=true"),
				calls);
	}
}
