/*
 * Shows a single text view set to "You Win!" and requests portrait orientation whenever a
 * configuration change reaches the activity.
 */
package com.lanberen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

public class Win extends Activity{
	TextView winText;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win);
        winText = (TextView) findViewById(R.id.winTextView);
        winText.setText("You Win!");
	}
	
public void onConfigurationChanged (Configuration newConfig) {
        
        // The superclass is called first, then portrait is requested.
        super.onConfigurationChanged(newConfig);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
