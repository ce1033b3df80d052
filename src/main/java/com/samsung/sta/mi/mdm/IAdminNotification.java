package com.samsung.sta.mi.mdm;

/**
 * Callback of AsyncAdminActivationTask: the activation state is reported to it while the task
 * runs, and the outcome through onAdminActivation.
 */
public interface IAdminNotification extends com.samsung.sta.mi.IAdminNotification {

	/**
	 * False while another activation is in progress.
	 */
	public boolean canActivate();

	/**
	 * One of the dm.Constants APP_STATE_* values.
	 */
	public void setAdminActivationState(int state);

}
