/*
 * Watches battery broadcasts and the accelerometer, and passes power events to registered
 * PowerOptimizable listeners on short-lived threads. Each change in battery percent or charging is
 * sent as a level change. The percent is also sorted into four states, and a new state is applied
 * only after repeated broadcasts, then sent to listeners only in power-save mode. Motion above a
 * threshold marks user activity and starts a 30-second timer. When the timer fires in power-save
 * mode, it clears the flag and resends the battery state. powerLock serializes listener calls and
 * the static flags.
 */
package com.samsung.sta.mi.rm.power;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

import com.samsung.sta.mi.rm.utils.Log;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class PowerOptimizer {
	/**
	 * onReceive maps percent above 80 to state 3, above 50 to 2, above 20 to 1, and anything else
	 * to 0.
	 */
	public static final int BATTERY_STATE3 = 3;
	public static final int BATTERY_STATE2 = 2;
	public static final int BATTERY_STATE1 = 1;
	public static final int BATTERY_STATE0 = 0;
	/**
	 * The number of matching broadcasts counted before a repeated state is applied.
	 */
	private static final int BATTERY_STATE_COUNT = 2;

	private static PowerOptimizer instance = null;

	public static synchronized PowerOptimizer getInstance(Context context) {
		if (instance == null) {
			instance = new PowerOptimizer(context.getApplicationContext());
		}
		return instance;
	}

	private static final Object powerLock = new Object();
	private static Timer timer = null;
	/**
	 * Static and shared between the timer, the sensor path and setPowerSaveMode; read and written
	 * under powerLock.
	 */
	private static boolean isPowerSaveMode = false;
	private static boolean isUserActivity = false;

	/**
	 * Milliseconds without motion before the user counts as idle again.
	 */
	private static final int USER_ACTIVITY_TIMEOUT = 30000;

	private final Context context;
	/**
	 * currentBatteryState is the last state applied and sent; prevBatteryState is the raw state
	 * from the previous broadcast.
	 */
	private int currentBatteryState = BATTERY_STATE2;
	private int prevBatteryState = BATTERY_STATE2;

	/**
	 * Starts at level 0, not charging, so a first broadcast with exactly those values sends
	 * nothing.
	 */
	private int prevBatteryLevel = 0;
	private boolean prevBatteryConnection = false;
	/**
	 * A concurrent map, so registerListener can run while listener threads iterate over the
	 * values.
	 */
	private final Map<String, PowerOptimizable> managers = new ConcurrentHashMap<String, PowerOptimizable>();

	private SensorManager sensorManager;
	public int stateCount = 0;

	public PowerOptimizer(Context context) {
		this.context = context;
		registerBatteryReceiver();
		registerAccelReceiver();
	}

	private void onPowerLevelChange(final int level,
			final boolean isBatteryConnected) {
		// Under this object's lock, a broadcast repeating both the last level and the charging
		// flag returns before any thread starts.
		synchronized (this) {
			if ((level != prevBatteryLevel)
					|| (isBatteryConnected != prevBatteryConnection)) {
				prevBatteryLevel = level;
				prevBatteryConnection = isBatteryConnected;
			} else {
				return;
			}
		}
		// One thread per change; powerLock makes the calls run one batch at a time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (powerLock) {
					for (PowerOptimizable manager : managers.values()) {
						manager.onPowerLevelChange(prevBatteryLevel,
								prevBatteryConnection);
					}
				}
			}
		}, "onPowerLevelChangeThread").start();
	}

	private void onPowerStateChange(int state) {
		// Sends currentBatteryState, not the argument, and only while power-save mode is on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (powerLock) {
					if (isPowerSaveMode) {
						for (PowerOptimizable manager : managers.values()) {
							manager.onPowerStateChange(currentBatteryState);
						}
					}
				}

			}
		}, "onPowerStateChangeThread").start();
	}

	private void onUserActivity() {
		synchronized (powerLock) {
			// Each motion cancels the pending timeout and starts a new daemon timer, so the 30
			// seconds count from the last motion.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer("user activity timeout", true);
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					synchronized (powerLock) {
						if (isPowerSaveMode) {
							isUserActivity = false;
							// Called under powerLock; it only starts a thread, which waits for the
							// lock.
							onPowerStateChange(currentBatteryState);
						}
					}
				}
			}, USER_ACTIVITY_TIMEOUT);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (powerLock) {
					// Listeners hear onUserActivity(true) only on the first motion since the flag
					// was last cleared. With no listeners, the flag stays false.
					if (isPowerSaveMode && !isUserActivity) {
						for (PowerOptimizable manager : managers.values()) {
							manager.onUserActivity(true);
							isUserActivity = true;
						}
					}
				}

			}
		}, "onPowerStateChangeThread").start();

	}

	private void registerAccelReceiver() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor mAccelerometerSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(accelerormeterListner,
				mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void registerBatteryReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(batteryReceiver, filter);
	}

	/**
	 * A null listener removes the key; a new listener under an existing key replaces the old one.
	 */
	public void registerListener(String manager, PowerOptimizable optimizable) {
		if (optimizable != null) {
			managers.put(manager, optimizable);
		} else {
			managers.remove(manager);
		}
	}

	public void setPowerSaveMode(final boolean status) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (powerLock) {
					isPowerSaveMode = status;
					isUserActivity = false;
					// Enabling starts a state push after each listener's onPowerSave. Those
					// threads wait for powerLock, so they run after this loop ends.
					for (PowerOptimizable manager : managers.values()) {
						manager.onPowerSave(status);
						if (status) {
							onPowerStateChange(currentBatteryState);
						}
					}
				}

			}
		}, "oonPowerSaveThread").start();

	}

	/**
	 * A low-pass filter with alpha 0.8 tracks gravity, and the rest is treated as motion. Example:
	 * gravity (0,0,9.81) and a sample (1,0,9.81) give gravity x = 0.2, remainder x = 0.8,
	 * magnitude 0.8 × 100 = 80 > 50, so user activity fires.
	 */
	private SensorEventListener accelerormeterListner = new SensorEventListener() {
		private static final float alpha = 0.8f;
		private static final double ACCEL_THTESHOLD = 50;

		private float[] gravity = { 0, 0, 0 };

		private boolean isFirstSample = true;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// Not required
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if (!isFirstSample) {
					gravity[0] = alpha * gravity[0] + (1 - alpha)
							* event.values[0];
					gravity[1] = alpha * gravity[1] + (1 - alpha)
							* event.values[1];
					gravity[2] = alpha * gravity[2] + (1 - alpha)
							* event.values[2];

					float[] vect = { event.values[0] - gravity[0],
							event.values[1] - gravity[1],
							event.values[2] - gravity[2] };
					double vect2 = Math.sqrt(vect[0] * vect[0] + vect[1]
							* vect[1] + vect[2] * vect[2]) * 100;
					if (vect2 > ACCEL_THTESHOLD) {
						Log.d("AccelerorMeter", "vect = " + vect2);
						onUserActivity();
						return;
					}
				} else {
					// The first sample seeds gravity directly; it is never tested for motion.
					gravity[0] = event.values[0];
					gravity[1] = event.values[1];
					gravity[2] = event.values[2];
					isFirstSample = false;
				}
			} else if (event.sensor.getType() == 10) {
				float[] vect = { event.values[0], event.values[1],
						event.values[2] };
				double vect2 = Math.sqrt(vect[0] * vect[0] + vect[1] * vect[1]
						+ vect[2] * vect[2]) * 100;
				if (vect2 > ACCEL_THTESHOLD) {
					Log.d("AccelerorMeter", "vect2 = " + vect2);
				}
			}
		}
	};

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		private final String LOG_TAG = "BatteryReceiver";

		@TargetApi(21)
		private void logBatterInfo(Context context, Intent intent) {
			int currentNow, currentAvg;

			BatteryManager mBatteryManager = (BatteryManager) context
					.getSystemService(Context.BATTERY_SERVICE);
			// Below API 21, both current readings are logged as -1.
			if (Build.VERSION.SDK_INT < 21) {
				currentAvg = currentNow = -1;
			} else {
				currentAvg = mBatteryManager
						.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
				currentNow = mBatteryManager
						.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
			}

			// The integer division by 10 runs before the cast, so an extra of 287 prints as 28.00.
			String temperature = String.format("%.02f %sC", (float) (intent
					.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10),
					Character.toString((char) 176));
			int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
					-1);

			String info_currentNow = "CurrentNow: " + currentNow;
			String info_currentAvg = "\tCurrentAvg: " + currentAvg;
			String info_temperature = "\tTemperature: " + temperature;
			String info_batteryLevel = "\tLevel: " + batteryLevel;

			Log.i(LOG_TAG, info_currentNow + info_currentAvg
					+ info_temperature + info_batteryLevel);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// With missing extras the percent defaults to 50 * 100 / 100 = 50. Level 45 on scale
			// 50 gives 90, which is state 3.
			int currLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 50);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
			// battery percentage
			int batteryStatus = currLevel * 100 / scale;
			// Log current battery information
			logBatterInfo(context, intent);
			// Sent on every broadcast, before the state logic; duplicates are dropped inside
			// onPowerLevelChange.
			onPowerLevelChange(batteryStatus, isCharging);

			int currBatteryState = BATTERY_STATE0;
			// Boundaries fall to the lower state: exactly 80 is state 2, 50 is state 1, and 20 is
			// state 0.
			if (batteryStatus > 80) {
				currBatteryState = BATTERY_STATE3;
			} else if (batteryStatus > 50) {
				currBatteryState = BATTERY_STATE2;
			} else if (batteryStatus > 20) {
				currBatteryState = BATTERY_STATE1;
			}

			// a new state is applied only after it has been seen repeatedly
			if (currBatteryState != prevBatteryState) {
				// Any change restarts the count. Starting from prevBatteryState 2, a switch to 3
				// is applied on the fourth consecutive broadcast showing 3.
				stateCount = 0;
			} else {
				// State is applied once, on the third matching broadcast in a row; stateCount
				// then moves past 2, so later broadcasts of the unchanged state send nothing.
				if (stateCount >= BATTERY_STATE_COUNT) {
					if (stateCount == BATTERY_STATE_COUNT) {
						stateCount++;
						currentBatteryState = currBatteryState;
						Log.v(LOG_TAG, "onPowerStateChange : "
								+ currentBatteryState);
						onPowerStateChange(currentBatteryState);
					}
				} else {
					stateCount++;
				}
			}
			// Stores the raw state whether or not it was applied, so the next broadcast compares
			// against it.
			prevBatteryState = currBatteryState;
		};
	};
}
