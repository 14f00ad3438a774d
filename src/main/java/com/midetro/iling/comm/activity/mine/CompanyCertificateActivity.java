/*
 * Loads the signed-in user's company record when opened, shows its name, type, license image and
 * certification state, and lets the user choose a new license image and apply for certification.
 * onCreate requests the company details; requestCallBack parses the reply into mCompany, and
 * initCompanyInfo sets the screen from its certified flag. Tapping the image area opens a popup
 * that starts the gallery or the camera. onActivityResult sends that image to a crop activity and
 * then to getImageToView, which stores the cropped bitmap as a string in mImgThString. The apply
 * button sends that string to the server.
 */
package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.CompanyDetailBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.util.FileUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.util.UserPhotoObservable;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 企业认证申请Activity
 * */
public class CompanyCertificateActivity extends BaseAutoActivity {

	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;
	@ViewInject(R.id.txt_name_detail)
	private TextView mTvName;
	@ViewInject(R.id.txt_category_detail)
	private TextView mTvType;
	@ViewInject(R.id.txt_status)
	private TextView mTvStatus;
	@ViewInject(R.id.rl_image_select)
	private RelativeLayout mRlLogo;
	@ViewInject(R.id.btn_apply)
	private Button mBtnApply;
	@ViewInject(R.id.img_company_cretificate_logo)
	private ImageView mImgThumbnail;
	@ViewInject(R.id.txt_slt)
	private TextView mTvSlt;
	@ViewInject(R.id.home0suddrelease_sum_layout)
	private RelativeLayout mRelayout;
	
	/**
	 * Built on the first call to showPopThImg and reused on later calls.
	 */
	private PopupWindow mPowChangeImg;
	
	private CompanyDetailBean mCompany;
	
	/**
	 * Static, so it is shared by every instance of this activity; onCreate clears it so an image
	 * chosen on an earlier visit is not submitted again.
	 */
	private static String mImgThString; // 企业logo的String
	
	/**
	 * 使用照相机拍照获取图片
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * 使用相册中的图片
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * 裁剪之后的图片结果
	 */
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * 用来保存拍照之后的照片名称
	 */
	private static final String IMAGE_FILE_NAME = "personalImage.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_certificate);
		// Must run after setContentView, because the injected fields are looked up in the inflated
		// layout, and before init, which uses them.
		ViewUtils.inject(this);

		mImgThString = "";
		
		init();
		// The screen keeps the texts set by init until the company detail reply arrives and
		// initCompanyInfo runs.
		WebCompanyRequest();
	}

	private void init() {
		mTvTitle.setText(getResources().getString(R.string.title_activity_company_certificate));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnApply.setText(getResources().getString(R.string.mime_btn_certificate_apply));
	}
	
	/**
	 * 初始化企业认证图片和当前状态
	 */
	private void initCompanyInfo() {
		if (mCompany != null) {
			mTvName.setText(mCompany.getName());
			mTvType.setText(mCompany.getType());
			// A null or empty license path shows the default thumbnail as a background resource
			// instead of loading a remote image.
			if (mCompany.getLicenseImg() == null || mCompany.getLicenseImg().equals("")) {
				mImgThumbnail.setBackgroundResource(R.drawable.img_thumbnail_default);
			} else {
				BitmapAsset.displayImg(this, mImgThumbnail, mCompany.getLicenseImg(), R.drawable.img_thumbnail_default);
			}
			
			// parseInt throws if the flag is null or not a number; initCompanyInfo only runs
			// inside requestCallBack's try block, so this ends in the data error toast. Flag 1
			// (approved) and 2 (pending) lock the image area and the button. Flag 3 (rejected)
			// clears the image and enables a new application. Any other value leaves the screen as
			// init set it.
			switch (Integer.parseInt(mCompany.getCertifiedFlag())) {
				case 1:
					mRlLogo.setEnabled(false);
					mTvStatus.setVisibility(View.GONE);
					mBtnApply.setBackgroundResource(R.color.gray_normal);
					mBtnApply.setEnabled(false);
					mBtnApply.setText("已通过认证");
					mBtnApply.setTextColor(Color.GREEN);
					break;
					
				case 2:
					mRlLogo.setEnabled(false);
					mTvStatus.setVisibility(View.GONE);
					mBtnApply.setBackgroundResource(R.color.gray_normal);
					mBtnApply.setEnabled(false);
					mBtnApply.setText("认证中");
					mBtnApply.setTextColor(getResources().getColor(R.color.orange));
					break;
					
				case 3:
					BitmapAsset.displayImg(this, mImgThumbnail, "", R.drawable.img_thumbnail_default);
					mRlLogo.setEnabled(true);
					mTvStatus.setVisibility(View.VISIBLE);
					mTvStatus.setText("认证失败，请确认信息后重新申请或联系客服电话400-000-0000");
					mTvStatus.setTextColor(Color.RED);
					mBtnApply.setText("立即申请");
					mBtnApply.setBackgroundResource(R.color.txt_blue_main);
					mBtnApply.setTextColor(Color.WHITE);
					mBtnApply.setEnabled(true);
					break;
			}
		}
	}

	/**
	 * xUtils binds this method to the three listed view ids through the annotation.
	 */
	@OnClick({R.id.rl_image_select, R.id.btn_apply, R.id.layout_topbar_btn_left})
	private void OnClick(View v) {
		switch (v.getId()) {
			case R.id.layout_topbar_btn_left:
				finish();
				break;
				
			case R.id.rl_image_select:
				showPopThImg();
				break;
	
			case R.id.btn_apply:
				WebRequest();
				break;
		}
	}
	
	/**
	 * 请求企业认证最新信息
	 */
	private void WebCompanyRequest() {
		RequestParams params = new RequestParams();
		// The user id and the corp id both come from the user info held by the application object.
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("id", ILCApplication.sApp.getUserInfo().getCorpId());
		sendRequest(params, RequestType.COMPANYDETAIL);
	}

	/**
	 * 申请企业认证
	 */
	private void WebRequest() {
		// Submits only after a cropped image has been stored. Otherwise the user gets the
		// empty-image toast and nothing is sent.
		if (mImgThString != null && !mImgThString.equals("")) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
			params.addBodyParameter("id", ILCApplication.sApp.getUserInfo().getCorpId());
			params.addBodyParameter("imgs", mImgThString);
			sendRequest(params, RequestType.COMPANYAUTHORIZE);
		} else {
			showToast(getResources().getString(R.string.image_empty));
		}
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
			case COMPANYDETAIL:
				try {
					// If parsing fails, initCompanyInfo is skipped and a toast is shown. A null
					// result is skipped inside initCompanyInfo.
					mCompany = mGson.fromJson(dataJson, CompanyDetailBean.class);
					initCompanyInfo();
				} catch (Exception e) {
					showToast(getResources().getString(R.string.data_error));
				}
				
				break;
				
			case COMPANYAUTHORIZE:
				// The raw reply text is shown as the message, and the activity closes.
				showToast(dataJson);
				finish();
				break;
				
			default:
				break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {

	}
	
	/**
	 * 设置图片选择PopupWindow
	 */
	private void showPopThImg() {
		// A new layout is inflated, and its buttons are looked up, on every call.
		View view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_pop_camera, null);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_dialog);
		Button firstButton = (Button) view.findViewById(R.id.addpic_bot_btn1);
		Button secButton = (Button) view.findViewById(R.id.addpic_bot_btn2);
		Button thirdButton = (Button) view.findViewById(R.id.addpic_bot_btn3);

		if (mPowChangeImg == null) {
			mPowChangeImg = new PopupWindow(this);
			// A background drawable is set so that setOutsideTouchable can close the popup when
			// the user taps outside it.
			mPowChangeImg.setBackgroundDrawable(new BitmapDrawable());
			mPowChangeImg.setTouchable(true);
			mPowChangeImg.setOutsideTouchable(true);

			mPowChangeImg.setContentView(view);
			mPowChangeImg.setWidth(LayoutParams.FILL_PARENT);
			mPowChangeImg.setHeight(LayoutParams.WRAP_CONTENT);

			mPowChangeImg.setAnimationStyle(R.style.MyDialog);
		}
		// Shown at the bottom of the window that holds mRelayout.
		mPowChangeImg.showAtLocation(mRelayout, Gravity.BOTTOM, 0, 0);
		mPowChangeImg.update();

		firstButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 从图库中选取图片
				Intent intentFromGallery = new Intent();
				// 设置文件类型
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

				CompanyCertificateActivity.this.overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				mPowChangeImg.dismiss();
			}
		});
		secButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户点击了从照相机获取
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera is told to write to the fixed file only when CommonTools reports an
				// SD card; onActivityResult reads back that same path.
				if (CommonTools.hasSdcard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

				CompanyCertificateActivity.this.overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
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
			public void onClick(View v) {
				mPowChangeImg.dismiss();
			}
		});
	}
	
	/**
	 * Each capture overwrites the same file in the root of external storage, so only the latest
	 * photo is kept.
	 */
	private Uri getImageUri() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result skips all handling, but super is still called for every request code.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// For the gallery result, the picked item's URI comes from the returned intent.
				reSizePhoto(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (CommonTools.hasSdcard()) {
					reSizePhoto(getImageUri());
				} else {
					Toast.makeText(CompanyCertificateActivity.this, "未找到存储卡！", Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// The crop result is used only when an intent is returned, since the bitmap is
				// read from its extras.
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
		String path;
		// 4.4及以上系统使用这个方法处理
		if (Build.VERSION.SDK_INT >= 19) {
			if (DocumentsContract.isDocumentUri(this, uri)) {
				path = ImageService.getPath(this, uri);
				uri = FileUtils.pathToUri(path);
			}
		}
		// Asks the system crop activity for a 1:1 crop scaled to 300 by 300. return-data makes it
		// return the bitmap in the "data" extra, which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		CompanyCertificateActivity.this.overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	@SuppressWarnings("deprecation")
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// Shows the cropped bitmap, stores it as the string that WebRequest sends, and passes
			// it to the UserPhotoObservable singleton.
			Bitmap photo = extras.getParcelable("data");
			mImgThumbnail.setImageBitmap(photo);
			mImgThString = CommonTools.bitMapToString(photo);
			UserPhotoObservable.getInstance().notifyPhotoChanged(photo);
			
			// Hides the txt_slt text once an image has been chosen.
			mTvSlt.setVisibility(View.GONE);
		}
	}
}
