/*
 * Checks the texts of the result screens, and that every screen asks for portrait again after a
 * change to landscape. The phone number is faked on every controller before setup, because
 * PaparazziMainScreen texts it when it is created.
 */
package com.lanberen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void winAndLoseSayTheResult() {
		Win win = Robolectric.setupActivity(Win.class);
		assertEquals("You Win!", ((TextView) win.findViewById(R.id.winTextView)).getText().toString());
		Lose lose = Robolectric.setupActivity(Lose.class);
		assertEquals("You LOSE...", ((TextView) lose.findViewById(R.id.loseTextView)).getText().toString());
	}

	@Test
	public void screensForcePortraitOnAConfigurationChange() {
		for (Class<? extends Activity> screen : new Class[] { Players.class, PaparazziMainScreen.class,
				PoliceMainScreen.class, Win.class, Lose.class }) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen);
			shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550101");
			controller.setup();
			// The new configuration is a copy of the current one with only the orientation
			// changed, so the screen sees nothing but a rotation.
			Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
			landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
			controller.configurationChange(landscape);
			// The class name is used as the failure message, so a failure names the screen that
			// did not hold portrait.
			assertEquals(screen.getName(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
			// Each screen is destroyed inside the loop, before the next one is built.
			controller.destroy();
		}
	}
}
