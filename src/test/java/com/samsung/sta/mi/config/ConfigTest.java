/*
 * Tests how Config loads defaults and the RetailModeConfig.xml file, and how ConfigSettings lets
 * RMSettings entries override them. Config, ConfigSettings and RMSettings each cache a static
 * singleton and the database keeps settings between tests. reset therefore clears them before and
 * after each test, so every instance() call reads the file and database again. A test writes the
 * XML file before its first Config.instance call, because the file is read when the instance is
 * built.
 */
package com.samsung.sta.mi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.sta.mi.config.model.StoreDefineAccount;
import com.samsung.sta.mi.storage.RMDatabaseHelper;
import com.samsung.sta.mi.storage.RMSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * The retail mode configuration: its defaults, the values and accounts of its file, and the
 * settings that override them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		reset();
	}

	@After
	public void tearDown() {
		reset();
	}

	private void reset() {
		// The database is cleared along with the singletons so that a setting stored by one test
		// cannot override another test's values.
		RMDatabaseHelper.reset(context);
		ReflectionHelpers.setStaticField(RMSettings.class, "gObj", null);
		ReflectionHelpers.setStaticField(Config.class, "instance", null);
		ReflectionHelpers.setStaticField(ConfigSettings.class, "gObj", null);
	}

	private void writeConfigFile(String xml) throws IOException {
		// The path under the app's files directory where Config looks for its file.
		File file = new File(context.getFilesDir(), "sta/RetailModeConfig.xml");
		// The sta folder does not exist in a fresh test app, and FileWriter fails without it.
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(xml);
		}
	}

	@Test
	public void defaultsHoldWithoutConfigFile() {
		Config config = Config.instance(context);
		assertTrue(config.ALLOW_S_VOICE);
		assertFalse(config.ALLOW_MULTI_USER);
		assertEquals(120, config.DEMO_RESET_INTERVAL);
		// With no file, accounts are null rather than an empty list.
		assertNull(config.getAccounts());
	}

	@Test
	public void configFileSetsValuesAndAccounts() throws IOException {
		// Keys in config elements set the named values; each account element gives a name and a
		// type.
		writeConfigFile("<retailMode>"
				+ "<configs><config key=\"allow_svoice\">false</config><config key=\"demo_reset_interval\">30</config></configs>"
				+ "<accounts><account name=\"demo@store.example\" type=\"com.google\"/></accounts>"
				+ "</retailMode>");

		Config config = Config.instance(context);
		assertFalse(config.ALLOW_S_VOICE);
		assertEquals(30, config.DEMO_RESET_INTERVAL);
		List<StoreDefineAccount> accounts = config.getAccounts();
		assertEquals(1, accounts.size());
		assertEquals("demo@store.example", accounts.get(0).getName());
		assertEquals("com.google", accounts.get(0).getType());
	}

	@Test
	public void paddedTimeoutsAreRead() throws IOException {
		// The values carry newlines and spaces around them, so the parser must trim before reading
		// the numbers, giving 45 and 20.
		writeConfigFile("<retailMode><configs>"
				+ "<config key=\"input_timeout\">\n  45\n</config><config key=\"proximity_timeout\"> 20 </config>"
				+ "</configs></retailMode>");

		Config config = Config.instance(context);
		assertEquals(45, config.INPUT_TIMEOUT_VALUE);
		assertEquals(20, config.PROXIMITY_TIMEOUT_VALUE);
	}

	@Test
	public void settingOverridesConfigUntilCleared() {
		// ConfigSettings answers from an RMSettings entry when there is one, and otherwise from
		// Config.
		ConfigSettings settings = ConfigSettings.instance(context);
		assertTrue(settings.allowSVoice());
		RMSettings.getInstance(context).setSetting("allow_svoice", false);
		assertFalse(settings.allowSVoice());
		// Once the entry is cleared, the file-less default true is returned again.
		RMSettings.getInstance(context).clearSetting("allow_svoice");
		assertTrue(settings.allowSVoice());
	}
}
