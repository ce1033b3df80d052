/*
 * Swaps DmPolicyUtils' static dm field for a dynamic proxy of IDeviceManager, so every interface
 * call lands in invoke. Calls are logged in order in calls. The answer comes from answers, keyed
 * by method name alone, so a test presets one result per method whatever the arguments are.
 * Methods with no preset answer get a zero-like value for their return type. clearStatics resets
 * other static singletons so they are rebuilt for each test's application.
 */
package com.samsung.sta.mi.rm.testing;

import com.samsung.sta.mi.dm.IDeviceManager;
import com.samsung.sta.mi.utils.DmPolicyUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test stand-in for the device-policy backend behind DmPolicyUtils: records each call as
 * "method:firstArgument" and answers from {@link #answers} or with an empty value.
 */
public class PolicyRecorder implements InvocationHandler {
	public final List<String> calls = new ArrayList<String>();
	public final Map<String, Object> answers = new HashMap<String, Object>();

	/**
	 * Has to run before the code under test reads dm. It presets getDevicePlatform, and a test can
	 * replace that answer by putting a new one under the same key.
	 */
	public static PolicyRecorder install() throws Exception {
		final PolicyRecorder recorder = new PolicyRecorder();
		recorder.answers.put("getDevicePlatform", "Android 15");
		final Field dm = DmPolicyUtils.class.getDeclaredField("dm");
		dm.setAccessible(true);
		dm.set(null, Proxy.newProxyInstance(IDeviceManager.class.getClassLoader(),
				new Class<?>[] { IDeviceManager.class }, recorder));
		return recorder;
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		// The proxy's own Object methods (equals, hashCode, toString) are answered here and never
		// recorded, so storing or printing the proxy adds nothing to calls.
		if (method.getDeclaringClass() == Object.class) {
			return method.getName().equals("equals") ? proxy == args[0]
					: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "PolicyRecorder";
		}
		// For example, a call setFoo("a", 1) is recorded as "setFoo:a", and a call with no
		// arguments as just its method name.
		calls.add(method.getName() + (args != null && args.length > 0 ? ":" + args[0] : ""));
		if (answers.containsKey(method.getName())) {
			return answers.get(method.getName());
		}
		final Class<?> type = method.getReturnType();
		// Primitive return types get a boxed zero or false here, because a proxy that returns null
		// for a primitive result throws when the value is unboxed.
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		if (type == String.class) return "";
		// isAssignableFrom lets a method returning List, Collection or ArrayList get an empty
		// ArrayList. Other types, such as arrays or maps, fall through to null.
		if (type.isAssignableFrom(ArrayList.class)) return new ArrayList<Object>();
		if (type.isAssignableFrom(HashSet.class)) return new HashSet<Object>();
		return null;
	}

	/** Clears static singletons so each test builds them on its own application. */
	public static void clearStatics(Class<?> cls, String... fields) throws Exception {
		for (String name : fields) {
			final Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			// Fields of type Boolean are reset to FALSE; fields of any other type are set to null.
			field.set(null, field.getType() == Boolean.class ? Boolean.FALSE : null);
		}
	}
}
