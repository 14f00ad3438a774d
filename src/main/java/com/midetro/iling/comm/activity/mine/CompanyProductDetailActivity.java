package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.FriendListActivity02;
import com.midetro.iling.comm.bean.ProductDetailBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CompressUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.view.DialogActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public class CompanyProductDetailActivity extends BaseAutoActivity {
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;

	@ViewInject(R.id.topbar)
	private RelativeLayout mLlTopbar;

	@ViewInject(R.id.txt_name_detail)
	private TextView mTvName;

	@ViewInject(R.id.txt_category_detail)
	private TextView mTvType;

	@ViewInject(R.id.txt_model_detail)
	private TextView mTvModel;

	@ViewInject(R.id.txt_introduce_detail)
	private TextView mTvInreoduce;

	@ViewInject(R.id.txt_number_detail)
	private TextView mTvNumber;

	@ViewInject(R.id.txt_price_detail)
	private TextView mTvPrice;

	@ViewInject(R.id.txt_stock_detail)
	private TextView mTvStock;

	@ViewInject(R.id.img_product_detail_logo)
	private ImageView mImgLogo;

	@ViewInject(R.id.btn_view)
	private Button mBtnView;

	@ViewInject(R.id.txt_company_name_detail)
	private TextView mTvCompanyName;

	@ViewInject(R.id.txt_number_view)
	private TextView mTvViewNumber;
	@ViewInject(R.id.ll_view)
	private LinearLayout mLlView;

	@ViewInject(R.id.txt_number_favor)
	private TextView mTvFavorNumber;

	private Context mContext = null;

	private boolean isMyProduct = false;

	private String followFlg = "1";

	private String shareUrl = "http://share.example/";

	private int followNum = 0;

	private final LinkedList<String> mPendingFollowFlg = new LinkedList<String>();

	byte[] btBit = null;

	Bitmap bitmap;

	public static float sDensity;
	public static int sWidth;
	public static int sHeight;

	private ProductDetailBean mProduct;

	private String productId;

	private boolean isFormCompany = false;
	static final int CODE_PRODUCT_EDIT = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_product_detail);
		ViewUtils.inject(this);
		mContext = CompanyProductDetailActivity.this;
		productId = getIntent().getStringExtra("id");
		try {
			// A missing extra gives false. The catch also falls back to false if reading the extra
			// throws.
			isFormCompany = getIntent().getBooleanExtra("isFormCompany", false);
		} catch (Exception e) {
			isFormCompany = false;
		}
		init();
		getDisplayMetrics();
	}

	private void init() {
		mTvTitle.setText(getResources().getString(R.string.title_activity_company_product_detail));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnMore.setVisibility(View.VISIBLE);
		mBtnMore.setBackgroundResource(R.drawable.more);
		mBtnView.setVisibility(View.VISIBLE);
		WebRequest();
	}

	@OnClick({ R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right, R.id.btn_view })
	public void Onclick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.layout_topbar_btn_right:
			showPopupWindow();
			break;
		case R.id.btn_view:
			// When this screen was opened from a company page, going back returns there instead of
			// stacking another CompanyActivity.
			if (isFormCompany) {
				finish();
			} else if (mProduct != null) {
				Bundle b = new Bundle();
				b.putBoolean("isMyCompany", false);
				b.putString("companyId", mProduct.getCorpId());
				startNextActivity(b, CompanyActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showPopupWindow() {
		mBtnMore.setBackground(getResources().getDrawable(R.drawable.more_fa));
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_productinfo, null);
		// The popup is half the screen width. sWidth is set by getDisplayMetrics in onCreate, so
		// the metrics must be read before any popup is shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, sWidth / 2, LayoutParams.WRAP_CONTENT, true);

		LinearLayout ll_follow = (LinearLayout) contentView.findViewById(R.id.ll_follow);
		LinearLayout ll_resend = (LinearLayout) contentView.findViewById(R.id.ll_resend);
		LinearLayout ll_share = (LinearLayout) contentView.findViewById(R.id.ll_share);

		ImageView imgFollow = (ImageView) contentView.findViewById(R.id.image_follow);
		final TextView txtFollow = (TextView) contentView.findViewById(R.id.txt_follow);

		if (isMyProduct) {
			imgFollow.setBackground(getResources().getDrawable(R.drawable.edit));
			txtFollow.setText(getResources().getString(R.string.btn_txt_edit));
		} else {
			if (ILCApplication.sApp.isLogin()) {
				if (followFlg.equals("1")) {
					txtFollow.setText("关注");
				} else {
					txtFollow.setText("取消关注");
				}
			} else {
				// A logged-out user always sees "follow". Tapping it opens login instead of
				// sending a request.
				txtFollow.setText("关注");
			}
		}

		ll_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (isMyProduct) {
					Bundle b = new Bundle();
					b.putBoolean("isNewCreate", false);
					b.putSerializable("ProductBean", mProduct);
					startNextActivityForResult(b, CompanyProductEditActivity.class, CODE_PRODUCT_EDIT);
				} else {
					if (ILCApplication.sApp.isLogin()) {
						WebFollowRequest();
						// WebFollowRequest has already sent the flag as it was before this toggle,
						// so "1" went out as a follow and "0" as an unfollow. Swapping these two
						// steps would invert the request.
						if (followFlg.equals("1")) {
							followFlg = "0";
							txtFollow.setText("取消关注");
						} else {
							followFlg = "1";
							txtFollow.setText("关注");
						}
					} else {
						startNextActivity(null, LogActivity.class);
					}
				}
			}
		});

		ll_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mProduct == null) {
					popupWindow.dismiss();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", "产品推广");
				bundle.putString("imgUrl", mProduct.getLogo());
				bundle.putString("description01", mProduct.getName());
				bundle.putString("description02", mProduct.getDescript());
				bundle.putString("description03", "");
				bundle.putString("tag", "customProduct");
				bundle.putString("jumpId", mProduct.getId());
				bundle.putString("typeCard", "1");// 卡片类型, 1为产品卡片
				startNextActivity(bundle, FriendListActivity02.class);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mProduct == null) {
					popupWindow.dismiss();
					return;
				}
				Bundle bundleShare = new Bundle();
				bundleShare.putIntArray("plats", new int[] { 0, 1, 4, });
				bundleShare.putString("imgUrl", mProduct.getLogo());
				bundleShare.putString("htmlUrl", shareUrl);
				bundleShare.putString("title", "来自示例应用的产品分享");
				bundleShare.putString("description", mProduct.getName());
				// btBit is filled by MyAsyncTask after the detail loads, so it stays null if
				// sharing opens before the download finishes.
				bundleShare.putByteArray("imgbytes", btBit);
				startNextActivity(bundleShare, DialogActivity.class);
				overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// 添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		// Without it, setOutsideTouchable has no effect there.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];
		mLlTopbar.getLocationOnScreen(location);
		popupWindow.setAnimationStyle(R.style.PopupAnimationCard);
		// With NO_GRAVITY the coordinates are absolute screen positions. The popup is placed at
		// the bottom-right corner of the top bar.
		popupWindow.showAtLocation(mLlTopbar, Gravity.NO_GRAVITY, location[0] + mLlTopbar.getWidth(), location[1] + mLlTopbar.getHeight());

	}

	private class poponDismissListener implements PopupWindow.OnDismissListener {
		@SuppressLint("NewApi")
		@Override
		public void onDismiss() {
			mBtnMore.setBackground(getResources().getDrawable(R.drawable.more));
		}
	}

	/**
	 * Request Product detail
	 */
	private void WebRequest() {
		RequestParams params = new RequestParams();
		String userId = "";
		// Without a login the request sends an empty user id, so the server cannot report a follow
		// state.
		if (ILCApplication.sApp.isLogin()) {
			userId = ILCApplication.sApp.getUserInfo().getId();
		}
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("id", productId);
		sendRequest(params, RequestType.PRODUCTDETAIL);
	}

	/**
	 * 关注与取消关注产品网络请求
	 */
	private void WebFollowRequest() {
		if (ILCApplication.sApp.isLogin()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", ILCApplication.sApp.getUserInfo().getId());
			map.put("productId", productId);
			map.put("flType", "3");
			params.addBodyParameter("info", mGson.toJson(map));
			params.addBodyParameter("flg", followFlg);
			mPendingFollowFlg.add(followFlg);
			sendRequest(params, RequestType.ONFOLLOW);
		} else {
			showToast("请先登录");
		}
	}

	@Override
	public void configActionBar() {

	}

	@Override
	@SuppressLint("NewApi")
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case PRODUCTDETAIL:
			LogUtils.i(dataJson);
			try {
				mProduct = mGson.fromJson(dataJson, ProductDetailBean.class);
				// The server reports isFollow "1" when the user already follows. followFlg holds
				// the opposite: "1" means not followed (the next tap follows), "0" means followed
				// (the next tap unfollows).
				if (mProduct != null && mProduct.getIsFollow() != null && mProduct.getIsFollow().equals("1")) {
					followFlg = "0";
				} else {
					followFlg = "1";
				}
				initData();

				// A null mProduct gets past initData but throws here, and that also ends in the
				// data error toast.
				shareUrl = shareUrl + "circle/product!list.action?id=" + mProduct.getId();
				new MyAsyncTask().execute(mProduct.getLogo());
			} catch (Exception e) {
				showToast(getResources().getString(R.string.data_error));
			}
			break;
		// 关注业务
		case ONFOLLOW:
			showToast(dataJson);
			// Each response takes the flag its request sent, so "1" here means the follow went
			// through and the count goes up. followNum starts from the parsed follow count in
			// initData, or 0 if that was empty.
			if ("1".equals(mPendingFollowFlg.poll())) {
				mTvFavorNumber.setText(String.valueOf(++followNum));
			} else {
				mTvFavorNumber.setText(String.valueOf(--followNum));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		if (type == RequestType.ONFOLLOW) {
			mPendingFollowFlg.poll();
		}
	}

	private class MyAsyncTask extends AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null && result.length != 0) {
				// Integer division sets the threshold at 33 KB. 33,791 bytes gives 32 and is kept
				// as is. 33,792 bytes gives 33 and is compressed.
				if ((result.length / 1024) > 32) {
					// 图片大于32K压缩
					bitmap = CompressUtils.compress32(ImageService.byteToBitmap(result), 3);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					btBit = baos.toByteArray();
					// The bitmap is only needed until it is encoded into btBit, so it is recycled
					// right away.
					bitmap.recycle();

				} else {
					btBit = result;
				}
			} else {
				// An empty or failed download leaves btBit null, and sharing then passes null
				// image bytes.
				btBit = null;
			}
			cancel(true);
		}

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] bt = null;
			try {
				bt = ImageService.getImage(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bt;
		}

	}

	@SuppressLint("NewApi")
	private void initData() {

		if (mProduct != null) {
			// View and follow counts, and editing, are only for an admin of the company that owns
			// the product. For other users the counts are still set below, but the container keeps
			// its layout visibility.
			if (ILCApplication.sApp.isLogin() && mProduct.getCorpId() != null && mProduct.getCorpId().equals(ILCApplication.sApp.getUserInfo().getCorpId())) {
				if (ILCApplication.sApp.getUserInfo().getAdminFlg().equals("1")) {
					isMyProduct = true;
					mLlView.setVisibility(View.VISIBLE);
					mTvViewNumber.setText(mProduct.getBrowseCount());
					mTvFavorNumber.setText(mProduct.getFollowCount());
				}
			}
			// Touch事件
			mTvInreoduce.setOnTouchListener(new MyEditOnTouchListener());
			mTvName.setText(mProduct.getName());
			mTvType.setText(mProduct.getType());
			mTvNumber.setText(mProduct.getNumber());
			mTvPrice.setText(mProduct.getPrice());
			mTvModel.setText(mProduct.getModel());
			mTvStock.setText(mProduct.getAmout() + "");
			mTvInreoduce.setText(mProduct.getDescript());
			mTvCompanyName.setText(mProduct.getCorp());
			mTvViewNumber.setText(mProduct.getBrowseCount());
			mTvFavorNumber.setText(mProduct.getFollowCount());
			if (mProduct.getFollowCount() != null && !mProduct.getFollowCount().equals("")) {
				// A non-numeric follow count throws here. The exception is caught in
				// requestCallBack, which shows the data error toast and skips the logo, the share
				// link and the image download.
				followNum = Integer.parseInt(mProduct.getFollowCount());
			}
			BitmapAsset.displayImg(this, mImgLogo, mProduct.getLogo(), R.drawable.productinfo_bg);
		}
	}

	private class MyEditOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// This stops the scrolling parent from taking the gesture, so the introduction text
			// can scroll by itself. Returning false leaves normal touch handling to the view.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	}

	/**
	 * Obtain the screen size
	 */
	private void getDisplayMetrics() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		sDensity = displayMetrics.density;
		int densityDpi = displayMetrics.densityDpi;
		sWidth = displayMetrics.widthPixels;
		sHeight = displayMetrics.heightPixels;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_PRODUCT_EDIT:
				// A successful edit reloads the detail so the fields and share data reflect the
				// saved product.
				WebRequest();
				break;

			default:
				break;
			}
		}
	}
}
