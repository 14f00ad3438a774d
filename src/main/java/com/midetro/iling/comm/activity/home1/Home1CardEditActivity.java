/*
 * Lets the signed-in user edit their business card: name, sex, phone with a visibility flag,
 * email, signature and avatar. Company, department and position are shown here but lead to other
 * screens. initView fills the fields from the application-wide user info, and a GETMYCOMPANY
 * request fills the company label and the status that decides where a company tap goes. The avatar
 * path runs from the gallery or the camera, through a 1:1 crop, and ends with the cropped bitmap
 * stored as a string in mImgThString. Saving validates phone and email, posts the fields as JSON,
 * and on the UPDATEUSERINFO reply copies the server's values into the shared user info and closes
 * the screen.
 */
package com.midetro.iling.comm.activity.home1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.activity.mine.CompanyLessActivity;
import com.midetro.iling.comm.activity.mine.StaffEditActivity;
import com.midetro.iling.comm.bean.MeCorpDetailsBean;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.util.FileUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.util.UserPhotoObservable;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 名片编辑 com.midetro.iling.comm.activity.home1
 */
public class Home1CardEditActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnLeft;

	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;

	@ViewInject(R.id.home1cardedit_sum_layout)
	private RelativeLayout mRelayout;

	@ViewInject(R.id.home1cardedit_img_thumbnail)
	private ImageView mImgThumbnail;

	@ViewInject(R.id.home1cardedit_et_name)
	private EditText mEtName;

	@ViewInject(R.id.home1cardedit_rbt_man)
	private RadioButton mRbtMan;

	@ViewInject(R.id.home1cardedit_rbt_woman)
	private RadioButton mRbtWoman;

	@ViewInject(R.id.home1cardedit_et_phone_number)
	private EditText mEtPhNumber;

	@ViewInject(R.id.home1cardedit_ck_ispoen)
	private CheckBox mCkIsOpen;

	@ViewInject(R.id.home1cardedit_et_email)
	private EditText mEtMail;

	@ViewInject(R.id.home1cardedit_tv_company)
	private TextView mTvCompany;

	@ViewInject(R.id.home1cardedit_tv_department)
	private TextView mTvDepartment;

	@ViewInject(R.id.home1cardedit_tv_duty)
	private TextView mTvDuty;

	@ViewInject(R.id.home1cardedit_et_signture)
	private EditText mEtSignture;

	@ViewInject(R.id.home1cardedit_btn_sure)
	private Button mBtnSure;

	@ViewInject(R.id.home1cardedit_layout_upimg)
	private LinearLayout mLyUpimg;

	@ViewInject(R.id.home1cardedit_ly_duty)
	private RelativeLayout mReLyDuty;

	@ViewInject(R.id.home1cardedit_ly_department)
	private RelativeLayout mReLyDepartment;

	private PopupWindow mPowChangeImg;

	/**
	 * Holds the avatar to upload: it starts as the user's stored logo path and is replaced by the
	 * encoded cropped bitmap in getImageToView. Being static, its value is shared by every
	 * instance of this screen and outlives it.
	 */
	private static String mImgThString;
	/**
	 * These request codes tell onActivityResult which step returned: 0 is the gallery pick, 1 the
	 * camera shot and 2 the finished crop.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Name of the camera output file, placed in the external storage root by getImageUri and read
	 * back from there for cropping.
	 */
	private static final String IMAGE_FILE_NAME = "personalImage.jpg";

	private int sex = 0;// 0男1女
	private int isOpen = 0;// 0关闭手机号,1打开手机号
	private MeCorpDetailsBean meCorpBean;

	private HashMap<String, Object> mapParams;

	private RequestParams params;

	/**
	 * Both come from the GETMYCOMPANY reply and stay null until it arrives, so a company tap
	 * before then matches no branch and does nothing.
	 */
	private String status;
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home1_card_edit);
		ViewUtils.inject(this);
		// Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
		// it once an input gains focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 自动弹出键盘问题

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries the company and re-reads department and position each time the screen
		// returns, so values changed while another screen was on top show here. On first start
		// this repeats the request already made in initView.
		getMyCompany();
		mTvDepartment.setText(ILCApplication.sApp.getUserInfo()
				.getDepartName());
		mTvDuty.setText(ILCApplication.sApp.getUserInfo().getPosition());
	}

	@Override
	public void configActionBar() {

	}

	/**
	 * 初始化化控件及数据
	 */
	private void initView() {
		meCorpBean = new MeCorpDetailsBean();
		getMyCompany();
		// Each of these fields gets the touch listener that stops the parent from intercepting, so
		// drags reach the field's own scrolling.
		mEtMail.setOnTouchListener(new MyEditOnTouchListener());
		mEtSignture.setOnTouchListener(new MyEditOnTouchListener());
		mEtName.setOnTouchListener(new MyEditOnTouchListener());
		mTvCompany.setMovementMethod(new ScrollingMovementMethod());
		mTvCompany.setOnTouchListener(new MyEditOnTouchListener());
		mTvDepartment.setMovementMethod(new ScrollingMovementMethod());
		mTvDepartment.setOnTouchListener(new MyEditOnTouchListener());
		mTvDuty.setMovementMethod(new ScrollingMovementMethod());
		mTvDuty.setOnTouchListener(new MyEditOnTouchListener());
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setText(getResources().getText(R.string.text_back));
		mTvTitle.setText("名片编辑");
		// Man is the default, matching sex = 0; it is replaced only when the stored sex is exactly
		// 男 or 女.
		mRbtMan.setChecked(true);
		mImgThString = ILCApplication.sApp.getUserInfo().getLogoPath();
		BitmapAsset.displayImg(this, mImgThumbnail, ILCApplication.sApp
				.getUserInfo().getLogo(), R.drawable.img_thumbnail_default);
		if (ILCApplication.sApp.getUserInfo().getSex() != null) {
			if (ILCApplication.sApp.getUserInfo().getSex().equals("男")) {
				mRbtMan.setChecked(true);
				sex = 0;
			} else if (ILCApplication.sApp.getUserInfo().getSex().equals("女")) {
				mRbtWoman.setChecked(true);
				sex = 1;
			}
		}
		// The stored flag string "0" or "1" sets both the checkbox and isOpen. Any other value
		// leaves the checkbox at its layout default, and on save isOpen is recomputed from the
		// checkbox anyway.
		if (ILCApplication.sApp.getUserInfo().getMobileOpenFlg() != null) {
			if (ILCApplication.sApp.getUserInfo().getMobileOpenFlg()
					.equals("0")) {
				mCkIsOpen.setChecked(false);
				isOpen = 0;
			} else if (ILCApplication.sApp.getUserInfo().getMobileOpenFlg()
					.equals("1")) {
				mCkIsOpen.setChecked(true);
				isOpen = 1;
			}
		}
		if (ILCApplication.sApp.getUserInfo().getName() != null) {
			mEtName.setText(ILCApplication.sApp.getUserInfo().getName());
		}
		if (ILCApplication.sApp.getUserInfo().getEmail() != null) {
			mEtMail.setText(ILCApplication.sApp.getUserInfo().getEmail());
		}
		if (ILCApplication.sApp.getUserInfo().getMobile() != null) {
			mEtPhNumber.setText(ILCApplication.sApp.getUserInfo().getMobile());
		}
		if (ILCApplication.sApp.getUserInfo().getSignature() != null) {
			mEtSignture.setText(ILCApplication.sApp.getUserInfo()
					.getSignature());
		}
		if (ILCApplication.sApp.getUserInfo().getDepartName() != null) {
			mTvDepartment.setText(ILCApplication.sApp.getUserInfo()
					.getDepartName());
		}
		if (ILCApplication.sApp.getUserInfo().getPosition() != null) {
			mTvDuty.setText(ILCApplication.sApp.getUserInfo().getPosition());
		}
	}

	/**
	 * 全部点击的监听
	 * 
	 * @param v
	 */
	@OnClick({ R.id.home1cardedit_img_thumbnail, R.id.home1cardedit_rbt_man,
			R.id.home1cardedit_rbt_woman, R.id.home1cardedit_tv_company,
			R.id.home1cardedit_tv_department, R.id.home1cardedit_tv_duty,
			R.id.home1cardedit_btn_sure, R.id.layout_topbar_btn_left })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.home1cardedit_img_thumbnail:
			showPopThImg();
			break;
		case R.id.home1cardedit_rbt_man:
			sex = 0;
			break;
		case R.id.home1cardedit_rbt_woman:
			sex = 1;
			break;
		case R.id.home1cardedit_tv_company:
			// The branch follows the status from the company reply. Status 1 stores the bean's id
			// as the user's corpId and opens the company detail with its corpId. Status 2 forwards
			// the raw data JSON, and status 3 opens the same screen with no extras.
			if ("1".equals(status)) {
				Bundle b = new Bundle();
				ILCApplication.sApp.getUserInfo().setCorpId(meCorpBean.getId());
				b.putString("companyId", meCorpBean.getCorpId());
				b.putBoolean("isMyCompany", true);
				startNextActivity(b, CompanyActivity.class);
			} else if ("2".equals(status)) {
				Bundle b = new Bundle();
				b.putString("data", data);
				LogUtils.e(status);
				startNextActivity(b, CompanyLessActivity.class);
			} else if ("3".equals(status)) {
				startNextActivity(null, CompanyLessActivity.class);
			}
			break;
		case R.id.home1cardedit_tv_department:
		case R.id.home1cardedit_tv_duty:
			// Only users whose creator or admin flag is "1" may open staff editing; others get a
			// toast. Both flags are dereferenced here, so they must be non-null.
			if (!ILCApplication.sApp.getUserInfo().getCreatorFlg()
					.equals("1")
					&& !ILCApplication.sApp.getUserInfo().getAdminFlg()
							.equals("1")) {
				showToast("只有管理员有此权限");
				return;
			}
			Bundle bundleDePo = new Bundle();
			bundleDePo
					.putString("staffId", ILCApplication.sApp.getUserInfo()
							.getId());
			startNextActivity(bundleDePo, StaffEditActivity.class);
			break;
		case R.id.home1cardedit_btn_sure:
			if (!mCkIsOpen.isChecked()) {
				isOpen = 0;
			} else {
				isOpen = 1;
			}
			// check returns true when a field is rejected, so the request is built only when it
			// returns false.
			if (!check()) {
				mapParams = new HashMap<String, Object>();
				params = new RequestParams();
				mapParams.put("name", mEtName.getText().toString());
				mapParams.put("sex", sex);
				mapParams.put("mobile", mEtPhNumber.getText().toString());
				mapParams.put("mobileOpenFlag", isOpen);
				mapParams.put("email", mEtMail.getText().toString());
				// Department and position are taken from the shared user info, not from the text
				// views, which only display them on this screen.
				mapParams.put("departName", ILCApplication.sApp.getUserInfo()
						.getDepartName());
				mapParams.put("position", ILCApplication.sApp.getUserInfo()
						.getPosition());
				mapParams.put("signature", mEtSignture.getText().toString());
				params.addBodyParameter("userid", ILCApplication.sApp
						.getUserInfo().getId());
				// The image is sent only when it differs from the stored logo path, that is, after
				// a new crop replaced mImgThString. An unchanged avatar adds no imgs parameter.
				if (mImgThString != null
						&& !mImgThString.equals(ILCApplication.sApp.getUserInfo()
								.getLogoPath())) {
					params.addBodyParameter("imgs", mImgThString);
				}
				// Everything except userid and imgs travels as one JSON string in the info
				// parameter, and the reply arrives in requestCallBack as UPDATEUSERINFO.
				params.addBodyParameter("info", mGson.toJson(mapParams));
				LogUtils.i("传递：" + mGson.toJson(mapParams));
				sendRequest(params, RequestType.UPDATEUSERINFO);
			}
			break;
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		}
	}

	/**
	 * Posts only the user id; requestCallBack handles the reply under GETMYCOMPANY.
	 */
	private void getMyCompany() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
				.getId());
		sendRequest(params, RequestType.GETMYCOMPANY);
	}

	/**
	 * 校验部分信息(手机、邮箱信息)
	 * 
	 * @return
	 */
	private boolean check() {
		// A phone must be 11 digits: 1, then one of 3, 5, 7 or 8, then nine more. For example,
		// 13812345678 matches, while 12812345678 and an empty field do not.
		String phoneCheck = "[1][3578]\\d{9}";
		Pattern regex = Pattern.compile(phoneCheck);
		Matcher matcher = regex.matcher(mEtPhNumber.getText().toString());
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(mEtMail.getText().toString());
		// Any phone text that fails the pattern, including an empty field, shows the toast and
		// returns true.
		if (!(mEtPhNumber.getText() == null
				&& mEtPhNumber.getText().toString().equals("") || matcher
					.matches())) {
			showToast("请输入正确的手机号");
			return true;
		}
		// Email is optional: an empty field passes, and only non-empty text has to match the
		// pattern.
		if (((mEtMail.getText() != null && !mEtMail.getText().toString()
				.equals("")) && !m.matches())) {
			showToast("请输入正确的邮箱");
			return true;
		}
		return false;
	}

	/**
	 * 弹出更换头像
	 */
	private void showPopThImg() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_pop_camera, null);
		RelativeLayout relativeLayout;
		relativeLayout = (RelativeLayout) view
				.findViewById(R.id.relative_dialog);
		Button firstButton = (Button) view.findViewById(R.id.addpic_bot_btn1);
		Button secButton = (Button) view.findViewById(R.id.addpic_bot_btn2);
		Button thirdButton = (Button) view.findViewById(R.id.addpic_bot_btn3);
		// The popup is built once and kept in mPowChangeImg, so later calls only show it again at
		// the bottom of the root layout. The background drawable together with outside-touchable
		// lets a tap outside the popup dismiss it.
		if (mPowChangeImg == null) {
			mPowChangeImg = new PopupWindow(this);
			mPowChangeImg.setBackgroundDrawable(new BitmapDrawable());
			mPowChangeImg.setTouchable(true);
			mPowChangeImg.setOutsideTouchable(true);
			mPowChangeImg.setContentView(view);
			mPowChangeImg.setWidth(LayoutParams.MATCH_PARENT);
			mPowChangeImg.setHeight(LayoutParams.WRAP_CONTENT);
			mPowChangeImg.setAnimationStyle(R.style.MyDialog);
		}

		mPowChangeImg.showAtLocation(mRelayout, Gravity.BOTTOM, 0, 0);
		mPowChangeImg.update();

		// 从相册中由图库得到图片
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				overridePendingTransition(R.anim.enter_righttoleft,
						R.anim.exit_righttoleft);
				mPowChangeImg.dismiss();
			}
		});
		// 通过照相获取图像
		secButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Without an SD card no output URI is given, so there is no file to read back. In
				// that case onActivityResult shows a storage toast instead of cropping.
				if (CommonTools.hasSdcard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							getImageUri());
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				overridePendingTransition(R.anim.enter_righttoleft,
						R.anim.exit_righttoleft);

				mPowChangeImg.dismiss();
			}
		});
		thirdButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPowChangeImg.dismiss();
			}
		});
		relativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPowChangeImg.dismiss();
			}
		});
	}

	/**
	 * Always points at the same fixed file, so each new camera photo overwrites the previous one.
	 */
	private Uri getImageUri() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are dropped for all three steps. The gallery branch reads
		// data.getData() directly, so it relies on the picker returning an Intent.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				reSizePhoto(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (CommonTools.hasSdcard()) {
					reSizePhoto(getImageUri());
				} else {
					Toast.makeText(this, "未找到存储卡！", Toast.LENGTH_LONG).show();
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

	@SuppressLint("NewApi")
	public void reSizePhoto(Uri uri) {
		// On API 19 and above, document URIs from the picker are resolved to a file path and
		// rebuilt as a Uri before they are handed to the crop action.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(this, uri)) {
			String path = ImageService.getPath(this, uri);
			uri = FileUtils.pathToUri(path);
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// x:y=1:1
		intent.putExtra("aspectY", 1);
		// The crop output is 300 by 300 pixels. With return-data set to true, the result comes
		// back as a bitmap in the extras under "data", which getImageToView reads.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		overridePendingTransition(R.anim.enter_righttoleft,
				R.anim.exit_righttoleft);
	}

	/**
	 * Shows the cropped bitmap, encodes it into mImgThString for the next save, and notifies the
	 * photo observers right away, before anything is uploaded.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mImgThumbnail.setImageBitmap(photo);
			mImgThString = CommonTools.bitMapToString(photo);
			UserPhotoObservable.getInstance().notifyPhotoChanged(photo);
		}
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		LogUtils.i("我的名片" + dataJson);
		switch (type) {
		case UPDATEUSERINFO:// 修改我的信息（页面关闭）
			// Copies the server's returned values over the shared user info, so the next initView
			// shows what the server stored, and then closes the screen. Department and position
			// are left as they were.
			UserBean bean = mGson.fromJson(dataJson, UserBean.class);
			ILCApplication.sApp.getUserInfo().setName(bean.getName());
			ILCApplication.sApp.getUserInfo().setLogo(bean.getLogo());
			ILCApplication.sApp.getUserInfo().setLogoPath(bean.getLogoPath());
			ILCApplication.sApp.getUserInfo().setSex(bean.getSex());
			ILCApplication.sApp.getUserInfo().setMobile(bean.getMobile());
			ILCApplication.sApp.getUserInfo().setMobileOpenFlg(
					bean.getMobileOpenFlg());
			ILCApplication.sApp.getUserInfo().setEmail(bean.getEmail());
			ILCApplication.sApp.getUserInfo().setSignature(bean.getSignature());
			onBackPressed();
			break;
		case GETMYCOMPANY:
			LogUtils.e(dataJson);
			// Gson parses the numbers in an untyped map as doubles, so serialising data again
			// turns a numeric applyStatus of 0 into 0.0. The checks below accept both forms.
			HashMap<String, Object> map = mGson.fromJson(dataJson,
					HashMap.class);
			status = map.get("status").toString();
			data = mGson.toJson(map.get("data"));
			meCorpBean = mGson.fromJson(data, MeCorpDetailsBean.class);
			// Status 1 shows the company name only when a corpId is present. Status 2 shows a
			// pending or rejected label depending on applyStatus, and status 3 shows not joined.
			// Any other value leaves the label unchanged.
			if (status.equals("1")) {
				if (meCorpBean.getCorpId() != null) {
					mTvCompany.setText(meCorpBean.getName());
				}

			} else if (status.equals("2")) {
				if (meCorpBean.getApplyStatus().equals("0")
						|| meCorpBean.getApplyStatus().equals("0.0")) {
					mTvCompany.setText("（认证审核中）");
				} else if (meCorpBean.getApplyStatus().equals("2")
						|| meCorpBean.getApplyStatus().equals("2.0")) {
					mTvCompany.setText("（认证未通过）");
				}

			} else if (status.equals("3")) {
				mTvCompany.setText("未加入企业");
			}
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// Failures are only logged, so a failed save leaves the screen open with the user's edits
		// in place.
		LogUtils.i(error);
	}

	/**
	 * Asks the parent chain not to intercept the current gesture, so the field can scroll its own
	 * text. It returns false so the view still handles the event normally.
	 */
	private class MyEditOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}

	}
}
