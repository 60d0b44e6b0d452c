/*
 * A surface view that shows a live camera preview driven by its surface callbacks. Creation opens
 * the camera and attaches the preview surface. A size change sets the preview size, JPEG picture
 * format and a 90-degree rotation, then starts the preview. Destruction stops and releases the
 * camera. The static fields are shared by all instances.
 */
package com.lanberen;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CustomCameraView extends SurfaceView {
	public volatile static float dir;
	public static SensorManager sensorMan;
	public volatile static float inclination;
	public volatile static float rollingZ;
	public static float aboveOrBelow;
	public volatile static float kFilteringFactor;

	Camera camera;
	SurfaceHolder previewHolder;
	
	float direction;

	int cvWidth = 200;
	int cvHeight = 200;
	
	public CustomCameraView(Context context) {
		super(context);

		// The three callbacks share the camera field, so surfaceChanged and surfaceDestroyed
		// depend on surfaceCreated having opened it first.
		SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				camera = Camera.open();
				try {
					camera.setPreviewDisplay(previewHolder);
				} catch (Exception e) {

				}
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				Camera.Parameters params = camera.getParameters();
				// 200x200 where the camera offers it, else the camera's first preview size
				Camera.Size size = camera.new Size(cvWidth, cvHeight);
				if (!params.getSupportedPreviewSizes().contains(size)) {
					size = params.getSupportedPreviewSizes().get(0);
				}
 				params.setPreviewSize(size.width , size.height);
				params.setPictureFormat(ImageFormat.JPEG);
			    
			    // Rotation is applied twice, once as the raw "rotation" parameter and once through
			    // setRotation, both to 90 degrees.
			    params.set( "rotation", 90 );
			    
			    params.setRotation(90);
				
				camera.setParameters(params);
				camera.startPreview();
			}

			public void surfaceDestroyed(SurfaceHolder holder) {

				camera.stopPreview();
				camera.release();
			}
		};

		previewHolder = getHolder();
		// Push-buffer surface type, which camera preview requires on older platform versions.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		previewHolder.addCallback(surfaceHolderListener);

	}
}
