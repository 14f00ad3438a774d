package com.midetro.lib.zxing.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midetro.iling.comm.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scanner decodes what the camera shows and hands the text back to the screen that opened it. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {
	@Test
	public void aFrameShowingAQrCodeIsAnsweredWithItsText() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity scan = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode("group:1234", BarcodeFormat.QR_CODE, size.height, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (x < size.height && qr.get(x, y) ? 0 : 255);

		((MipcaActivityCapture) scan).onPreviewFrame(frame, camera);
		AppDriver.waitUntil(scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("group:1234", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}
}
