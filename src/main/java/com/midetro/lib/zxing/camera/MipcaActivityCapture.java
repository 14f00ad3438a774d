/*
 * Runs the scan screen. The surface callback and the permission result both call openCamera, which
 * proceeds only once the surface is valid and the permission is granted. Frames arrive through a
 * one-shot preview callback and are decoded on the decode HandlerThread. A failed decode re-arms
 * the callback on the UI thread, while decoded text becomes the activity result and finishes the
 * activity. closeCamera runs when the surface goes and again in onDestroy, which also stops the
 * decode thread.
 */
package com.midetro.lib.zxing.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.midetro.lib.R;

/**
 * 扫码: shows the camera preview, decodes frames in a background thread and returns RESULT_OK
 * with the scanned text in the extra "result".
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder holder;
	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// When permission is missing, the camera opens from onRequestPermissionsResult after the
		// grant, not from surfaceCreated.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as when the request is interrupted, counts as a refusal and
		// finishes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void openCamera() {
		// Both surfaceCreated and the permission result call this, so the null check stops a
		// second open. A valid surface is needed to preview onto.
		if (camera != null || holder.getSurface() == null || !holder.getSurface().isValid()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// This turns only the displayed preview to portrait. Frames passed to onPreviewFrame
			// keep the sensor orientation, which is why decoding also tries a turned copy.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.startPreview();
			// Only the next frame is delivered, so decode work never piles up; each failed decode
			// re-arms the callback.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				int w = size.width, h = size.height;
				Result result = decode(data, w, h);
				if (result == null) {
					// the preview is shown turned by 90 degrees: try the turned frame for bar codes
					byte[] turned = new byte[w * h];
					for (int y = 0; y < h; y++) {
						for (int x = 0; x < w; x++) {
							// Maps pixel (x, y) of the w×h luminance plane to row x, column h-1-y
							// of an h×w image, a quarter turn. With w 4 and h 3, pixel (0,0) lands
							// at index 2.
							turned[x * h + h - 1 - y] = data[y * w + x];
						}
					}
					result = decode(turned, h, w);
				}
				final String text = result == null ? null : result.getText();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							setResult(RESULT_OK, new Intent().putExtra("result", text));
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
						}
					}
				});
			}
		});
	}

	private Result decode(byte[] data, int width, int height) {
		try {
			// The whole frame is the scan area, and only its first width*height bytes are read as
			// luminance.
			return reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (Exception e) {
			// Not-found and every other decode failure give null, which the caller treats as try
			// again.
			return null;
		} finally {
			// Resets the reader after every attempt, including between the plain and turned tries.
			reader.reset();
		}
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		// Ends the decode looper along with the activity.
		decodeThread.quit();
		super.onDestroy();
	}
}
