/*
 * Builds a three-tab screen: a tazer tab whose button gives a toast and a vibration and then stays
 * disabled through a recharge countdown, a tab with an embedded web view of a post page and a
 * button that opens the same page in an external viewer, and an info tab. The activity registers
 * itself with AccelerometerManager, writes each x, y and z reading into text views and answers
 * shakes with a toast and a vibration. Listening starts in onCreate and onResume and stops in
 * onPause and onDestroy.
 */
package com.lanberen;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

public class PoliceMainScreen extends TabActivity implements AccelerometerListener {

	/**
	 * No shown code changes this flag, so onShake always reacts.
	 */
	private boolean respondToAccel = true;
	private Button tazerBtn, blogButton;
	private TextView tazerViewText, chargeText;
	private ImageView tazerPic;
	/**
	 * Holds the most recently created instance; getContext returns null until onCreate has run.
	 */
	private static Context CONTEXT;
	private ProgressBar progressBar;
	private TextView accelXText,accelYText,accelZText;
	private WebView blog;
	public final int SPEED_OF_SECOND = 1000; //1000 millisec per second in real time
	/**
	 * With 1000 ms ticks, this 45000 ms recharge gives roughly 45 onTick calls before onFinish.
	 */
	public final int TAZER_RECHARGE_TIME = 45000;//tazer recharge time in millisec
	public final String VIEW_RECENT_POST = "http://blog.example/most_recent";
	/**
	 * Kept as a field so onDestroy can cancel the latest countdown.
	 */
	CountDownTimer tazeTimer;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policescreen);
        // Set before any views are built so getContext is usable from the listeners registered
        // below.
        CONTEXT = this;
       
        /** GUI Setup **/
        blogButton = (Button) findViewById(R.id.viewblog);
        blogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(VIEW_RECENT_POST);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);					
			} 
		});
        tazerViewText = (TextView) findViewById(R.id.tazerViewText);
        chargeText = (TextView) findViewById(R.id.chargeText);
        tazerPic = (ImageView) findViewById(R.id.tazerPic);
        progressBar= (ProgressBar)findViewById(R.id.progressBar1);
        accelXText = (TextView) findViewById(R.id.xText);
        accelYText = (TextView) findViewById(R.id.yText);
        accelZText = (TextView) findViewById(R.id.zText);

        blog = (WebView) findViewById(R.id.blogview);
        // Zoom controls and JavaScript are set before loadUrl so the first page load already uses
        // them.
        blog.getSettings().setBuiltInZoomControls(true);
        blog.getSettings().setJavaScriptEnabled(true);
        blog.loadUrl(VIEW_RECENT_POST);
        
        /**Sensor Setup**/
        if (AccelerometerManager.isSupported()) {
			AccelerometerManager.startListening(this);
		}
	

        /**Tab Setup**/ 
        TabHost mTabHost = getTabHost();
        mTabHost.addTab(mTabHost.newTabSpec("tabTazer")
                .setIndicator("Tazer", getResources().getDrawable(R.drawable.ic_menu_flash_grey))
                .setContent(R.id.tazerViewTab));
       
        mTabHost.addTab(mTabHost.newTabSpec("tabBlog")
        		.setIndicator("Blog", getResources().getDrawable(R.drawable.ic_menu_blog))
                .setContent(R.id.blogViewTab));
        
        mTabHost.addTab(mTabHost.newTabSpec("tabOther")
                .setIndicator("Info")
                .setContent(R.id.otherViewTab));

        // Index 0 is the tazer tab, the first one added above.
        mTabHost.setCurrentTab(0);
        
        tazerBtn =(Button) findViewById(R.id.taze);
        
        /** Tazer button: fires the tazer, then keeps it disabled while it recharges **/
        tazerBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//Show toast and vibrate
				tazerActivate();
				
				// Each click creates a new timer and stores it in tazeTimer; the button is
				// disabled on the first tick, which blocks further clicks until onFinish.
				tazeTimer = new CountDownTimer(TAZER_RECHARGE_TIME, SPEED_OF_SECOND) {
				     
					public void onTick(long millisUntilFinished) {
					 // Only the first tick changes anything, because later ticks find the button
					 // already disabled.
					 if (tazerBtn.isEnabled()==true)
			            {
			            	tazerBtn.setEnabled(false);
			            	progressBar.setVisibility(ProgressBar.VISIBLE);
			            	chargeText.setVisibility(TextView.VISIBLE);
			            }
			        }
			     

				     // Reverses the first tick's changes, making the tazer usable again.
				     public void onFinish() {
				    	 tazerBtn.setEnabled(true);
				    	 progressBar.setVisibility(ProgressBar.INVISIBLE);
				    	 chargeText.setVisibility(TextView.INVISIBLE);

				     }
				  }.start();
			}
       });
    }
    
    /**
     * Re-registers for accelerometer events each time the activity comes to the foreground.
     * Listening is stopped in onPause and onDestroy.
     */
    protected void onResume() {
		super.onResume();
		if (AccelerometerManager.isSupported()) {
			AccelerometerManager.startListening(this);
		}
	}

	protected void onPause() {
		super.onPause();
		// The isListening check keeps stopListening from running when nothing was registered.
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// The timer is null if the button was never tapped; cancelling it stops onFinish from
		// touching views after the activity is gone.
		if (tazeTimer != null) {
			tazeTimer.cancel();
		}
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
	}
	
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait is requested again on each configuration change that reaches the activity.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Changes the status text, shows a short toast and vibrates for 500 ms.
	 */
	private void tazerActivate() {
		tazerViewText.setText("Tazer activated!");
		Toast toast = Toast.makeText(this, "BZZZT!", Toast.LENGTH_SHORT);
		toast.show();
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(500);
	}

	public void onShake(float force) {      
		if (respondToAccel) { 
			// The shake force reported by the listener is appended to the toast text.
			Toast.makeText(this, "Phone shaked : " + force, Toast.LENGTH_SHORT).show();
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
		}
	}

	public void onAccelerationChanged(float x, float y, float z) {
		// Each axis value is turned into text with String.valueOf, so 9.81 appears as "9.81".
		accelXText.setText(String.valueOf(x));
		accelYText.setText(String.valueOf(y));
		accelZText.setText(String.valueOf(z));
	}
	
	
	public static Context getContext()
	{
		return CONTEXT;
	}
}
