/*
 * Tests MKIRLUtils against the in-process GameServer. A player built from a faked GPS fix is
 * posted and then read back through the players command. A distance is checked against a known
 * figure, and vibration is checked through the vibrator's shadow. playerAt is shared with
 * PlayerTest.
 */
package com.lanberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MKIRLUtilsTest {

	/** Plays the phone's GPS: its last fix. */
	static Player playerAt(double latitude, double longitude, float bearing, float accuracy) {
		Context context = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setBearing(bearing);
		fix.setAccuracy(accuracy);
		// The fix becomes the GPS provider's last known location, which is what the overlay's
		// getLastFix returns.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return new Player(new AdvancedLocationOverlay(context, null));
	}

	@Test
	public void commandListsThePlayerPostedToTheServer() throws Exception {
		GameServer.start();
		Player player = playerAt(51.5, -0.25, 90f, 5f);
		player.setPlayerID("mk1");
		player.setTeam("Press");
		MKIRLUtils.postPlayerToServer(player);

		String url = MKIRLUtils.ROOT_SERVER_URL + "/command?gameID=" + player.getGameID();
		String reply = "";
		// The loop allows for the post landing late. It repeats the command up to 100 times, 20 ms
		// apart (about two seconds), until the reply is not empty.
		for (int i = 0; i < 100 && reply.isEmpty(); i++) {
			Thread.sleep(20);
			reply = MKIRLUtils.sendCommand(url, "players");
		}
		// The server answers with one line per player in the game: playerID, team, latitude and
		// longitude, joined by commas.
		assertEquals("mk1,Press,51.5,-0.25\n", reply);
	}

	@Test
	public void metersBetweenOneDegreeOfTheEquator() {
		// The expected value is one degree of longitude on the equator: an Earth radius of
		// 6,378,137 m times π/180 gives about 111,319.49 m, checked to within 0.5 m.
		assertEquals(111319.49, MKIRLUtils.metersBetween(0, 0, 0, 1), 0.5);
	}

	@Test
	public void vibrateVibratesThePhone() {
		Context context = RuntimeEnvironment.getApplication();
		MKIRLUtils.vibrate(context);
		assertTrue(PaparazziMainScreenTest.vibrating(context));
	}
}
