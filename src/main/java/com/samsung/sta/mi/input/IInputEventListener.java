package com.samsung.sta.mi.input;

/**
 * The in-process side of IInputCallback: what StaService does on a sensor event, a user input and
 * an input timeout.
 */
public interface IInputEventListener {
	/**
	 * The three IInputCallback calls, in-process and without RemoteException.
	 */
	public void onSensorEvent();

	public void onInputTimeout();

	public void onInputEvent();
}
