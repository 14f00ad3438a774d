package com.midetro.iling.comm.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class CompressUtils {

    /**
     * Shrinks the bitmap by ratio in each side until its PNG form is at most 32 KB (the limit of a
     * WeChat share thumbnail).
     */
    public static Bitmap compress32(Bitmap bitmap, float ratio) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        do {
            bitmap = zoomImage(bitmap, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } while (out.size() > 32 * 1024);
        return bitmap;
    }

    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
