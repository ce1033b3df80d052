/*
 * Checks under Robolectric that DataShare.isRetailAgentInstalled returns true for the test
 * application, which the test name ties to finding the service by its intent filter.
 */
package com.samsung.sta.mi.retailagent.experience;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataShareTest {
	@Test
	public void otherAppsFindTheServiceByItsIntentFilter() {
		assertTrue(DataShare.getInstance(RuntimeEnvironment.getApplication()).isRetailAgentInstalled());
	}
}
