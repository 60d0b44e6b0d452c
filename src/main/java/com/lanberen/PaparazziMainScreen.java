package com.lanberen;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Main game screen. It has Camera, Blog and Info tabs and a one-second tick that drives the game
 * and lead countdowns. Each photo capture is followed by fetching an upload link and then posting
 * the file.
 */
public class PaparazziMainScreen extends TabActivity implements OrientationListener {

	PaparazziMainScreen paparazzimainscreen;
	// UI elements
	TextView paparazziTV;
	TextView picTimerTV;
	TextView gameTimerTV;

	CustomCameraView cv;
	FrameLayout cvFrame;

	ImageView noiseOverlay;
	ImageView sheenBase;
	ImageView paparazziIV;
	ImageView latestPic;

	Button takePhotoBtn;
	Button uploadPhotoBtn;
	Button noisyButton;
	Button snapPhotoBtn;

	// Images to upload
	String tmpUploadLink;
	File lastPic;

	// TextView for orientation of device
	private TextView orientAText;
	private TextView orientPText;
	private TextView orientRText;

	// Game rules
	private static int TAKE_PICTURE = 1;
	private Uri outputFileUri;
	final String UPLOAD_LINK = "http://1.upload-server.example/upload_link";
	public final int GAME_TIME = 900; // 15 minutes
	public final int SEC_BETWEEN_POSTS = 180; // seconds between posts (3 mins)
	public final int SPEED_OF_SECOND = 1000; // one second from real time (1000ms)
	public final int MAX_GAME_TIME = 10000000;
	public final int TOTAL_PICS = 5; // total number of pix possible to take

	// game timer
	CountDownTimer gameTimer;

	OrientationManager orientationManager;
	LocationManager locMan;

	boolean inGame;
	// number of additional pictures taken
	int picsTaken;
	int numOfPics;
	int secondsLeft;
	int remainderGameTime;

	int currentPicNum;
	final int noiseChunkSize = 4;
	
	private String mPhoneNumber;
	private static Context CONTEXT;

	SmsManager smsManager;

	private int distToTargetOrientation;
	private float targetAzimuth;
	private float targetPitch;
	private float targetRoll;

	// end the app
	boolean won, lost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.paparazzimainscreen);
		won = false;
		lost = false;
		paparazzimainscreen = this;
		// Stored statically so getContext() can return a Context without an activity reference. It
		// always holds the most recently created instance.
		CONTEXT = this;

		final String SENT = "SMS_SENT";
		final String DELIVERED = "SMS_DELIVERED";
		
		TelephonyManager tMgr = (TelephonyManager) CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneNumber = tMgr.getLine1Number();

		smsManager = SmsManager.getDefault();
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);

		// The text is addressed to the number the device reports for its own line. The two
		// PendingIntents broadcast "SMS_SENT" and "SMS_DELIVERED" when sending and delivery
		// complete.
		// It goes through the default service center, and is skipped when the device reports none.
		if (!TextUtils.isEmpty(mPhoneNumber)) {
			smsManager.sendTextMessage(mPhoneNumber, null,
					"Get me some pics of Sharlie Cheen!", sentPI, deliveredPI);
		}

		distToTargetOrientation = 0;

		// Listening starts here and again in every onResume. It stops in onPause and onDestroy.
		if (OrientationManager.isSupported()) {
			OrientationManager.startListening(this);
		}

		TabHost mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("tabCamera").setIndicator("Camera",
				getResources().getDrawable(R.drawable.ic_menu_camera))
				.setContent(R.id.CameraViewTab));
		mTabHost
				.addTab(mTabHost
						.newTabSpec("tabBlog")
						.setIndicator("Blog",
								getResources().getDrawable(R.drawable.ic_menu_blog))
						.setContent(R.id.blogViewTab));
		mTabHost.addTab(mTabHost.newTabSpec("tabOther").setIndicator("Info")
				.setContent(R.id.otherViewTab));
		mTabHost.setCurrentTab(0);

		picsTaken = 0; // any pixs must be taken by the user.
		currentPicNum = 0;

		// Counts down by one per tick, so 900 one-second ticks give the 15-minute game.
		remainderGameTime = GAME_TIME;

		// set up both timers
		inGame = true;

		initializePrimitives();
		// Must run before the timer below starts, because every tick writes to the TextViews
		// looked up here.
		initializeWidgets();

		orientAText = (TextView) findViewById(R.id.azText);
		orientPText = (TextView) findViewById(R.id.pitText);
		orientRText = (TextView) findViewById(R.id.rText);

		// The timer itself runs 10,000,000 ms, about 2.8 hours, far longer than GAME_TIME. Play
		// therefore ends through remainderGameTime or secondsLeft reaching zero, not through
		// onFinish.
		gameTimer = new CountDownTimer(MAX_GAME_TIME, SPEED_OF_SECOND) {
			@Override
			public void onTick(long millisUntilFinished) {
				update();
			}

			@Override
			public void onFinish() {
				inGame = false;
			}
		}.start();

		// cvFrame comes from initializeWidgets(). Any exception while building the camera view is
		// swallowed, and the frame is left without the preview.
		try {
			// create a tab for a camera view
			cv = new CustomCameraView(getApplicationContext());
			new ImageView(paparazzimainscreen);

			cvFrame.addView(cv);

			DrawOnTop dot = new DrawOnTop(this);
			cvFrame.addView(dot);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (OrientationManager.isSupported()) {
			OrientationManager.startListening(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (OrientationManager.isListening()) {
			OrientationManager.stopListening();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Don't forget to shut down!
		gameTimer.cancel();
		if (OrientationManager.isListening()) {
			OrientationManager.stopListening();
		}
	}

	/**
	 * Called on every timer tick. While inGame is true, both countdowns step down by one second.
	 */
	public void update() {

		if (inGame) {
			updatePicTimer();
			updateGameTimer();
		} else {
			gameTimer.cancel();
			if (won) {
				Intent myIntent = new Intent(getApplicationContext(),
						Win.class);
				startActivityForResult(myIntent, 0);

			} else if (lost) {
				Intent myIntent = new Intent(getApplicationContext(),
						Lose.class);
				startActivityForResult(myIntent, 0);
			}
		}

	}

	/**
	 * Steps remainderGameTime down and shows it as m:ss, for example 125 becomes 124 and shows
	 * "2:04". The text turns yellow in the last 60 s. In the last 30 s it is yellow on odd seconds
	 * and red on even ones.
	 */
	public void updateGameTimer() {
		String gmSec;
		String gmMin;
		if (remainderGameTime > 0) {
			remainderGameTime--;

			if (remainderGameTime % 60 < 10) {
				gmSec = "0" + remainderGameTime % 60;
			} else {
				gmSec = "" + remainderGameTime % 60;
			}

			if (remainderGameTime / 60 < 1) {
				gmMin = "0";
			} else {
				gmMin = "" + remainderGameTime / 60;
			}
			// if there is only 30 seconds left in the game, flash red every
			// second

			if (remainderGameTime <= 30 && remainderGameTime % 2 == 1) {
				gameTimerTV.setTextColor(Color.YELLOW);
			} else if (remainderGameTime <= 30) {
				gameTimerTV.setTextColor(Color.RED);
			} else if (remainderGameTime <= 60) {
				gameTimerTV.setTextColor(Color.YELLOW);
			}
			gameTimerTV.setText("Game Countdown: " + gmMin + ":" + gmSec);

		} else {
			// When the game clock hits zero, at least TOTAL_PICS - 1 = 4 pictures are needed.
			if (picsTaken < TOTAL_PICS - 1) {
				paparazziTV
						.setText("You haven't taken enough pictures in time, you're FIRED!");
				inGame = false;
				lost = true;
			} else {
				paparazziTV
						.setText("Just in the nick of time, you got the pictures in!");
				inGame = false;
				won = true;
			}
		}

	}

	/**
	 * Same m:ss format for the current lead, for example 180 becomes 179 and shows "2:59".
	 */
	public void updatePicTimer() {
		String sec;
		String min;
		if (secondsLeft > 0) {
			secondsLeft--;

			if (secondsLeft % 60 < 10) {
				sec = "0" + secondsLeft % 60;
			} else {
				sec = "" + secondsLeft % 60;
			}

			if (secondsLeft / 60 < 1) {
				min = "0";
			} else {
				min = "" + secondsLeft / 60;
			}
			// if there is only 30 seconds left for this picture, flash red every
			// second

			if (secondsLeft <= 30 && secondsLeft % 2 == 1) {
				picTimerTV.setTextColor(Color.YELLOW);
			} else if (secondsLeft <= 30) {
				picTimerTV.setTextColor(Color.RED);
			} else if (secondsLeft <= 60) {
				picTimerTV.setTextColor(Color.YELLOW);
			}
			picTimerTV.setText("Picture Countdown: " + min + ":" + sec);
		} else {
			// time for a new picture: move on to the next lead
			currentPicNum++;

			// vibrate the phone
			vibrate();
			// A gap of one between leads and pictures is tolerated and restarts the lead
			// countdown. A gap of two ends the game. With picsTaken at 0, the first expiry warns
			// and the second loses.
			if (currentPicNum - picsTaken <= 1) {
				paparazziTV.setText("You haven't taken a picture in time, miss one more and your fired! Move to the next lead quickly!");

				secondsLeft = SEC_BETWEEN_POSTS;

				// change the image displayed on the screen
				// throw a notification saying that a new lead has come through
				paparazzimainscreen.updateLeadPic(currentPicNum);

			} else if (currentPicNum - picsTaken > 1) {
				paparazziTV.setText("You haven't gotten pictures on enough of these leads! You're FIRED!");
				inGame = false;
				lost = true;
			}

		}

	}

	/**
	 * Forces portrait again whenever a configuration change reaches this activity.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * numOfPics is incremented before the name is built, and it starts at 1, so captures go to
	 * last2.jpg, last3.jpg and so on. The upload button rebuilds the same path from numOfPics, so
	 * it always posts the latest capture.
	 */
	private void takePhoto() {
		// display the take picture intent
		nextPic();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		outputFileUri = Uri.fromFile(lastPic);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * Names the next capture, last<n>.jpg, as lastPic.
	 */
	private void nextPic() {
		numOfPics++;
		lastPic = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/last" + numOfPics + ".jpg");
	}

	public void initializePrimitives() {
		// Each lead gets SEC_BETWEEN_POSTS = 180 seconds.
		secondsLeft = SEC_BETWEEN_POSTS;
		// 1 pic was taken during initialization
		numOfPics = 1;
	}

	void initializeWidgets() {
		paparazziTV = (TextView) findViewById(R.id.paparazzitext);
		picTimerTV = (TextView) findViewById(R.id.pictimertext);
		gameTimerTV = (TextView) findViewById(R.id.gametimertext);

		sheenBase = (ImageView) findViewById(R.id.sheenBase);
		paparazziIV = (ImageView) findViewById(R.id.paparazzispic);
		noiseOverlay = (ImageView) findViewById(R.id.overlayImage);

		latestPic = (ImageView) findViewById(R.id.latestpic);

		takePhotoBtn = (Button) findViewById(R.id.picbutton);
		uploadPhotoBtn = (Button) findViewById(R.id.uploadbtn);
		noisyButton = (Button) findViewById(R.id.noisy);
		snapPhotoBtn = (Button) findViewById(R.id.takepicbtn);
		cvFrame = (FrameLayout) findViewById(R.id.cvframe);

		// take a picture!
		takePhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});

		// upload the last picture taken
		uploadPhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path must match the one takePhoto() gave the camera. The posted link is
				// tmpUploadLink, which GetUploadLinkTask sets just before it enables this button.
				PostPicTask task = new PostPicTask();
				task.execute(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/last"
						+ numOfPics
						+ ".jpg");
			}
		});

		noisyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.black_overlay);
				Bitmap bmBase = BitmapFactory.decodeResource(getResources(),
						R.drawable.charlie_sheen);
				viewNoisyPic(bm, bmBase);
			}
		});
		snapPhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// snaps a still from the preview into the next picture file
				cv.camera.takePicture(null, null, new Camera.PictureCallback() {
					public void onPictureTaken(byte[] data, Camera camera) {
						nextPic();
						try {
							FileOutputStream out = new FileOutputStream(lastPic);
							out.write(data);
							out.close();
						} catch (IOException e) {
							paparazziTV.setText("Picture was not taken");
							return;
						}
						camera.startPreview();
						picsTaken++;
						new GetUploadLinkTask().execute();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK fetches a new upload link. Any other result leaves the link and the
		// button as they were.
		// It also gives the picture's number back.
		if (requestCode == TAKE_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				picsTaken++;
				new GetUploadLinkTask().execute();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				numOfPics--;
				paparazziTV.setText("Picture was not taken");
			} else {
				numOfPics--;
				paparazziTV.setText("Picture was not taken");
			}
		}
	}

	/* CALL THIS METHOD TO VIBRATE THE PHONE */
	public void vibrate() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(500);
	}

	public void tazed() {
		Toast.makeText(getContext(), "Oh no, security found you and you have been tazed!", Toast.LENGTH_LONG).show();
		vibrate();
	}

	/**
	 * Builds a noise overlay from bitmapIn in 4x4 blocks. Each block takes its top-left pixel's
	 * colour with alpha lowered by a random 0..254. The result is then scaled to baseBM's size.
	 */
	public void viewNoisyPic(Bitmap bitmapIn, Bitmap baseBM) {

		int widthB = baseBM.getWidth();
		int heightB = baseBM.getHeight();

		int width = bitmapIn.getWidth();
		int height = bitmapIn.getHeight();

		// create an empty mutable bitmap of the same size
		Bitmap bitmapOut = Bitmap
				.createBitmap(width, height, bitmapIn.getConfig());

		Random randGenerator = new Random();
		int upperBound = 255;

		int alphaAdjust;
		// for each chunk in the image
		for (int i = 0; i < width; i += noiseChunkSize) {
			for (int j = 0; j < height; j += noiseChunkSize) {
				int p = bitmapIn.getPixel(i, j);

				// one random alpha adjustment per chunk
				alphaAdjust = randGenerator.nextInt(upperBound);

				int a = Color.alpha(p);
				int r = Color.red(p);
				int g = Color.green(p);
				int b = Color.blue(p);

				// now put them all together for color
				a -= alphaAdjust;

				// Alpha is not clamped, so a negative value wraps in the top byte. For example,
				// 100 - 110 = -10 packs as alpha 246.
				int finalPix = (a << 24) | (r << 16) | (g << 8) | b;

				// change all of the pixels in the chunk to the adjusted value
				for (int h = 0; h < noiseChunkSize; h++) {
					for (int k = 0; k < noiseChunkSize; k++) {
						// Clips the last partial block when width or height is not a multiple of
						// 4.
						if ((i + h < width) && (j + k < height)) {
							bitmapOut.setPixel(i + h, j + k, finalPix);
						}
					}
				}
			}
		}

		// resize the overlay before putting it on the screen

		bitmapOut = Bitmap.createScaledBitmap(bitmapOut, widthB, heightB, true);

		// put the image as the overlay
		noiseOverlay.setImageBitmap(bitmapOut);

	}

	public void onOrientationChanged(float azimuth, float pitch, float roll) {

		orientAText.setText(String.valueOf(azimuth));
		orientPText.setText(String.valueOf(pitch));
		orientRText.setText(String.valueOf(roll));

	}

	@Override
	public void onTopUp() {
		Toast.makeText(this, "TOP", Toast.LENGTH_SHORT).show();
		// 4 is View.INVISIBLE and 0 is View.VISIBLE, so only top-up hides the overlay.
		noiseOverlay.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBottomUp() {
		Toast.makeText(this, "BOTTOM", Toast.LENGTH_SHORT).show();
		noiseOverlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRightUp() {
		Toast.makeText(this, "RIGHT", Toast.LENGTH_SHORT).show();
		noiseOverlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLeftUp() {
		Toast.makeText(this, "LEFT", Toast.LENGTH_SHORT).show();
		noiseOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static Context getContext() {
		return CONTEXT;
	}


	/**
	 * Posts the file at filePath[0] to tmpUploadLink off the UI thread. On success onPostExecute
	 * shows "upload complete", restarts the lead countdown and disables the button. A failed
	 * upload cancels the task, so onCancelled shows "upload failed" and the button stays enabled.
	 */
	public class PostPicTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... filePath) {

			try {
				MKIRLUtils.MultipartPostPic(filePath[0], tmpUploadLink);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(false);
			}

			return null;
		}

		@Override
		protected void onCancelled(Void v) {
			paparazziTV.setText("upload failed");
		}

		@Override
		protected void onPostExecute(Void v) {
			paparazziTV.setText("upload complete");
			secondsLeft = SEC_BETWEEN_POSTS;
			uploadPhotoBtn.setEnabled(false);
		}
	}

	/**
	 * Fetches the upload link off the UI thread. On a protocol or I/O error the returned link
	 * stays empty, and onPostExecute still stores it and enables the button.
	 */
	public class GetUploadLinkTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... unused) {
			// Create a new HttpClient
			HttpClient httpclient = new DefaultHttpClient();

			// Prepare a request object
			HttpGet httpget = new HttpGet(UPLOAD_LINK);
			String tempUploadLink = "";
			HttpResponse response;
			try {
				// Execute the request
				response = httpclient.execute(httpget);

				tempUploadLink = MKIRLUtils.httpResponseToString(response);
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}

			return tempUploadLink;
		}

		@Override
		protected void onPostExecute(String responseAsStr) {
			tmpUploadLink = responseAsStr;
			uploadPhotoBtn.setEnabled(true);
		}
	}

	/**
	 * picNum 0 to 4 select a lead image, and any other value shows the default. updatePicTimer
	 * calls this after currentPicNum++, so its first call passes 1.
	 */
	public void updateLeadPic(int picNum) {
		// change the image possible depending oin the pic number this is on

		// vibrate
		vibrate();
		// throw a notification saying a new pic arrived
		Toast toast = Toast
				.makeText(
						this,
						"New lead received, another one of those awful pictures from Charlie",
						Toast.LENGTH_LONG);
		toast.show();

		// change the image

		switch (picNum) {
		case 0:
			sheenBase.setImageResource(R.drawable.paparazzi_pic1);

			break;
		case 1:

			sheenBase.setImageResource(R.drawable.paparazzi_pic2);
			break;
		case 2:

			sheenBase.setImageResource(R.drawable.paparazzi_pic3);
			break;
		case 3:

			sheenBase.setImageResource(R.drawable.paparazzi_pic4);
			break;
		case 4:

			sheenBase.setImageResource(R.drawable.paparazzi_pic5);
			break;
		default:
			sheenBase.setImageResource(R.drawable.charlie_sheen);
			break;
		}

	}

	/**
	 * Added to cvFrame after the camera view, so it draws on top of the preview.
	 */
	class DrawOnTop extends View {
		public DrawOnTop(Context context) {
			super(context);
		}

		protected void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			canvas.drawText("", 10, 10, paint);
			super.onDraw(canvas);
		}

	}

}
