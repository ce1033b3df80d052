package android.app.enterprise;

/**
 * Stand-in for the location policy of the device vendor's enterprise service (a device service,
 * not available off the device): the host has no GPS to start or stop.
 */
public class LocationPolicy {

	public boolean startGPS(boolean start) {
		return true;
	}
}
