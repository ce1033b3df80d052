/*
 * Supplies one shared IRCDataStoreObserver whose two callbacks ignore their arguments and do
 * nothing.
 */
package com.samsung.rcc.rcds.internal;

import com.samsung.rcc.rcds.IRCDataStoreObserver;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.RetailContentInfo;

public class DummyDataStoreObserver implements IRCDataStoreObserver {

	private static DummyDataStoreObserver gObj=null;
	private DummyDataStoreObserver()
	{
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot each create an instance; every later call
	 * returns the same object.
	 */
	public static synchronized IRCDataStoreObserver getInstance()
	{
		if(gObj == null)
				gObj = new DummyDataStoreObserver();
		return gObj;
	}
	
	@Override
	public void onContentRemoval(RetailContentInfo contentInfo) {
	}

	@Override
	public void onExperienceUpdate(ExperienceInfo oldExperience, ExperienceInfo newExperience) {
	}
}
