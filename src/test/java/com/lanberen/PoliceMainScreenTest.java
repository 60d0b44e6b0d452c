/*
 * Drives PoliceMainScreen through Robolectric, with an accelerometer added before setup so that
 * AccelerometerManager can register. The tests check the blog web view and its open button, the
 * tazer's fire-and-recharge cycle on the main looper's clock, how readings and shakes reach the
 * screen, and that pausing stops the sensor until resume. Sensor events and clock ticks use
 * PaparazziMainScreenTest's helpers.
 */
package com.lanberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoliceMainScreenTest {
	ActivityController<PoliceMainScreen> controller;
	PoliceMainScreen screen;
	SensorManager sensors;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(PoliceMainScreen.class);
		screen = controller.get();
		sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before setup, so a default sensor exists when the screen
		// starts listening.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.setup();
	}

	@After
	public void stop() {
		// AccelerometerManager keeps its state in statics, so each test's activity is torn down
		// before the next test builds its own.
		controller.destroy();
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void blogLoadsTheMostRecentPostAndOpensIt() {
		assertEquals(screen.VIEW_RECENT_POST, shadowOf((WebView) screen.findViewById(R.id.blogview)).getLastLoadedUrl());
		screen.findViewById(R.id.viewblog).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(screen.VIEW_RECENT_POST, view.getDataString());
	}

	@Test
	public void tazerFiresThenRecharges() {
		View tazer = screen.findViewById(R.id.taze);
		tazer.performClick();
		assertEquals("Tazer activated!", text(R.id.tazerViewText));
		assertEquals("BZZZT!", ShadowToast.getTextOfLatestToast());
		assertTrue(PaparazziMainScreenTest.vibrating(screen));

		// The button is disabled and the charge display shown only once queued main-thread work
		// has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tazer.isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.chargeText).getVisibility());

		// Forty-five seconds on the looper clock are enough for the recharge to finish.
		PaparazziMainScreenTest.tick(45);
		assertTrue(tazer.isEnabled());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.chargeText).getVisibility());
	}

	void accelerate(float x, float y, float z) {
		PaparazziMainScreenTest.sense(sensors, Sensor.TYPE_ACCELEROMETER, x, y, z);
	}

	@Test
	public void accelerationIsShownAndOnlyAShakeIsToasted() {
		// Two identical readings differ by 0, so there is no shake. (0, 16, 9.8) then differs from
		// the last reading by 16, which is above 15, so there is one toast with that force and a
		// vibration.
		accelerate(0f, 0f, 9.8f);
		accelerate(0f, 0f, 9.8f);
		assertEquals("0.0", text(R.id.xText));
		assertEquals("0.0", text(R.id.yText));
		assertEquals("9.8", text(R.id.zText));
		assertEquals(0, ShadowToast.shownToastCount());

		accelerate(0f, 16f, 9.8f);
		assertEquals("Phone shaked : 16.0", ShadowToast.getTextOfLatestToast());
		assertTrue(PaparazziMainScreenTest.vibrating(screen));
	}

	@Test
	public void pauseStopsTheAccelerometerUntilResume() {
		// While paused, the reading never reaches the screen and the text stays empty. After
		// resume, the same reading is shown.
		controller.pause();
		accelerate(1f, 2f, 3f);
		assertEquals("", text(R.id.xText));
		controller.resume();
		accelerate(1f, 2f, 3f);
		assertEquals("1.0", text(R.id.xText));
	}
}
