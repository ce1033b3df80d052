/*
 * Callback told of an admin activation change; true means activated.
 */
package com.samsung.sta.mi;

public interface IAdminNotification {

    public void onAdminActivation(boolean activated);

}
