/*
 * Checks that Player takes its position and heading from the faked GPS fix. An accuracy of 0 in
 * the fix is expected to come back as 1, and an empty team falls back to DEFAULT_TEAM.
 */
package com.lanberen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Test
	public void playerReadsTheLastFix() {
		Player player = MKIRLUtilsTest.playerAt(40.75, -73.5, 180f, 0f);
		assertEquals(40.75, player.getLatitude(), 0);
		assertEquals(-73.5, player.getLongitude(), 0);
		assertEquals(180f, player.getHeading(), 0);
		assertEquals(40.75, player.getLocation().getLatitude(), 0);
		assertEquals(1f, player.getGPSAccuracy(), 0);
		player.setTeam("");
		assertEquals(player.DEFAULT_TEAM, player.getTeam());
	}
}
