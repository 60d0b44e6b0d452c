/*
 * Checks that CustomCameraView drives the camera from its surface's lifecycle under Robolectric.
 * Creating and sizing the surface must open the camera, attach the holder as the preview display,
 * pick a supported preview size, set JPEG pictures and rotation 90, and start the preview.
 * Destroying the surface must release the camera. createSurface plays the system's part and is
 * reused by PaparazziMainScreenTest.
 */
package com.lanberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
public class CustomCameraViewTest {

	/** Plays the phone's side: the view's surface comes and is sized. */
	static FakeSurfaceHolder createSurface(CustomCameraView view) {
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// Every registered callback hears of the creation first, as it would from a real
			// surface, and only then the size change below.
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(ImageFormat.JPEG, 480, 640);
		return holder;
	}

	@Test
	public void surfaceOpensSetsUpAndReleasesTheCamera() {
		CustomCameraView view = new CustomCameraView(RuntimeEnvironment.getApplication());
		FakeSurfaceHolder holder = createSurface(view);

		// The test reads view.camera directly, so the field must stay visible to this package.
		Camera camera = view.camera;
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		Camera.Parameters params = camera.getParameters();
		assertTrue(params.getSupportedPreviewSizes().contains(params.getPreviewSize()));
		assertEquals(ImageFormat.JPEG, params.getPictureFormat());
		assertEquals("90", params.get("rotation"));
		assertTrue(shadowOf(camera).isPreviewing());

		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertTrue(shadowOf(camera).isReleased());
	}
}
