// Stand-in for the Google Maps add-on's MyLocationOverlay, which no registry serves: it only
// answers the last fix, from the phone's own GPS provider.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay {
	private final LocationManager locationManager;

	/**
	 * The mapView argument is ignored in this stub.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastFix() {
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}
}
