/*
 * Drives the password screen under Robolectric through three helpers: open builds it with a
 * requested auth type, enter types a password and presses OK, and assertResult reads back what the
 * screen returned. Each helper that acts calls AppHost.idle() afterwards, so queued main-thread
 * work has run before anything is checked. The developer prompt accepts two passwords and reports
 * which role matched in the "type" extra. A wrong password on either prompt leaves the screen open
 * with no result. Back on the developer prompt answers RESULT_OK with "ret" false and no type.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The password dialog with the README's sample developer (dev1234) and QA (qa1234) passwords. */
@RunWith(RobolectricTestRunner.class)
public class CheckPwActivityTest {

	private Application app;

	@Before
	public void setUp() {
		// Each test starts from a fresh device, and services are registered after it exists, so
		// the screen opened later finds both.
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
	}

	private CheckPwActivity open(String authType) {
		Intent intent = new Intent(app, CheckPwActivity.class).putExtra(CheckPwActivity.KEY_AUTH_TYPE, authType);
		// setup() takes the activity through create, start and resume, so its views exist before a
		// password is typed.
		CheckPwActivity activity = Robolectric.buildActivity(CheckPwActivity.class, intent).setup().get();
		AppHost.idle();
		return activity;
	}

	private void enter(CheckPwActivity activity, String password) {
		((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
		// The click reaches the screen's OK handler, and the idle that follows lets any posted
		// result or finish take effect.
		activity.findViewById(R.id.passwordOk).performClick();
		AppHost.idle();
	}

	private static void assertResult(Activity activity, boolean ret, String type) {
		ShadowActivity shadow = shadowOf(activity);
		// A successful answer and a back press both end the screen, so finishing is checked before
		// the result is read.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The default passed is the opposite of the expected value, so a missing "ret" extra fails
		// the check. For example, with ret true and no extra, getBooleanExtra returns false.
		assertEquals(ret, shadow.getResultIntent().getBooleanExtra("ret", !ret));
		assertEquals(type, shadow.getResultIntent().getStringExtra("type"));
	}

	@Test
	public void developerPromptTakesTheDeveloperAndTheQaPassword() {
		CheckPwActivity activity = open(CheckPwActivity.AUTH_TYPE_DEVELOPER);
		enter(activity, "dev1234");
		// The developer password on the developer prompt comes back as type "developer".
		assertResult(activity, true, "developer");

		// A second activity is opened because the first has already finished.
		activity = open(CheckPwActivity.AUTH_TYPE_DEVELOPER);
		enter(activity, "qa1234");
		// The QA password is accepted by the same developer prompt, but the reported type becomes
		// "qa".
		assertResult(activity, true, "qa");
	}

	@Test
	public void wrongPasswordReturnsNothingAndBackReturnsFalse() {
		CheckPwActivity activity = open(CheckPwActivity.AUTH_TYPE_DEVELOPER);
		enter(activity, "retail1234");
		// A rejected password keeps the screen up and sets no result intent.
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
		// The field is emptied after a rejection, so the next attempt starts from blank.
		assertEquals("", ((EditText) activity.findViewById(R.id.passwordInput)).getText().toString());

		activity.onBackPressed();
		// Back still answers RESULT_OK, but with ret false and a null type.
		assertResult(activity, false, null);
	}

	@Test
	public void hqPromptRefusesAWrongPassword() {
		CheckPwActivity activity = open(CheckPwActivity.AUTH_TYPE_HQRM);
		// On the HQ prompt a wrong password is refused in the same way as on the developer prompt.
		enter(activity, "master1234");
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
