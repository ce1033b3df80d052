package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the hidden framework callback of the old silent-install call
 * (PackageManager.installPackage(Uri, IPackageInstallObserver, int, String)), which the current
 * android-all no longer holds. Only the local Stub is written: the install call it belongs to is
 * absent on this platform, so nothing transacts through it.
 */
public interface IPackageInstallObserver extends IInterface {

	public void packageInstalled(String packageName, int returnCode) throws RemoteException;

	public static abstract class Stub extends Binder implements IPackageInstallObserver {
		private static final String DESCRIPTOR = "android.content.pm.IPackageInstallObserver";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPackageInstallObserver asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A remote binder gives null here; AIDL stubs wrap it in a proxy.
			return iin instanceof IPackageInstallObserver ? (IPackageInstallObserver) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
