/*
 * Passes orientation events to one OrientationListener. Each event's three values go straight
 * through. Pitch and roll then pick a side, and that side is reported only when it differs from
 * the last side reported. As in AccelerometerManager, all state is static and shared, and
 * startListening must come before stopListening. The sensor service is fetched through
 * PaparazziMainScreen.getContext().
 */
package com.lanberen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Feeds the orientation sensor to one OrientationListener: azimuth, pitch and roll on every event,
 * and the side that faces up each time it changes (pitch or roll past 45 degrees).
 */
public class OrientationManager {
	private static final int TOP = 1, BOTTOM = 2, LEFT = 3, RIGHT = 4;

	private static SensorManager sensorManager;
	private static OrientationListener listener;
	private static boolean running = false;
	/**
	 * 0 means that no side has been reported yet, so the first event that goes past 45 degrees
	 * always produces a call.
	 */
	private static int sideUp = 0;

	private static SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			float azimuth = event.values[0], pitch = event.values[1], roll = event.values[2];
			listener.onOrientationChanged(azimuth, pitch, roll);

			// Pitch is checked before roll, so pitch -70 with roll 60 gives TOP. With every angle
			// within ±45 (exactly 45 included), the side stays as it was, so a level phone
			// triggers no call. For example, roll 60 and then pitch 10 with roll 70 both give
			// LEFT, and LEFT is told only once.
			int side = pitch < -45 ? TOP : pitch > 45 ? BOTTOM : roll > 45 ? LEFT : roll < -45 ? RIGHT : sideUp;
			if (side == sideUp) {
				return;
			}
			sideUp = side;
			switch (side) {
			case TOP:
				listener.onTopUp();
				break;
			case BOTTOM:
				listener.onBottomUp();
				break;
			case LEFT:
				listener.onLeftUp();
				break;
			// Only RIGHT can reach this branch. side cannot be 0 here, because a 0 would have
			// equalled sideUp and returned early.
			default:
				listener.onRightUp();
				break;
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private static SensorManager getSensorManager() {
		return (SensorManager) PaparazziMainScreen.getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	public static boolean isSupported() {
		return !getSensorManager().getSensorList(Sensor.TYPE_ORIENTATION).isEmpty();
	}

	public static boolean isListening() {
		return running;
	}

	public static void startListening(OrientationListener orientationListener) {
		listener = orientationListener;
		if (!running) {
			sensorManager = getSensorManager();
			running = sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
		}
	}

	public static void stopListening() {
		running = false;
		// The reset means the first side after a restart is reported even if it matches the side
		// before the stop.
		sideUp = 0;
		sensorManager.unregisterListener(sensorEventListener);
	}
}
