package com.lanberen;

import android.location.Location;

/**
 * Holds the player's identity strings, each with a default, and reads position from the overlay's
 * last fix. Every location getter dereferences getLastFix(), so a fix must be available.
 */
public class Player {
	public String DEFAULT_TEAM = "Webfest A";
	public String DEFAULT_GAME = "Webfest_Game";

	// identification
	private String playerID = "anonymous";
	private String status = "neutral";
	/**
	 * Initialised from instance fields, which Java assigns in declaration order. DEFAULT_TEAM and
	 * DEFAULT_GAME must therefore stay declared above.
	 */
	private String team = DEFAULT_TEAM;
	private String userClass = "none";
	private String gameID = DEFAULT_GAME;

	public AdvancedLocationOverlay myLocationOverlay;

	/**
	 * This is a constructor for the player class. It will initialize it using
	 * the myLocationOverlay passed in, from which we can access the GPS data.
	 * 
	 * @param myLocationOverlay
	 */
	public Player(AdvancedLocationOverlay myLocationOverlay) {
		this.myLocationOverlay = myLocationOverlay;
	}

	/**
	 * Get heading
	 */
	public float getHeading() {
		return myLocationOverlay.getLastFix().getBearing();
	}

	/**
	 * Get GPS accuracy in meters
	 */
	public float getGPSAccuracy() {
		// Location reports 0 when it has no accuracy. That case becomes 1, so this never returns
		// 0.
		return (myLocationOverlay.getLastFix().getAccuracy() == 0.0f) ? 1
				: myLocationOverlay.getLastFix().getAccuracy();
	}

	/**
	 * get players latitude
	 */
	public double getLatitude() {
		return myLocationOverlay.getLastFix().getLatitude();
	}

	/**
	 * get players longitude
	 */
	public double getLongitude() {
		return myLocationOverlay.getLastFix().getLongitude();
	}

	/**
	 * Return myLocationOverlay location
	 */
	public Location getLocation() {
		return myLocationOverlay.getLastFix();
	}

	/**
	 * get playerID
	 */
	public String getPlayerID() {
		return playerID;
	}

	/**
	 * set playerID
	 */
	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	/**
	 * get status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * set status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * get team
	 */
	public String getTeam() {
		// An empty team is replaced with DEFAULT_TEAM and stored. A null team throws here.
		if (team.equals(""))
			team = DEFAULT_TEAM;
		return team;
	}

	/**
	 * set team
	 */
	public void setTeam(String team) {
		this.team = team;
	}

	/**
	 * get userClass
	 */
	public String getUserClass() {
		return userClass;
	}

	/**
	 * set userClass
	 */
	public void setUserClass(String userClass) {
		this.userClass = userClass;
	}

	/**
	 * get gameID
	 */
	public String getGameID() {
		return gameID;
	}

	/**
	 * set gameID
	 */
	public void setGameID(String gameID) {
		this.gameID = gameID;
	}
}
