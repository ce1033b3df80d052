package android.app.enterprise.multiuser;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multi-user policy of the device vendor's enterprise service (a device service,
 * not available off the device). The one instance belongs to the "enterprise_policy" service; the
 * host device has the owner user 0 only; it keeps whether more users are allowed.
 */
public class MultiUserManager {

	private boolean mMultipleUsersAllowed = true;
	private final List<Integer> mUsers = new ArrayList<Integer>();

	public MultiUserManager() {
		mUsers.add(0);
	}

	public static MultiUserManager getInstance(Context context) {
		return ((EnterpriseDeviceManager) context.getSystemService("enterprise_policy")).multiUserManager;
	}

	public boolean multipleUsersSupported() {
		return true;
	}

	public synchronized boolean multipleUsersAllowed() {
		return mMultipleUsersAllowed;
	}

	public synchronized boolean allowMultipleUsers(boolean allow) {
		mMultipleUsersAllowed = allow;
		return true;
	}

	public synchronized int[] getUsers() {
		int[] users = new int[mUsers.size()];
		for (int i = 0; i < users.length; i++) {
			users[i] = mUsers.get(i);
		}
		return users;
	}

	public synchronized boolean removeUser(int userId) {
		return userId != 0 && mUsers.remove(Integer.valueOf(userId));
	}
}
