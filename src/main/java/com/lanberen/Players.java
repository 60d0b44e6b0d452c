/*
 * Shows a two-tab role-choice screen, Paparazzi and Security, whose buttons each start the
 * matching main screen as a new activity. Both tabs take their content from the layout set in
 * onCreate, and the buttons are found in that same layout after each tab is added. Any
 * configuration change requests portrait orientation again.
 */
package com.lanberen;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;

public class Players extends TabActivity {

	// paparazzi elements
	TextView paparazziTV;
	private static int TAKE_PICTURE = 1;
	private Uri outputFileUri;

	Button bePaparazziBtn;
	Button bePolice;

	ImageView paparazziIV;

	Button uploadPhotoBtn;

	String tmpUploadLink;
	final String UPLOAD_LINK = "http://1.upload-server.example/upload_link";

	File lastPic;

	public PoliceMainScreen policeScreen;

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Asks for a 32-bit RGBA window format once the window exists.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructionsscreen);

		TabHost mTabHost = getTabHost();

		// Tab for Paparazzi
		mTabHost.addTab(mTabHost.newTabSpec("tabPaparazzi")
				.setIndicator("Paparazzi").setContent(R.id.tabviewpaparazzi));

		bePaparazziBtn = (Button) findViewById(R.id.paparazzimode);

		// Tab for Security
		mTabHost.addTab(mTabHost.newTabSpec("tabPolice").setIndicator("Security")
				.setContent(R.id.tabviewpolice));
		// The button is found only after setContentView, so findViewById can return it here.
		bePolice = (Button) findViewById(R.id.policeButton);

		mTabHost.setCurrentTab(0);

		
		bePolice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v) {
				Intent myIntent = new Intent(v.getContext(),
						PoliceMainScreen.class);
				// Request code 0 is also what the Paparazzi button uses, so both launches pass the
				// same code.
				startActivityForResult(myIntent, 0);
			}
		});
		bePaparazziBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v) {
				Intent myIntent = new Intent(v.getContext(),
						PaparazziMainScreen.class);
				startActivityForResult(myIntent, 0);
			}
		});
		
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Each configuration change, such as a rotation, requests portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	

}
