/*
 * Drives PaparazziMainScreen through Robolectric. Each test builds the activity with a faked phone
 * number and an orientation sensor. It then advances the main looper's clock to run the game and
 * picture timers, plays the camera app and media provider to feed pictures in, and sends sensor
 * events through the sensor manager's shadow. The local GameServer answers the upload-link, upload
 * and blog requests, so it is started before every test. Tests that touch the network poll with
 * waitFor, because those results come back asynchronously. tick, sense, vibrating and waitFor are
 * also used by the other screen tests.
 */
package com.lanberen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PaparazziMainScreenTest {
	ActivityController<PaparazziMainScreen> controller;
	PaparazziMainScreen screen;
	SensorManager sensors;

	@Before
	public void start() throws Exception {
		GameServer.start();
		controller = Robolectric.buildActivity(PaparazziMainScreen.class);
		screen = controller.get();
		// The number has to be set before setup, because setup is where the screen reads it to
		// send its opening text.
		shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550101");
		sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		// A default orientation sensor has to exist before setup; without one,
		// OrientationManager's registerListener returns false and no events reach the screen.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		controller.setup();
	}

	@After
	public void stop() {
		// Some tests destroy the activity themselves, so it is destroyed here only if it is still
		// alive.
		if (!screen.isDestroyed()) {
			controller.destroy();
		}
	}

	/** The game timer ticks once on start, then once a second. */
	static void tick(int seconds) {
		// Robolectric's looper runs posted tasks only when idled. idleFor moves the fake clock
		// forward and runs every task that falls due, so tick(179) runs 179 one-second timer
		// steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 25 ms apart (about five seconds). Each pass idles the main looper
		// so that results posted back from background work are delivered. The final assert fails
		// the test if the condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean vibrating(Context context) {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	String nextActivity() {
		return PlayersTest.nextActivity(screen);
	}

	/** Plays the phone's media provider, which files the camera's output file under a content URI. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Whatever method is called, the answer holds the same content URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * The other operations return null or 0, so call is the only one that gives anything back.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Plays the camera app: writes the picture to the file that takePhoto named, then answers. */
	void takePhoto(int result, byte[] jpeg) throws Exception {
		// The provider is registered under the media store's authority before the click, so the
		// screen's media requests reach it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		screen.takePhotoBtn.performClick();
		Intent capture = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The bytes are written to lastPic, the file the screen named for the capture, before the
		// result arrives, so the screen finds them when it handles the result.
		Files.write(screen.lastPic.toPath(), jpeg);
		// The result is delivered with a null data intent, so the screen must rely on the file it
		// named rather than on returned data.
		shadowOf(screen).receiveResult(capture, result, null);
	}

	@Test
	public void startTextsOwnNumberAndLaysOutTabsAndCamera() {
		// Setup sent exactly one text, to the phone's own number, with no service center address.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5550101", sms.getDestinationAddress());
		assertNull(sms.getScAddress());
		assertEquals("Get me some pics of Sharlie Cheen!", sms.getText());
		for (String tab : new String[] { "tabCamera", "tabBlog", "tabOther" }) {
			assertNotNull(shadowOf(screen.getTabHost()).getSpecByTag(tab));
		}
		assertTrue(screen.cvFrame.getChildAt(0) instanceof CustomCameraView);
		// The camera view is the first of cvFrame's two children.
		assertEquals(2, screen.cvFrame.getChildCount());
		assertTrue(shadowOf(screen.gameTimer).hasStarted());
	}

	@Test
	public void startWithoutOwnNumberSendsNoText() {
		shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ActivityController<PaparazziMainScreen> other = Robolectric.buildActivity(PaparazziMainScreen.class).setup();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		other.destroy();
	}

	@Test
	public void gameCountdownTurnsYellowThenFlashes() {
		// The starting tick has already run, so 900 seconds shows as 899, that is 14:59.
		assertEquals("Game Countdown: 14:59", screen.gameTimerTV.getText().toString());
		// Setting remainderGameTime jumps ahead. One tick leaves 60 seconds, which is shown in
		// yellow.
		screen.remainderGameTime = 61;
		tick(1);
		assertEquals(Color.YELLOW, screen.gameTimerTV.getCurrentTextColor());
		// From 32, one tick leaves 31 (still yellow) and the next leaves 30, shown as 0:30 in red.
		// So red begins at 30 seconds.
		screen.remainderGameTime = 32;
		tick(1);
		assertEquals(Color.YELLOW, screen.gameTimerTV.getCurrentTextColor());
		tick(1);
		assertEquals("Game Countdown: 0:30", screen.gameTimerTV.getText().toString());
		assertEquals(Color.RED, screen.gameTimerTV.getCurrentTextColor());
	}

	@Test
	public void missedLeadWarnsThenSecondMissFires() {
		// 179 ticks after the starting tick, the 180-second picture countdown reads 0:00 but
		// nothing has fired yet. The miss is handled on the next tick.
		tick(179);
		assertEquals("Picture Countdown: 0:00", screen.picTimerTV.getText().toString());
		assertFalse(vibrating(screen));
		tick(1);
		assertTrue(screen.paparazziTV.getText().toString().startsWith("You haven't taken a picture in time"));
		assertTrue(vibrating(screen));
		assertEquals("New lead received, another one of those awful pictures from Charlie",
				ShadowToast.getTextOfLatestToast());
		// After a miss, the lead image changes to the second picture resource.
		assertEquals(R.drawable.paparazzi_pic2, shadowOf(screen.sheenBase.getDrawable()).getCreatedFromResId());
		// The next lead runs out 181 ticks later. That second miss fires the player, and one more
		// tick opens Lose.
		tick(181);
		assertEquals("You haven't gotten pictures on enough of these leads! You're FIRED!",
				screen.paparazziTV.getText().toString());
		tick(1);
		assertEquals(Lose.class.getName(), nextActivity());
	}

	@Test
	public void fourPicturesWinOnce() {
		// Four pictures with one second left: two ticks reach the end and show the win text, the
		// next tick opens Win, and five more ticks start nothing, so Win opens only once.
		screen.picsTaken = 4;
		screen.remainderGameTime = 1;
		tick(2);
		assertEquals("Just in the nick of time, you got the pictures in!", screen.paparazziTV.getText().toString());
		tick(1);
		assertEquals(Win.class.getName(), nextActivity());
		tick(5);
		assertNull(nextActivity());
	}

	@Test
	public void closingTheScreenStopsTheGame() {
		// Time is already out, so destroying the activity must stop the timer before it can open a
		// result screen.
		screen.remainderGameTime = 0;
		controller.pause().stop().destroy();
		tick(3);
		assertNull(nextActivity());
	}

	@Test
	public void threePicturesLose() {
		// Three pictures at time out are not enough, so Lose opens.
		screen.picsTaken = 3;
		screen.remainderGameTime = 0;
		tick(2);
		assertEquals(Lose.class.getName(), nextActivity());
	}

	@Test
	public void cameraResultCountsThePictureAndFetchesTheLink() throws Exception {
		// A cancelled capture leaves the count at 0. An OK capture counts the picture and fetches
		// the upload link, and the upload button is enabled once the local server's address
		// arrives.
		takePhoto(Activity.RESULT_CANCELED, new byte[0]);
		assertEquals("Picture was not taken", screen.paparazziTV.getText().toString());
		assertEquals(0, screen.picsTaken);

		takePhoto(Activity.RESULT_OK, new byte[] { 1 });
		assertEquals(1, screen.picsTaken);
		waitFor(() -> screen.uploadPhotoBtn.isEnabled());
		assertEquals(GameServer.UPLOAD_ADDRESS, screen.tmpUploadLink);
	}

	@Test
	public void uploadPostsTheLatestPicture() throws Exception {
		byte[] jpeg = { (byte) 0xff, (byte) 0xd8, 42, 0, 13, (byte) 0xff, (byte) 0xd9 };
		// These exact bytes are compared again after they go through the upload and the blog's
		// most_recent.
		takePhoto(Activity.RESULT_OK, jpeg);
		waitFor(() -> screen.uploadPhotoBtn.isEnabled());
		tick(5);
		screen.uploadPhotoBtn.performClick();
		waitFor(() -> screen.paparazziTV.getText().toString().equals("upload complete"));
		// A successful upload resets the wait between posts to its full length and disables the
		// button.
		assertEquals(screen.SEC_BETWEEN_POSTS, screen.secondsLeft);
		assertFalse(screen.uploadPhotoBtn.isEnabled());
		// The blog's host is answered by the local GameServer, which returns the last uploaded
		// photo field.
		try (InputStream posted = new URL("http://blog.example/most_recent").openStream()) {
			assertArrayEquals(jpeg, posted.readAllBytes());
		}
	}

	@Test
	public void withNoServerTheUploadFails() throws Exception {
		// With the server stopped, the link fetch gives an empty link but the button is still
		// enabled. A failed upload then keeps the button enabled and does not reset the wait.
		GameServer.stop();
		try {
			takePhoto(Activity.RESULT_OK, new byte[] { 1 });
			waitFor(() -> screen.uploadPhotoBtn.isEnabled());
			assertEquals("", screen.tmpUploadLink);
			tick(5);
			screen.uploadPhotoBtn.performClick();
			waitFor(() -> screen.paparazziTV.getText().toString().equals("upload failed"));
			assertTrue(screen.secondsLeft < screen.SEC_BETWEEN_POSTS);
			assertTrue(screen.uploadPhotoBtn.isEnabled());
		} finally {
			// The server is restarted even when the test fails, so later tests find it running;
			// start does nothing if the server already runs.
			GameServer.start();
		}
	}

	@Test
	public void snapSavesTheNextPictureFromThePreview() throws Exception {
		// The preview surface must exist before the snap, so that the camera is open.
		CustomCameraViewTest.createSurface(screen.cv);
		screen.snapPhotoBtn.performClick();
		// A snapped picture is saved as last2.jpg and counted like a captured one, and it also
		// starts the link fetch.
		assertTrue(screen.lastPic.getPath().endsWith("/last2.jpg"));
		assertTrue(screen.lastPic.exists());
		assertEquals(1, screen.picsTaken);
		waitFor(() -> screen.uploadPhotoBtn.isEnabled());
	}

	@Test
	public void noisyButtonOverlaysNoiseOfTheLeadImagesSize() {
		screen.noisyButton.performClick();
		Bitmap overlay = ((BitmapDrawable) screen.noiseOverlay.getDrawable()).getBitmap();
		Bitmap lead = BitmapFactory.decodeResource(screen.getResources(), R.drawable.charlie_sheen);
		// The noise overlay's bitmap must have the same pixel size as the lead image.
		assertEquals(lead.getWidth(), overlay.getWidth());
		assertEquals(lead.getHeight(), overlay.getHeight());
	}

	/** Plays the phone's sensor of the given type: one event with these values. */
	static void sense(SensorManager sensors, int type, float... values) {
		// The event goes to every listener on this manager and is tagged with the manager's
		// default sensor of that type, which the test's setup must have added.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
	}

	void turn(float azimuth, float pitch, float roll) {
		sense(sensors, Sensor.TYPE_ORIENTATION, azimuth, pitch, roll);
	}

	@Test
	public void orientationShowsAnglesAndTopUpHidesTheOverlay() {
		// Pitch -70 is past -45, so the side is TOP. The three angles are shown as text, a TOP
		// toast appears and the overlay hides. Pitch 70 then gives BOTTOM and shows the overlay
		// again.
		turn(12f, -70f, 3f);
		assertEquals("12.0", ((android.widget.TextView) screen.findViewById(R.id.azText)).getText().toString());
		assertEquals("-70.0", ((android.widget.TextView) screen.findViewById(R.id.pitText)).getText().toString());
		assertEquals("3.0", ((android.widget.TextView) screen.findViewById(R.id.rText)).getText().toString());
		assertEquals("TOP", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, screen.noiseOverlay.getVisibility());
		turn(12f, 70f, 3f);
		assertEquals("BOTTOM", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.noiseOverlay.getVisibility());
	}

	@Test
	public void eachSideUpIsToldOncePerChange() {
		// Roll 60 and then roll 70 both mean LEFT, giving one toast. A level phone leaves the side
		// at LEFT, so roll -60 is a change to RIGHT, for two toasts in all.
		turn(0f, 0f, 60f);
		turn(0f, 10f, 70f);
		assertEquals("LEFT", ShadowToast.getTextOfLatestToast());
		turn(0f, 0f, 0f);
		turn(0f, 0f, -60f);
		assertEquals("RIGHT", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void tazedToastsAndVibrates() {
		// tazed is called directly, and it must both toast and start the vibrator.
		screen.tazed();
		assertEquals("Oh no, security found you and you have been tazed!", ShadowToast.getTextOfLatestToast());
		assertTrue(vibrating(screen));
	}
}
