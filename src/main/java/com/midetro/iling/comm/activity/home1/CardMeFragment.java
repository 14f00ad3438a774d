/*
 * Shows the user's own business card, lets them send it to a friend list, and lets them replace
 * the avatar with a cropped photo from the gallery or camera that is then uploaded. The host
 * activity must first pass the user through onArticleSelected. After that, each onResume fills the
 * views from that user through initdata. An avatar tap opens a popup whose buttons start the
 * gallery or camera. onActivityResult passes the picked image to a 300×300 crop, and
 * getImageToView shows the result and calls WebRequest. requestCallBack then stores the user the
 * server returns. The static animCount is shared by every instance, so the entrance animation
 * plays only on the first initdata since the last onDestroy.
 */
package com.midetro.iling.comm.activity.home1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.FriendListActivity02;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.interfaces.OnArticleSelectedListener;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.util.FileUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.util.UserPhotoObservable;
import com.midetro.iling.comm.view.RectRoundView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CardMeFragment extends BaseFragment implements
		OnArticleSelectedListener, OnClickListener {

	/**
	 * The six animations are loaded by setAnimation and used by the handler, so they stay null
	 * until setAnimation has run.
	 */
	private Animation animTop;
	private Animation animBottom;
	private Animation animBl;
	private Animation animLb;
	private Animation animLr;
	private Animation animRl;

	/**
	 * These request codes tell onActivityResult which started activity has returned: camera, crop
	 * or gallery.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * The camera writes its full-size photo to this file under the external storage root, and
	 * reSizePhoto reads it back from there.
	 */
	private static final String IMAGE_FILE_NAME = "personalImage.jpg";
	/**
	 * Holds the cropped photo in the string form made by CommonTools.bitMapToString and is sent as
	 * the imgs parameter; being static, it is shared by all instances.
	 */
	private static String mImgThString;
	/**
	 * Once set, initdata shows this bitmap in place of the stored logo, so the new avatar stays
	 * visible across resumes.
	 */
	private Bitmap mCroppedPhoto;

	@ViewInject(R.id.layout_fragment_me)
	private RelativeLayout mMeLayout;
	@ViewInject(R.id.home1_card_me_img_head)
	private RectRoundView mImgHead;
	@ViewInject(R.id.tv_home1_card_me_signture_tag)
	private TextView mTvSigTag;
	/**
	 * Carries the same view id as mImgHead, so both fields are bound to the one avatar view.
	 */
	@ViewInject(R.id.home1_card_me_img_head)
	private ImageView mImgThumbnail;
	@ViewInject(R.id.home1_card_me_tv_company)
	private TextView mTvCompany;
	@ViewInject(R.id.home1_card_me_tv_duty)
	private TextView mTvDuty;
	@ViewInject(R.id.home1_card_me_tv_email)
	private TextView mTvEmail;
	@ViewInject(R.id.home1_card_me_tv_industry)
	private TextView mTvIndustry;
	@ViewInject(R.id.home1_card_me_tv_name)
	private TextView mTvName;
	@ViewInject(R.id.home1_card_me_phone_number)
	private TextView mTvPhoneNumber;
	@ViewInject(R.id.home1_card_me_tv_signture)
	private TextView mTvSignature;
	@ViewInject(R.id.img_home1_card_me_industry_tag)
	private ImageView mImgIndustryTag;
	@ViewInject(R.id.img_home1_card_me_email_tag)
	private ImageView mImgEmailTag;
	@ViewInject(R.id.card_me_phone_tag)
	private ImageView mImgPhoneTag;
	@ViewInject(R.id.home1_card_me_img_tab)
	private ImageView mImgTab;
	@ViewInject(R.id.btn_home1_card_me_send)
	private Button mBtnSendCard;

	/**
	 * A value of -1 means the entrance animation has not run yet; initdata raises it to 0 after
	 * starting it, and onDestroy resets it.
	 */
	private static int animCount = -1;
	/**
	 * These codes must match the case 0 and case 1 labels in the handler.
	 */
	private int ANIM_RIGHT_LEFT = 0;
	private int ANIM_SCALE = 1;
	@ViewInject(R.id.home1_card_me_layout_all)
	private LinearLayout mLyCardBrief;
	private PopupWindow mPowChangeImg;
	private UserBean userBean;
	private OnArticleSelectedListener mAfInteractionListener;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home1_card_me, container, false);
		// The injection must happen before onResume calls initdata, because the view fields are
		// null until then; it also wires the @OnClick handler.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The card is refilled on every resume, so profile changes made on other screens show when
		// the user returns.
		initdata();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting the shared counter makes the next created instance play the entrance animation
		// again.
		animCount = -1;
	}

	@Override
	protected void initdata() {
		// A fragment restored with a rebuilt card screen has no user until the screen loads it.
		if (userBean == null)
			return;
		// The cropped photo wins. Otherwise the sex "男" gets the male placeholder, any other
		// non-empty sex gets the female one, and a null or empty sex falls back to the male
		// placeholder.
		if (mCroppedPhoto != null) {
			mImgHead.setImageBitmap(mCroppedPhoto);
		} else if (userBean.getSex() != null && !userBean.getSex().equals("")) {
			if (userBean.getSex().equals("男")) {
				BitmapAsset.displayImg(getActivity(), mImgHead,
						userBean.getLogo(), R.drawable.profile_man);
			} else {
				BitmapAsset.displayImg(getActivity(), mImgHead,
						userBean.getLogo(), R.drawable.profile_woman);
			}
		} else {
			BitmapAsset.displayImg(getActivity(), mImgHead, userBean.getLogo(),
					R.drawable.profile_man);
		}

		Log.d("倒转图片", String.valueOf(userBean.getLogo()));
		// The scrolling movement lets long text scroll inside the TextView, and the touch listener
		// keeps the parent from taking that scroll gesture.
		mTvSignature.setMovementMethod(new ScrollingMovementMethod());
		mTvSignature.setOnTouchListener(new MyEditOnTouchListener());
		mTvCompany.setMovementMethod(new ScrollingMovementMethod());
		mTvCompany.setOnTouchListener(new MyEditOnTouchListener());
		// An alpha of 190 out of 255 leaves the card background about 75% opaque.
		mLyCardBrief.getBackground().setAlpha(190);
		mTvCompany.setText(userBean.getCorpName());
		// For example, department "Sales" with position "Manager" gives "Sales-Manager". A
		// department alone gives "Sales", and neither gives empty text.
		if (userBean.getPosition() != null && !userBean.getPosition().equals("")) {
			mTvDuty.setText(userBean.getDepartName() + "-"
					+ userBean.getPosition());
		} else if (userBean.getDepartName() != null && !userBean.getDepartName().equals("")) {
			mTvDuty.setText(userBean.getDepartName());
		} else {
			mTvDuty.setText("");
		}
		mTvEmail.setText(userBean.getEmail());
		mTvIndustry.setText(userBean.getIndustry());
		mTvName.setText(userBean.getName());
		mTvPhoneNumber.setText(userBean.getMobile());
		mTvSignature.setText(userBean.getSignature());
		// The company logo view is hidden entirely when no logo path is set.
		if (userBean.getCorpLogoPath() != null
				&& !userBean.getCorpLogoPath().equals("")) {
			mImgTab.setVisibility(View.VISIBLE);
			BitmapAsset.displayImg(getActivity(), mImgTab,
					userBean.getCorpLogoPath(), R.drawable.companylogo_default);
		}else{
			mImgTab.setVisibility(View.GONE);
		}
		// Only the first call since animCount was reset plays the entrance; later calls just clear
		// animations on the field views.
		if (animCount < 0) {
			startAnimation();
			animCount++;
		} else {
			stopAnimation();
		}
	}

	/**
	 * The fields are hidden so they do not appear before their delayed slide-in; handler message 0
	 * makes them visible again.
	 */
	private void startAnimation() {
		mTvCompany.setVisibility(View.GONE);
		mTvName.setVisibility(View.GONE);
		mTvDuty.setVisibility(View.GONE);
		mTvEmail.setVisibility(View.GONE);
		mTvIndustry.setVisibility(View.GONE);
		mTvPhoneNumber.setVisibility(View.GONE);
		mTvSignature.setVisibility(View.GONE);
		mTvSigTag.setVisibility(View.GONE);
		mImgIndustryTag.setVisibility(View.GONE);
		mImgEmailTag.setVisibility(View.GONE);
		mImgPhoneTag.setVisibility(View.GONE);
		setAnimation();

	}

	/**
	 * Only the text fields and tag icons are cleared here; the send button, card panel, avatar and
	 * logo are left as they are.
	 */
	private void stopAnimation() {
		mTvName.clearAnimation();
		mImgEmailTag.clearAnimation();
		mImgIndustryTag.clearAnimation();
		mImgPhoneTag.clearAnimation();
		mTvSigTag.clearAnimation();
		mTvPhoneNumber.clearAnimation();
		mTvCompany.clearAnimation();
		mTvDuty.clearAnimation();
		mTvEmail.clearAnimation();
		mTvIndustry.clearAnimation();
		mTvSignature.clearAnimation();
	}

	/**
	 * animBl and animLb load the same resource as separate instances, so the avatar and logo each
	 * run their own. The button and card start at once, the fields follow after 500 ms, and the
	 * avatar and logo scale 1000 ms after that, about 1.5 s in all.
	 */
	private void setAnimation() {
		animBl = AnimationUtils.loadAnimation(getActivity(),
				R.anim.card_scale_big_to_little);
		animLb = AnimationUtils.loadAnimation(getActivity(),
				R.anim.card_scale_big_to_little);
		animBottom = AnimationUtils.loadAnimation(getActivity(),
				R.anim.card_bottom_to_top);
		animTop = AnimationUtils.loadAnimation(getActivity(),
				R.anim.card_top_to_bottom);
		animLr = AnimationUtils.loadAnimation(getActivity(),
				R.anim.card_view_in_left);
		animRl = AnimationUtils.loadAnimation(getActivity(),
				R.anim.card_view_in_right);
		mBtnSendCard.startAnimation(animTop);
		mLyCardBrief.startAnimation(animBottom);
		handler.sendEmptyMessageDelayed(ANIM_RIGHT_LEFT, 500);
	}

	@Override
	@OnClick(value = { R.id.home1_card_me_img_head, R.id.btn_home1_card_me_send })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home1_card_me_img_head:
			showPopThImg();
			break;
		case R.id.btn_home1_card_me_send:
			// A card with no name is refused. Otherwise the bundle describes the share card, and
			// description01 joins name and position with a full-width space.
			if (userBean.getName() == null || userBean.getName().equals("")) {
				showToast("请先完善信息");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("title", "个人名片");
				bundle.putString("jumpId", "");
				bundle.putString("imgUrl", userBean.getLogo());
				bundle.putString("description01", userBean.getName() + "　"
						+ userBean.getPosition());
				bundle.putString("description02", userBean.getCorpName());
				bundle.putString("description03", "");
				bundle.putString("tag", "customCard");
				bundle.putString("typeCard", "1");
				startNextActivity(bundle, FriendListActivity02.class);
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected View onBindContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// onCreateView builds the layout itself, so this hook supplies no view.
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement the listener, the failed cast is rethrown
			// with a message naming the host.
			mAfInteractionListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void onArticleSelected(HashMap<String, Object> peopleId) {
		// The user arrives under the key "userbean"; if it is absent, userBean becomes null and
		// initdata returns early.
		userBean = (UserBean) peopleId.get("userbean");
		LogUtils.i("我的名片：" + mGson.toJson(userBean));

	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void onArticleSelectCommand(int command) {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		// The parsed user takes the password of the currently stored user before replacing it in
		// the application, and the host activity gets RESULT_OK with type 2.
		case UPDATEUSERINFO:// 更新用户信息
			try {
				UserBean userInfo = mGson.fromJson(dataJson, UserBean.class);
				userInfo.setPwd(ILCApplication.sApp.getUserInfo().getPwd());
				ILCApplication.sApp.setUserInfo(userInfo);
				Intent data = new Intent();
				data.putExtra("type", 2);
				getActivity().setResult(Activity.RESULT_OK, data);
			} catch (Exception e) {

			}
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {

	}
// 头像
	private void showPopThImg() {
		View contentView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_pop_camera, null);
		RelativeLayout rlDialog = (RelativeLayout) contentView
				.findViewById(R.id.relative_dialog);
		Button btnAlbum = (Button) contentView.findViewById(R.id.addpic_bot_btn1);
		Button btnCamera = (Button) contentView.findViewById(R.id.addpic_bot_btn2);
		Button btnCancel = (Button) contentView.findViewById(R.id.addpic_bot_btn3);
		// The popup and its content are set up only on the first call, and later calls reuse the
		// same window.
		if (mPowChangeImg == null) {
			mPowChangeImg = new PopupWindow(getActivity());
			// PopupWindow needs a background drawable for outside touches to dismiss it, so an
			// empty one is set.
			mPowChangeImg.setBackgroundDrawable(new BitmapDrawable());
			mPowChangeImg.setTouchable(true);
			mPowChangeImg.setOutsideTouchable(true);
			mPowChangeImg.setContentView(contentView);
			mPowChangeImg.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPowChangeImg.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置动画
			mPowChangeImg.setAnimationStyle(R.style.MyDialog);
		}
		// The popup is anchored to the bottom of the fragment's root layout at full width.
		mPowChangeImg.showAtLocation(mMeLayout, Gravity.BOTTOM, 0, 0);
		mPowChangeImg.update();
		btnAlbum.setOnClickListener(new OnClickListener() {
			// 从图册中选择图片
			@Override
			public void onClick(View v) {
				// 打开图库进行选择
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery
						.setAction(Intent.ACTION_GET_CONTENT);
				// The picked image's URI comes back in the result data under IMAGE_REQUEST_CODE.
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				getActivity().overridePendingTransition(
						R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				mPowChangeImg.dismiss();
			}
		});

		btnCamera.setOnClickListener(new OnClickListener() {
			// 打开相机获取图片
			@Override
			public void onClick(View v) {
				// 判断存储卡是否可以用，可用进行存储
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The output file is requested only when storage is available; without it,
				// onActivityResult shows a toast instead of cropping.
				if (CommonTools.hasSdcard()) {
					intentFromCapture.putExtra(
							MediaStore.EXTRA_OUTPUT,
							getImageUri());
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				getActivity().overridePendingTransition(
						R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				mPowChangeImg.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPowChangeImg.dismiss();
			}
		});

		// Tapping the area of the popup outside the buttons dismisses it.
		rlDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPowChangeImg.dismiss();
			}
		});
	}

	private Uri getImageUri() {
		// The same fixed file is used for every capture, so each new photo overwrites the last.
		return Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), IMAGE_FILE_NAME));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				reSizePhoto(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (CommonTools.hasSdcard()) {
					// The camera result is read from the fixed file written by the capture, not
					// from the returned data.
					reSizePhoto(getImageUri());
				} else {
					Toast.makeText(getActivity(), "未找到存储卡！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 * @param uri
	 */
	@SuppressLint("NewApi")
	public void reSizePhoto(Uri uri) {
		// On API 19 and later, a document URI from the picker is turned into a file path and back
		// into a URI before it is handed to the crop activity.
		if (Build.VERSION.SDK_INT >= 19) {
			if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
				String imagePath = ImageService.getPath(getActivity(), uri);
				uri = FileUtils.pathToUri(imagePath);
			}
		}
		// The crop is square (1:1) with 300×300 output, and return-data puts the bitmap in the
		// result extras under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		getActivity().overridePendingTransition(R.anim.enter_righttoleft,
				R.anim.exit_righttoleft);
	}

	private void getImageToView(Intent data) {
		// With no extras the crop result is ignored and nothing changes.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mImgThumbnail.setImageBitmap(photo);
			mCroppedPhoto = photo;
			// The photo is kept as a string for upload, observers are told about the new photo,
			// and WebRequest("") keeps the stored nickname.
			mImgThString = CommonTools.bitMapToString(photo);
			UserPhotoObservable.getInstance().notifyPhotoChanged(photo);
			WebRequest("");
		}
	}

	/**
	 * 上传头像链接
	 * @param nickname
	 */
	private void WebRequest(String nickname) {
		// The request sends the user id, an info JSON built from the stored user, and the image
		// string. The response arrives in requestCallBack as UPDATEUSERINFO.
		RequestParams params = new RequestParams();
		UserBean userInfo = ILCApplication.sApp.getUserInfo();
		params.addBodyParameter("userid", userInfo.getId());
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", userInfo.getName());

		if (nickname.equals("")) {
			map.put("nickname", userInfo.getNickname());
		} else {
			map.put("nickname", nickname);
		}
		// A null sex or "男" is sent as "0", and any other value as "1".
		if (userInfo.getSex() == null || userInfo.getSex().equals("男")) {
			map.put("sex", "0");
		} else {
			map.put("sex", "1");
		}
		map.put("mobile", userInfo.getMobile());
		map.put("mobileOpenFlag", userInfo.getMobileOpenFlg());
		map.put("email", userInfo.getEmail());
		map.put("departName", userInfo.getDepartName());
		map.put("position", userInfo.getPosition());
		map.put("signature", userInfo.getSignature());
		map.put("corpLogoPath", userInfo.getCorpLogoPath());
		params.addBodyParameter("info", mGson.toJson(map));

		// An empty image string is turned into null before it is added as the imgs parameter.
		if ("".equals(mImgThString)) {
			mImgThString = null;
		}
		params.addBodyParameter("imgs", mImgThString);
		sendRequest(params, RequestType.UPDATEUSERINFO);
	}

	/**
	 * Message 0 shows the fields, slides the name and tag icons in one way with animLr and the
	 * values the other way with animRl, then queues message 1 after 1000 ms. Message 1 scales the
	 * avatar and company logo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTvCompany.setVisibility(View.VISIBLE);
				mTvDuty.setVisibility(View.VISIBLE);
				mTvEmail.setVisibility(View.VISIBLE);
				mTvIndustry.setVisibility(View.VISIBLE);
				mTvPhoneNumber.setVisibility(View.VISIBLE);
				mTvSignature.setVisibility(View.VISIBLE);
				mTvName.setVisibility(View.VISIBLE);
				mTvSigTag.setVisibility(View.VISIBLE);
				mImgIndustryTag.setVisibility(View.VISIBLE);
				mImgEmailTag.setVisibility(View.VISIBLE);
				mImgPhoneTag.setVisibility(View.VISIBLE);

				mTvName.startAnimation(animLr);
				mImgEmailTag.startAnimation(animLr);
				mImgIndustryTag.startAnimation(animLr);
				mImgPhoneTag.startAnimation(animLr);
				mTvSigTag.startAnimation(animLr);
				mTvPhoneNumber.startAnimation(animRl);

				mTvCompany.startAnimation(animRl);
				mTvDuty.startAnimation(animRl);
				mTvEmail.startAnimation(animRl);
				mTvIndustry.startAnimation(animRl);
				mTvSignature.startAnimation(animRl);

				handler.sendEmptyMessageDelayed(ANIM_SCALE, 1000);

				break;
			case 1:

				mImgHead.startAnimation(animLb);
				mImgTab.startAnimation(animBl);
				break;

			default:
				break;
			}
		};
	};

		private class MyEditOnTouchListener implements View.OnTouchListener {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// This stops ancestors from intercepting the touch so the TextView can scroll, and
				// returning false lets the view still handle the event normally.
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		}

}
