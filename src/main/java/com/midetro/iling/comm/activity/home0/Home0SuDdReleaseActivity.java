/*
 * Lets the signed-in user publish a supply, demand or dynamic post with a cropped image, title,
 * description, cost note and validity date. initView reads the category, post type, cId and a
 * count from the launching intent, and fills the contact card from the application's user info.
 * The image path runs popup, then gallery or camera, then the crop intent, then getImageToView,
 * which stores the encoded bitmap in a static field. The category picker returns through request
 * code 5. The confirm button runs check, builds a JSON info map plus body parameters and sends
 * them; requestCallBack then clears the image, returns the incremented count and finishes.
 */
package com.midetro.iling.comm.activity.home0;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.midetro.iling.comm.activity.home3.SortActivity;
import com.midetro.iling.comm.activity.mine.CompanyActivity;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.register.LogActivity;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Home0SuDdReleaseActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left) // 顶部导航栏左边按钮
	private Button mBtnLeft;
	@ViewInject(R.id.layout_topbar_textview_title) // 顶部导航栏title
	private TextView mTvTitle;

	@ViewInject(R.id.h0_suddrelease_rbt_supply)
	private RadioButton mRbtSupple;// 供应
	@ViewInject(R.id.h0_suddrelease_rbt_increase)
	private RadioButton mRbtIncrease;// 需求
	@ViewInject(R.id.h0_suddrelease_rbt_dynamic)
	private RadioButton mRbtDynamic;// 动态
	@ViewInject(R.id.home0_release_layout_category)
	private RelativeLayout mRLyCategory;// 分类关联
	@ViewInject(R.id.h0_suddrelease_btn_upimage)
	private LinearLayout mLyUpImg; // 上传图片布局
	@ViewInject(R.id.h0_suddrelease_et_title)
	private EditText mEtTitle;
	@ViewInject(R.id.h0_suddrelease_et_describe)
	private EditText mEtDescribe;
	@ViewInject(R.id.h0_suddrelease_tv_category)
	private TextView mTvCategory;// 分类
	@ViewInject(R.id.h0_suddrelease_img_pehead)
	private ImageView mImgHead;// 人员头像
	@ViewInject(R.id.h0_suddrelease_tv_pename)
	private TextView mTvPeName;// 人员姓名
	@ViewInject(R.id.h0_suddrelease_tv_pephone)
	private TextView mTvPePhone;// 人员电话
	@ViewInject(R.id.h0_suddrelease_tv_peduty)
	private TextView mTvPeDuty;// 人员职务
	@ViewInject(R.id.h0_suddrelease_tv_company)
	private TextView mTvCompany;// 企业
	@ViewInject(R.id.h0_suddrelease_btn_sure)
	private Button mBtnSure;
	@ViewInject(R.id.h0_suddrelease_et_basiccost)
	private EditText mEtBasicCost;// 费用说明
	@ViewInject(R.id.h0_suddrelease_btn_pedial)
	private Button mBtnDial;// 电话拨号
	@ViewInject(R.id.h0_suddrelease_tv_valid)
	private TextView mTvValid;// 有效期限
	@ViewInject(R.id.h0_suddrelease_tv_look)
	private TextView mTvLook;// 查看企业
	@ViewInject(R.id.layout_date)
	private LinearLayout mLayoutDate;// 有效期限
	@ViewInject(R.id.layout_fei)
	private LinearLayout mLayoutFei;// 费用说明布局

	@ViewInject(R.id.home0_zsudd__release_thumbnail)
	private ImageView mImgThumbnail;
	@ViewInject(R.id.home0suddrelease_sum_layout)
	private RelativeLayout mRelayout;
	/**
	 * Result code passed to setResult after a successful publish. It equals RESULT_REQUEST_CODE
	 * but is only used with setResult, not as a request code.
	 */
	private final int HOME0_SUDD = 2;

	/**
	 * Count read from the intent extra "tzs" and sent back plus one on success, so 4 comes back as
	 * 5.
	 */
	private int tzs;// 统计数

	/**
	 * Static, so the chosen image survives recreation of the activity; onCreate resets it only on
	 * a fresh start.
	 */
	private static String mImgThString = null;// 用于传输

	private static final String IMAGE_FILE_NAME = "personalImage.jpg";

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the category picker
	 * uses the literal 5.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private Bundle bundleTrans; // 传递参数

	private SimpleDateFormat sdf;

	/**
	 * 1 supply, 2 demand, 3 dynamic. Set from the intent and from the radio clicks; 3 hides the
	 * cost and date rows and skips the validity check.
	 */
	private Integer typeSupDmd;// 供求标识
	/**
	 * Machine form "yyyy-MM-dd 00:00:00" built by addDate; null until a date is picked, and sent
	 * as-is in the info map.
	 */
	private String validdate; // 有效期限

	/**
	 * Created on the first showPopThImg call and reused afterwards.
	 */
	private PopupWindow mPowChangeImg;
	private HashMap<String, Object> mapParams;
	private RequestParams params;
	private String sortId;// 分类id
	private String sortName;// 分类name
	private String inType;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance keeps the image chosen before recreation; a new launch starts
		// without one.
		if (savedInstanceState == null) {
			mImgThString = null;
		}
		setContentView(R.layout.activity_home0_sydd_release);
		ViewUtils.inject(this);
		// Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
		// keyboard appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
	}

	private void initView() {
		mEtDescribe.setOnTouchListener(new MyEditOnTouchListener());
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setText(getResources().getText(R.string.text_back));
		mTvTitle.setText(getResources().getString(R.string.home0_release_title));
		sdf = new SimpleDateFormat("yyyy-MM-dd hh:MM:ss");
		Intent intent = getIntent();
		// 分类标识
		sortId = intent.getExtras().getString("industId");// 分类id
		sortName = intent.getExtras().getString("industName");
		inType = intent.getExtras().getString("sort");
		id = intent.getExtras().getString("cId");
		tzs = intent.getExtras().getInt("tzs");
		// The "sort" extra must be a numeric string. Any value other than 2 or 3 becomes supply,
		// so "5" is stored as 1.
		typeSupDmd = Integer.valueOf(inType);
		if (typeSupDmd == 3) {
			typeSupDmd = 3;
			mLayoutFei.setVisibility(View.GONE);
			mLayoutDate.setVisibility(View.GONE);
			mRbtDynamic.setChecked(true);
		} else if (typeSupDmd == 2) {
			typeSupDmd = 2;
			mRbtIncrease.setChecked(true);
		} else {
			typeSupDmd = 1;
			mRbtSupple.setChecked(true);
		}
		mTvCategory.setText(sortName);

		bundleTrans = new Bundle();
		mTvPeName.setText(ILCApplication.sApp.getUserInfo().getName());
		mTvPePhone.setText(ILCApplication.sApp.getUserInfo().getMobile());
		mTvCompany.setText(ILCApplication.sApp.getUserInfo().getCorpName());
		// Department and position are joined with no separator.
		mTvPeDuty.setText(ILCApplication.sApp.getUserInfo().getDepartName()
				+ ILCApplication.sApp.getUserInfo().getPosition());

		// A null or empty sex, or "男", gives the male placeholder; any other value gives the
		// female one. The placeholder is passed as the default drawable for the logo load.
		if (ILCApplication.sApp.getUserInfo().getSex() == null
				|| ILCApplication.sApp.getUserInfo().getSex().equals("")) {
			BitmapAsset.displayImg(this, mImgHead, ILCApplication.sApp
					.getUserInfo().getLogo(), R.drawable.profile_man);
		} else {
			if (ILCApplication.sApp.getUserInfo().getSex().equals("男")) {
				BitmapAsset.displayImg(this, mImgHead, ILCApplication.sApp
						.getUserInfo().getLogo(), R.drawable.profile_man);
			} else {
				BitmapAsset.displayImg(this, mImgHead, ILCApplication.sApp
						.getUserInfo().getLogo(), R.drawable.profile_woman);
			}
		}

	}

	@OnClick(value = { R.id.layout_topbar_btn_left, R.id.h0_suddrelease_rbt_supply,
			R.id.h0_suddrelease_rbt_increase, R.id.h0_suddrelease_rbt_dynamic,
			R.id.home0_release_layout_category, R.id.h0_suddrelease_tv_valid,
			R.id.home0_zsudd__release_thumbnail, R.id.h0_suddrelease_tv_look,
			R.id.h0_suddrelease_btn_sure })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			onBackPressed();
			break;
		case R.id.home0_zsudd__release_thumbnail:
			showPopThImg();
			break;
		// The radio clicks keep typeSupDmd in step with the checked button and show or hide the
		// cost and date rows to match.
		case R.id.h0_suddrelease_rbt_supply:
			typeSupDmd = 1;
			mLayoutFei.setVisibility(View.VISIBLE);
			mLayoutDate.setVisibility(View.VISIBLE);
			break;
		case R.id.h0_suddrelease_rbt_increase:
			typeSupDmd = 2;
			mLayoutFei.setVisibility(View.VISIBLE);
			mLayoutDate.setVisibility(View.VISIBLE);
			break;
		case R.id.h0_suddrelease_rbt_dynamic:
			typeSupDmd = 3;
			mLayoutFei.setVisibility(View.GONE);
			mLayoutDate.setVisibility(View.GONE);
			break;
		case R.id.home0_release_layout_category:
			// No bundle is sent; the chosen category comes back in onActivityResult under request
			// code 5.
			startNextActivityForResult(null, SortActivity.class, 5);
			break;
		case R.id.h0_suddrelease_tv_valid:
			addDate();
			break;
		case R.id.h0_suddrelease_tv_look:
			// The company page opens only for a non-empty corp id, with isMyCompany set to false.
			if (ILCApplication.sApp.getUserInfo().getCorpId() != null
					&& !ILCApplication.sApp.getUserInfo().getCorpId()
							.equals("")) {
				bundleTrans.putBoolean("isMyCompany", false);
				bundleTrans.putString("companyId", ILCApplication.sApp
						.getUserInfo().getCorpId());
				startNextActivity(bundleTrans, CompanyActivity.class);
			} else {
				showToast("请先加入企业或创建企业");
			}
			break;
		case R.id.h0_suddrelease_btn_sure:
			// With no user the login screen opens. A null or empty company id blocks publishing.
			if (ILCApplication.sApp.getUserInfo() == null) {
				startNextActivity(null, LogActivity.class);
				return;
			} else {
				if (ILCApplication.sApp.getUserInfo().getCorpId() == null
						|| ILCApplication.sApp.getUserInfo().getCorpId().equals("")) {
					showToast("您还没有自己的企业，不能发布");
					return;
				} else {
					// check returns true for an invalid form, so the request is sent only when it
					// returns false.
					if (!check()) {
						mapParams = new HashMap<String, Object>();
						params = new RequestParams();
						// The info JSON holds the post fields. Image, user id and cId go as
						// separate body parameters. For a dynamic post, validdate is still sent,
						// as null or as any date picked earlier.
						mapParams.put("typeSupDmd", typeSupDmd);// 供求属性
						mapParams.put("title", mEtTitle.getText().toString());
						mapParams.put("industryId", sortId);
						mapParams.put("description", mEtDescribe.getText()
								.toString());
						mapParams.put("costDes",
								mEtBasicCost.getText().toString());
						mapParams.put("validdate", validdate);
						mapParams.put("corpId", ILCApplication.sApp
								.getUserInfo().getCorpId());
						mapParams.put("contactId", ILCApplication.sApp
								.getUserInfo().getId());

						params.addBodyParameter("userid", ILCApplication.sApp
								.getUserInfo().getId());
						params.addBodyParameter("imgs", mImgThString);
						params.addBodyParameter("info", mGson.toJson(mapParams));
						params.addBodyParameter("cId", id);
						// The reply arrives in requestCallBack on success or requestFailed on
						// error.
						sendRequest(params, RequestType.HOME0SUDDRELEASE);
					}
					break;
				}
			}
		default:
			break;
		}

	}

	/**
	 * Returns true when the form is invalid, which is the reverse of the usual sense. Only the
	 * first failing field gets a toast, checked in this order: image, title, description, validity
	 * text, then a future date; a dynamic post (3) has no validity.
	 */
	private boolean check() {
		try {
			if (mImgThString == null || mImgThString.equals("")) {
				showToast("请上传图片");
				return true;
			} else if (mEtTitle.getText() == null
					|| mEtTitle.getText().toString().equals("")) {

				showToast("请填写题目");
				return true;
			} else if (mEtDescribe.getText() == null
					|| mEtDescribe.getText().toString().equals("")) {

				showToast("请填写描述");
				return true;
			} else if (typeSupDmd == 3) {
				return false;
			} else if (mTvValid.getText().toString().contains("请选择有效期限")
					|| mTvValid.getText().toString().equals("")) {

				showToast("请填写有效期限");
				return true;
			} else {
				// This pattern matches the string addDate builds. Picking today gives midnight
				// today, which is not after now, so it is rejected; the earliest accepted date is
				// tomorrow.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				Date dateCurrent = calendar.getTime(); // 当前时间
				Date dateAdd = sdf.parse(validdate);// 所选时间
				if (dateCurrent.getTime() >= dateAdd.getTime()) {
					showToast("所选时间小于当前时间，请重新选择");
					return true;
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;

	}

	/***
	 * 添加有效日期
	 */
	public void addDate() {
		// The picker opens at today's date.
		final Calendar c = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(this,
				R.style.TimeTranslucent_NoTitle,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months start at 0, so 2 becomes 3 and is padded to "03".
						monthOfYear = monthOfYear + 1;

						// The display text uses 年月日 with zero-padded month and day, while
						// validdate holds the dash form used for parsing and sending.
						String appDate = year
								+ "年"
								+ (monthOfYear < 10 ? ("0" + monthOfYear)
										: monthOfYear)
								+ "月"
								+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
										: dayOfMonth) + "日";

						mTvValid.setText(appDate);
						validdate = year
								+ "-"
								+ (monthOfYear < 10 ? ("0" + monthOfYear)
										: monthOfYear)
								+ "-"
								+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
										: dayOfMonth) + " 00:00:00";
						LogUtils.i("validdate1" + validdate);
					}
				}, c.get(Calendar.YEAR), // 传入年份
				c.get(Calendar.MONTH), // 传入月份
				c.get(Calendar.DAY_OF_MONTH));
		// 传入天数

		dialog.show();
	}

	// 选择图片的弹窗
	private void showPopThImg() {

		RelativeLayout root = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_pop_camera, null);
		RelativeLayout layout = (RelativeLayout) root
				.findViewById(R.id.relative_dialog);
		final Button btn1 = (Button) root.findViewById(R.id.addpic_bot_btn1);
		final Button btn2 = (Button) root.findViewById(R.id.addpic_bot_btn2);
		final Button btn3 = (Button) root.findViewById(R.id.addpic_bot_btn3);

		// The transparent background with outside-touchable set lets a tap outside the popup
		// dismiss it.
		if (mPowChangeImg == null) {
			mPowChangeImg = new PopupWindow(this);
			mPowChangeImg.setBackgroundDrawable(new BitmapDrawable());
			mPowChangeImg.setTouchable(true);
			mPowChangeImg.setOutsideTouchable(true);
			mPowChangeImg.setContentView(root);
			mPowChangeImg.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mPowChangeImg.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			mPowChangeImg.setAnimationStyle(R.style.MyDialog);
		}
		// Shown across the bottom of the root layout at full width.
		mPowChangeImg.showAtLocation(mRelayout, Gravity.BOTTOM, 0, 0);
		mPowChangeImg.update();
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gallery pick returns under IMAGE_REQUEST_CODE and is then sent to the crop
				// step.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, IMAGE_REQUEST_CODE);	
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				mPowChangeImg.dismiss();
			}
		});

		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent imageCaptureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// The photo is written to personalImage.jpg only when a card is present;
				// onActivityResult reads the same URI.
				if (CommonTools.hasSdcard()) {
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							getImageUri());
				}
				startActivityForResult(imageCaptureIntent, CAMERA_REQUEST_CODE);
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				mPowChangeImg.dismiss();
			}
		});

		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mPowChangeImg.dismiss();
			}
		});

		// A tap on the popup's outer area closes it, the same as the cancel button.
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				mPowChangeImg.dismiss();
			}
		});
	}

	/**
	 * The same file is used every time, so each capture overwrites the last.
	 */
	private Uri getImageUri() {

		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result other than RESULT_CANCELED is handled, including custom result codes.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				reSizePhoto(data.getData());
				break;
			case CAMERA_REQUEST_CODE:

				// The camera case crops the file written through EXTRA_OUTPUT, not the returned
				// intent.
				if (CommonTools.hasSdcard()) {
					reSizePhoto(getImageUri());
				} else {
					Toast.makeText(this, "未找到存储卡！", Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// The crop result carries the bitmap in its extras under "data".
				if (data != null) {
					getImageToView(data);
				}
				break;
			case 5:
				// The category id and its label are replaced only when the picker returned a
				// sortId.
				if (data.getStringExtra("sortId") != null) {
					sortId = data.getStringExtra("sortId");
					mTvCategory.setText(data.getStringExtra("sortName"));

				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	public void reSizePhoto(Uri uri) {
		// On KITKAT and later, a document URI is turned into a file path and then a file URI
		// before cropping.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(this, uri)) {
			String path = ImageService.getPath(this, uri);
			uri = FileUtils.pathToUri(path);
		}
		// Square 300×300 crop. return-data makes the bitmap come back inline in the result extras
		// under RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后图片大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mImgThumbnail.setImageBitmap(photo);
			// The encoded image is kept in a static field and sent as the "imgs" body parameter.
			// It is emptied when the screen is freshly opened and after a successful publish.
			mImgThString = CommonTools.bitMapToString(photo);
			// Observers of the shared photo get the new bitmap as well.
			UserPhotoObservable.getInstance().notifyPhotoChanged(photo);
		}
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {

		case HOME0SUDDRELEASE:
			// On success the shared image is cleared, the server text is shown, and the count plus
			// one goes back with result code 2.
			mImgThString = "";
			showToast(dataJson);
			Intent intent = new Intent();
			intent.putExtra("tzs", ++tzs);
			setResult(HOME0_SUDD, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// A failure is only logged; the screen stays open so the user can send again.
		LogUtils.d("error" + error);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Asks the parent not to intercept touches, so the description field can scroll its own text
	 * inside a scrolling parent. It returns false so the field still handles the event as usual.
	 */
	private class MyEditOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	}

}
