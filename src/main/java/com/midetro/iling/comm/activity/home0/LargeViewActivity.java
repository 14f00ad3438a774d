/*
 * Shows one image full-screen in a ViewPager and lets the user save it to a folder. initView reads
 * the "path" extra and hands it to getBitmap, which loads the image on a worker thread or falls
 * back to the bundled default drawable. zoom then scales the bitmap to the screen width and posts
 * it as message 1 to handler. handler runs on the main thread, puts the bitmap into the single
 * ZoomImageView and only then installs the pager adapter. The save button turns the view's drawing
 * cache into a PNG through FileUtils.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.midetro.iling.comm.R;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CompressUtils;
import com.midetro.iling.comm.util.FileUtils;
import com.midetro.iling.comm.view.ZoomImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 大图浏览
 *
 * @包名：com.midetro.iling.comm.activity.home0
 */

public class LargeViewActivity extends AutoLayoutActivity {
	@ViewInject(R.id.viewpager_largeview)
	private ViewPager mLviewpager;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mbtn_left;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mbtn_right;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	private final static String TAG = "LargeViewActivity";
	private String mImgPath;// 图片地址
	/**
	 * Last bitmap produced by zoom; it is the object that is sent to handler.
	 */
	private Bitmap bitmap;// 图片bitmap
	/**
	 * The only page view: handler fills it, the adapter shows it and save reads its drawing cache.
	 */
	private ZoomImageView img1;
	private ArrayList<ZoomImageView> zoomView;
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views that zoom's worker thread must not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				img1.setImageBitmap((Bitmap) msg.obj);
				zoomView.add(img1);
				// The adapter is created only after the bitmap arrives, so the pager stays empty
				// until loading ends, and getCount follows zoomView, which holds img1 once.
				mLviewpager.setAdapter(new PagerAdapter() {
					@Override
					public Object instantiateItem(ViewGroup container, int position) {
						container.addView(img1);
						return img1;
					}

					@Override
					public void destroyItem(ViewGroup container, int position, Object object) {
						// Takes the entry at this position out of zoomView and detaches that view
						// from the container.
						container.removeView(zoomView.remove(position));
					}

					@Override
					public boolean isViewFromObject(View arg0, Object arg1) {
						return arg0 == arg1;
					}

					@Override
					public int getCount() {
						return zoomView.size();
					}

				});
				Log.e(TAG, "设置图片背景成功");
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_show_big);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		img1 = new ZoomImageView(getApplicationContext());
		zoomView = new ArrayList<ZoomImageView>();
		mbtn_left.setVisibility(View.VISIBLE);
		mbtn_left.setText("返回");
		mbtn_right.setVisibility(View.VISIBLE);
		mbtn_right.setText("保存");
		mTvTitle.setText("大图浏览");
		// The "path" extra may be null; getBitmap then shows the default drawable.
		mImgPath = getIntent().getExtras().getString("path");
		getBitmap(mImgPath);
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_topbar_btn_left:
				this.finish();
				break;
			case R.id.layout_topbar_btn_right:
				save();
				break;
			default:
				break;
		}
	}
	/**
	 * 保存到相册
	 */
	private void save() {
		// The drawing cache must be enabled before getDrawingCache can return a bitmap of what
		// img1 currently shows.
		img1.setDrawingCacheEnabled(true);
		Bitmap cache = img1.getDrawingCache();
		// When no cache bitmap is available, caching is switched off again here, because the end
		// of the method is not reached.
		if (cache == null) {
			img1.setDrawingCacheEnabled(false);
			Toast.makeText(LargeViewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap obmp = Bitmap.createBitmap(cache);
		try {
			long index = System.currentTimeMillis();
			// The file name is "图片", the current time in milliseconds and ".png", for example
			// 图片1700000000000.png, in the "/大图浏览/" folder.
			FileUtils.saveImageBitmap(LargeViewActivity.this, obmp, "/大图浏览/", "图片" + index++ + ".png");
			Toast.makeText(LargeViewActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(LargeViewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
		}
		// Reached after both success and IOException, so the cache is always released once a
		// bitmap was obtained.
		img1.setDrawingCacheEnabled(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 获取图片bitmap
	 *
	 * @param mImgPath
	 */
	private void getBitmap(final String mImgPath) {
		// A null path skips the thread and decodes the default drawable on the calling thread, but
		// the result still reaches the view through zoom and handler.
		if (mImgPath != null) {
			new Thread() {
				public void run() {
					try {
						Bitmap mbitmap = BitmapAsset.getImage(mImgPath);
						// A null result from BitmapAsset, like any exception below, falls back to
						// R.drawable.supply_default.
						if (mbitmap == null) {
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.supply_default);
							zoom(bitmap);
						} else {
							zoom(mbitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.supply_default);
						zoom(bitmap);
					}
				}

			}.start();
		} else {
			Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.supply_default);
			zoom(mbitmap);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("TAG", "onResume");
	}

	/**
	 * 缩放图片 传递到handler
	 *
	 * @param bitmap1
	 */
	private void zoom(Bitmap bitmap1) {
		Message msg = new Message();
		// Only images wider than the screen are scaled, and never enlarged. For a 1080-pixel-wide
		// screen and a 2160×1440 bitmap, the target is 1080 × (1080 / 2160 × 1440) = 1080×720,
		// which keeps the aspect ratio.
		if (bitmap1.getWidth() > getWindowManager().getDefaultDisplay().getWidth()) {
			int setwidth = getWindowManager().getDefaultDisplay().getWidth();
			int bitmapwidth = bitmap1.getWidth();
			int bitmapheight = bitmap1.getHeight();
			bitmap = CompressUtils.zoomImage(bitmap1, setwidth, (float) 1.0 * setwidth / bitmapwidth * bitmapheight);
		} else {
			bitmap = bitmap1;
		}
		msg.what = 1;
		msg.obj = bitmap;
		// sendMessage hands the bitmap to the main thread, because zoom may run on the worker
		// thread from getBitmap.
		handler.sendMessage(msg);
	}

}
