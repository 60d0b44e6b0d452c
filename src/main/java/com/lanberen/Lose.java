/*
 * Shows a fixed losing message and asks for portrait orientation again whenever the configuration
 * changes.
 */
package com.lanberen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

public class Lose extends Activity {
	TextView loseText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lose);
		
		loseText = (TextView) findViewById(R.id.loseTextView);
		loseText.setText("You LOSE...");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Each time this callback runs, portrait is requested again, so a rotation handled here
		// does not leave the screen in landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
