/*
 * Stand-in for the device's part in binding to another app's service: hands the binder of a
 * stand-in app (stubs/) to Robolectric, the host here, so that bindService to that app's explicit
 * component connects to it (ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 * Robolectric is on the test class path only, so it is reached by reflection.
 */
package standin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public final class ServiceHost {

	private ServiceHost() {
	}

	/** Makes bindService(new Intent().setClassName(pkg, cls)) connect to binder. */
	public static void register(Context context, String pkg, String cls, IBinder binder) {
		Intent intent = new Intent().setClassName(pkg, cls);
		try {
			Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
					.getMethod("extract", Object.class).invoke(null, context.getApplicationContext());
			shadow.getClass().getMethod("setComponentNameAndServiceForBindServiceForIntent",
					Intent.class, ComponentName.class, IBinder.class)
					.invoke(shadow, intent, intent.getComponent(), binder);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no Robolectric host to register " + cls + " with", e);
		}
	}
}
