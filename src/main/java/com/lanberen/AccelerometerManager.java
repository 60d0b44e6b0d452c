/*
 * Turns accelerometer events into calls on one AccelerometerListener. Every event is passed on,
 * and then the reading is compared with the one before it. All state is static, so the whole
 * process shares one listener, one registration and one previous reading. startListening must run
 * before stopListening, because only startListening stores the SensorManager that stopListening
 * uses. The sensor service is reached through PoliceMainScreen.getContext().
 */
package com.lanberen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Feeds the accelerometer to one AccelerometerListener: x, y and z on every event, and a shake
 * whenever the acceleration changes by more than SHAKE_FORCE m/s^2 from one event to the next.
 */
public class AccelerometerManager {
	private static final float SHAKE_FORCE = 15f;

	private static SensorManager sensorManager;
	private static AccelerometerListener listener;
	private static boolean running = false;
	/**
	 * This holds the previous reading. It is null until the first event after a start, so that
	 * first event can never report a shake.
	 */
	private static float[] last;

	private static SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			// The listener gets every raw reading before the shake check, including the first one.
			listener.onAccelerationChanged(x, y, z);

			if (last != null) {
				// This is the straight-line distance between two successive readings. For example,
				// (0, 0, 9.8) followed by (0, 16, 9.8) gives 16, which is above 15 and so counts
				// as a shake.
				float force = (float) Math.sqrt((x - last[0]) * (x - last[0]) + (y - last[1]) * (y - last[1])
						+ (z - last[2]) * (z - last[2]));
				if (force > SHAKE_FORCE) {
					listener.onShake(force);
				}
			}
			// A new array is stored each time, so the next event is compared with this reading.
			last = new float[] { x, y, z };
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private static SensorManager getSensorManager() {
		return (SensorManager) PoliceMainScreen.getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	public static boolean isSupported() {
		return !getSensorManager().getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
	}

	public static boolean isListening() {
		return running;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		// The listener is replaced even when the manager is already running, so events go to the
		// newest listener without a second registration.
		listener = accelerometerListener;
		if (!running) {
			sensorManager = getSensorManager();
			// running takes the result of registration. If there is no default accelerometer,
			// registerListener returns false, running stays false, and a later call tries again.
			running = sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	public static void stopListening() {
		running = false;
		// Clearing last keeps a reading taken before the stop out of the first shake check after a
		// restart.
		last = null;
		// sensorManager is set only in startListening, so a start must have come first.
		sensorManager.unregisterListener(sensorEventListener);
	}
}
