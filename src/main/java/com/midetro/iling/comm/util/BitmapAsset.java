package com.midetro.iling.comm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片显示。Each view shows its default picture at once; the picture at url is loaded on a
 * worker thread and set only if the view still wants that url (list rows are reused). A view that
 * is not an ImageView (CompanyLessActivity passes a TextView) gets the picture as background.
 */
public class BitmapAsset {

    private static final ExecutorService sLoader = Executors.newFixedThreadPool(3);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** url each view waits for; used on the main thread only */
    private static final Map<View, String> sWanted = new WeakHashMap<View, String>();

    public static void displayImg(Context context, final View view, final String url, int defaultRes) {
        sWanted.put(view, url);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(defaultRes);
        } else {
            view.setBackgroundResource(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        sLoader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = getImage(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || !url.equals(sWanted.get(view))) {
                            return;
                        }
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(result);
                        } else {
                            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), result));
                        }
                    }
                });
            }
        });
    }

    public static Bitmap getImage(String url) throws IOException {
        return ImageService.byteToBitmap(ImageService.getImage(url));
    }
}
