/*
 * A single callback reports whether an admin change was an activation and whether it succeeded.
 */
package com.samsung.sta.mi.dm;

public interface IAdminNotifier {

    public void onAdminActivation(boolean isAdminActivation, boolean isSuccess);

}
