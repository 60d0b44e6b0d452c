/*
 * Checks that each of the Players screen's two buttons starts the matching role screen.
 * nextActivity removes the next started intent from the activity's shadow and returns its target
 * class name, or null if nothing was started. Because each call consumes an intent, every call
 * sees only starts that came after the previous one; the screen tests rely on this.
 */
package com.lanberen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

	@Test
	public void eachTabButtonOpensItsScreen() {
		Players players = Robolectric.setupActivity(Players.class);

		players.bePaparazziBtn.performClick();
		assertEquals(PaparazziMainScreen.class.getName(), nextActivity(players));
		players.bePolice.performClick();
		assertEquals(PoliceMainScreen.class.getName(), nextActivity(players));
	}

	static String nextActivity(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
