/*
 * Map overlay showing the device location, built on the application context while also keeping the
 * caller's context.
 */
package com.lanberen;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class AdvancedLocationOverlay extends MyLocationOverlay {
	
	Context mContext;
	
	public AdvancedLocationOverlay(Context context, MapView mapView) {
		super(context.getApplicationContext(), mapView);
		mContext = context;
	}

}
