package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the account list entry of the device vendor's enterprise service (a device SDK
 * class, not available off the device): the admin that set the list and its entries.
 */
public class AccountControlInfo {

	public String adminPackageName;
	public List<String> entries = new ArrayList<String>();
}
