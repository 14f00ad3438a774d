/*
 * Runs the settings screen for the signed-in user: showing and editing the nickname and avatar,
 * opening related screens, logging out, and checking for, downloading and installing app updates.
 * A new avatar goes from a popup choice to the gallery or camera, then through a crop activity,
 * into the static mImgThString, which WebRequest uploads with the profile fields. Server version
 * data arrives in requestCallBack and is cached in a local database through setVersionInfo and
 * getVersionInfo. It drives an advisory or forced update dialog. A download updates a progress
 * notification through the handler and sets mDownloadFlag, which onBackPressed reads to ignore the
 * back key during a download.
 */
package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.google.gson.JsonSyntaxException;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.bean.VersionBean;
import com.midetro.iling.comm.constant.Const;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.helper.DemoHelper;
import com.midetro.iling.comm.home.HomeActivity;
import com.midetro.iling.comm.register.ModifyPwdActivity;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.util.FileUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.util.UserPhotoObservable;
import com.midetro.iling.comm.view.RectRoundView;
import com.midetro.iling.comm.view.XXYYDialog;
import com.midetro.iling.comm.view.XXYYDialog.DialogType;
import com.midetro.iling.comm.view.XXYYDialog.OnDialogListener;
import com.midetro.lib.tools.AppUtils;
import com.midetro.lib.tools.SDCardUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * 设置
 * 
 */
public class SettingActivity extends BaseAutoActivity {

	/**
	 * The three request codes tell apart the startActivityForResult flows in onActivityResult:
	 * gallery pick (0), camera capture (1) and crop (2).
	 */
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * File name under the external storage root where the camera writes its photo; getImageUri
	 * rebuilds the same path when the capture returns.
	 */
	private static final String IMAGE_FILE_NAME = "personalImage.jpg";
	/**
	 * Static, so it outlives activity recreation; onCreate clears it only on a fresh launch. It
	 * holds the string form of the cropped avatar, and null means no image is sent.
	 */
	private static String mImgThString;
	/**
	 * Filled by getDisplayMetrics each time the name editor opens.
	 */
	public static float sDensity;
	public static int sWidth;
	public static int sHeight;
	@ViewInject(R.id.ll_pb)
	private RelativeLayout mRelativeLayout;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.txt_version)
	private TextView mTvVersion;
	/**
	 * Anchor view for both popups shown by this screen.
	 */
	@ViewInject(R.id.home0suddrelease_sum_layout)
	private RelativeLayout mRelayout;
	/**
	 * This field and mImgThumbnail inject the same view id: one is used to load the remote logo,
	 * the other to show the cropped bitmap.
	 */
	@ViewInject(R.id.home0_sudd__release_thumbnail)
	private RectRoundView mRrvPhoto;
	@ViewInject(R.id.txt_name)
	private TextView mTvName;
	@ViewInject(R.id.home0_sudd__release_thumbnail)
	private ImageView mImgThumbnail;
	/**
	 * Built on first use in showPopThImg and reused afterwards.
	 */
	private PopupWindow mPowChangeImg;
	private Notification mNotification;
	/**
	 * Set by the download callbacks, onNewIntent and checkInstallApk; onBackPressed ignores the
	 * back key while it is 1 or 2, while 3 and -1 let it through.
	 */
	int mDownloadFlag = 0; // 1:正在下载 2:下载完成,需要安装 3:下载失败 -1:其他

	/**
	 * versionInfo holds the latest server response; vsInfo is the copy mirrored in the database.
	 */
	VersionBean versionInfo;
	private VersionBean vsInfo;
	private DbUtils dBUtils;

	/**
	 * Stays null until a download starts, so onBackPressed cancels notifications only after one.
	 */
	private NotificationManager mNotificationManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a new launch rather than a restore, so any avatar string left in the
		// static field by an earlier instance is dropped.
		if (savedInstanceState == null) {
			mImgThString = null;
		}
		setContentView(R.layout.activity_setting);
		// Must run after setContentView so the annotated fields and click handlers resolve before
		// init uses them.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		mTvTitle.setText(getResources().getString(R.string.title_activity_setting));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		// Hidden by default; updateVersion shows it when a newer version is known.
		mTvVersion.setVisibility(View.INVISIBLE);
		if (ILCApplication.sApp.isLogin()) {
			UserBean userInfo = ILCApplication.sApp.getUserInfo();
			// An empty nickname shows the placeholder string instead.
			if (!userInfo.getNickname().equals("")) {
				mTvName.setText(userInfo.getNickname());
			} else {
				mTvName.setText(getResources().getString(R.string.nameless));
			}
			// The default avatar depends on sex: null, empty or any value other than "女" gets the
			// man image, and the logo URL is loaded over it.
			if (userInfo.getSex() == null || (userInfo.getSex().equals(""))) {
				BitmapAsset.displayImg(this, mRrvPhoto, userInfo.getLogo(), R.drawable.profile_man);
			} else {
				if (userInfo.getSex().equals("女")) {
					BitmapAsset.displayImg(this, mRrvPhoto, userInfo.getLogo(), R.drawable.profile_woman);
				} else {
					BitmapAsset.displayImg(this, mRrvPhoto, userInfo.getLogo(), R.drawable.profile_man);
				}
			}
		}
		// 检查是否有新版本
		updateVersion(getVersionInfo());
	}

	/**
	 * One handler for every injected click, dispatched by view id.
	 */
	@OnClick({ R.id.home0_sudd__release_thumbnail, R.id.btn_name_edit, R.id.ll_password, R.id.ll_version, R.id.ll_abort,
			R.id.btn_logout, R.id.layout_topbar_btn_left, R.id.ll_pb })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.home0_sudd__release_thumbnail: // 头像
			showPopThImg();
			break;
		case R.id.btn_name_edit: // 姓名
			nameEdit();
			break;
		case R.id.ll_pb: // 屏蔽
			startNextActivity(null, ShieldActivity.class);
			break;
		case R.id.ll_password: // 密码
			startNextActivity(null, ModifyPwdActivity.class);
			break;
		case R.id.ll_version: // 版本升级
			// 新版本检测
			WebVersionRequest();
			break;
		case R.id.ll_abort: // 关于
			Bundle bundle = new Bundle();
			// The about screen receives extra "url" set to "1".
			bundle.putString("url", "1");
			startNextActivity(bundle, AbortUsActivity.class);
			break;
		case R.id.btn_logout: // 退出账号
			// Logout order: the chat logout runs asynchronously behind its own progress dialog,
			// the local user is cleared at once, push is stopped if enabled, result type 1 is set,
			// HomeActivity is started, and the home handler is notified if registered.
			logoutEaseMob();
			ILCApplication.sApp.setUserInfo(null);
			// 注销极光
			if (ILCApplication.sAllowPush) {
				JPushInterface.stopPush(this);
			}
			Intent data = new Intent();
			data.putExtra("type", 1);
			setResult(RESULT_OK, data);
			startNextActivity(null, HomeActivity.class, true);
			// The home handler may not be registered, so it is checked for null before sending.
			if (ILCApplication.sApp.getHandleBean().getHome0Handle() != null)
				ILCApplication.sApp.getHandleBean().getHome0Handle().sendEmptyMessage(Const.home0boasthandle);
			break;
		case R.id.layout_topbar_btn_left: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	private void logoutEaseMob() {
		// The dialog is dismissed by whichever callback arrives first: success, error or a
		// progress report.
		final ProgressDialog pd = new ProgressDialog(SettingActivity.this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoHelper.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
				pd.dismiss();
			}

			@Override
			public void onProgress(int progress, String status) {
				pd.dismiss();
			}

			@Override
			public void onError(int code, String message) {
				pd.dismiss();
			}
		});
	}

	/**
	 * 
	 * @方法说明 网络请求,提交修改后的个人信息
	 * 
	 * 
	 */
	private void WebRequest(String nickname) {
		// Builds the update body: "userid", an "info" JSON of all profile fields taken from the
		// stored user, and the "imgs" avatar string. An empty nickname argument keeps the current
		// nickname, which is how getImageToView uploads an avatar alone.
		RequestParams params = new RequestParams();
		UserBean userInfo = ILCApplication.sApp.getUserInfo();
		params.addBodyParameter("userid", userInfo.getId());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", userInfo.getName());
		if (nickname.equals("")) {
			map.put("nickname", userInfo.getNickname());
		} else {
			map.put("nickname", nickname);
		}
		// Sex is sent as "0" when null or "男" and as "1" for any other value, so "女" gives "1".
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
		if (mImgThString == "") {
			mImgThString = null;
		}
		// A null value here means no new avatar is uploaded.
		params.addBodyParameter("imgs", mImgThString);
		sendRequest(params, RequestType.UPDATEUSERINFO);
	}

	/**
	 * 
	 * @方法说明 网络请求,检查新版本
	 * 
	 * 
	 */
	private void WebVersionRequest() {
		// Sent with no parameters; the UPDATE branch of requestCallBack handles the reply.
		sendRequest(null, RequestType.UPDATE);
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case UPDATEUSERINFO: // 修改个人信息
			try {
				UserBean userInfo = mGson.fromJson(dataJson, UserBean.class);
				// Copies the password from the stored user onto the parsed one, so replacing the
				// stored user keeps it.
				userInfo.setPwd(ILCApplication.sApp.getUserInfo().getPwd());
				ILCApplication.sApp.setUserInfo(userInfo);
				if (!userInfo.getNickname().equals("")) {
					mTvName.setText(userInfo.getNickname());
				} else {
					mTvName.setText(getResources().getString(R.string.nameless));
				}
				Intent data = new Intent();
				// Result type 2 tells the caller that the profile changed, where type 1 marks a
				// logout.
				data.putExtra("type", 2);
				setResult(RESULT_OK, data);
			} catch (Exception e) {
			}
			break;
		case UPDATE:
			try {
				versionInfo = mGson.fromJson(dataJson, VersionBean.class);
				// The download path is the SD card path with "xxyy" appended directly, plus the
				// last URL segment, all lowercased. For example, a URL ending "/App.apk" gives a
				// path ending "xxyy/app.apk".
				String parentPath = SDCardUtils.getSDCardPath() + "xxyy";
				File parentFile = new File(parentPath);
				if (!parentFile.exists()) {
					parentFile.mkdir();
				}
				String url = versionInfo.getUrl();
				String upgradeFilepath = (parentFile + url.substring(url.lastIndexOf("/"))).toLowerCase();
				LogUtils.d("path = " + upgradeFilepath);
				File upgradeFile = new File(upgradeFilepath);
				// An old file at that path is deleted so the next download starts fresh.
				if (upgradeFile.exists()) {
					upgradeFile.delete();
				}

				// updateVersion returns true when no dialog is needed, so the toast shows only
				// then. That includes an unparsable version code.
				if (updateVersion(upgradeFilepath)) {
					showToast(getResources().getString(R.string.mime_toast_newversion));
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Only JSON parse errors are caught here; other exceptions propagate.
				showToast(getResources().getString(R.string.errorMsg));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// Failures are ignored for every request type.
		switch (type) {
		case UPDATEUSERINFO: // 修改个人信息
			break;
		default:
			break;
		}
	}

	/************************************************************************/
	/**
	 * @方法说明 自定义姓名编辑组件
	 * 
	 */
	private void nameEdit() {
		// Shows a full-screen name editor. Tapping the background area or cancel closes it.
		// Confirm trims the text, rejects an empty name with a toast, and otherwise closes the
		// editor and uploads the name.
		View contentView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.popup_name_edit, null);
		RelativeLayout rl_dialog = (RelativeLayout) contentView.findViewById(R.id.dialog);
		final EditText mEtName = (EditText) contentView.findViewById(R.id.edit_name);
		Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		getDisplayMetrics();
		// -1 is MATCH_PARENT for width and height; true makes the popup focusable so the EditText
		// can take the keyboard.
		final PopupWindow mPopup = new PopupWindow(contentView, -1, -1, true);
		rl_dialog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				}
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String nickname = mEtName.getText().toString().trim();
				if (nickname.equals("")) {
					showToast("昵称不能为空");
				} else {
					if (mPopup.isShowing()) {
						mPopup.dismiss();
					}
					WebRequest(nickname);
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				}
			}
		});
		mPopup.setTouchable(true);
		mPopup.setFocusable(true);
		mPopup.setOutsideTouchable(true);
		// A background drawable is needed on older platform versions for the popup to close on an
		// outside touch or the back key.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setAnimationStyle(R.style.PopupAnimationCard);
		mPopup.showAtLocation(mRelayout, Gravity.CENTER, 0, 0);
	}

	/********************************************************************/
	/**
	 * @方法说明 用户可选择从相册(firstBtn)或相机(secButtn)取得照片，thirdBtn为取消按钮
	 * 
	 */
	private void showPopThImg() {
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_pop_camera,
				null);
		RelativeLayout dialog_add_img = (RelativeLayout) relativeLayout.findViewById(R.id.relative_dialog);
		Button firstButton = (Button) relativeLayout.findViewById(R.id.addpic_bot_btn1);
		Button secButton = (Button) relativeLayout.findViewById(R.id.addpic_bot_btn2);
		Button thirdButton = (Button) relativeLayout.findViewById(R.id.addpic_bot_btn3);
		if (mPowChangeImg == null) {
			mPowChangeImg = new PopupWindow(this);
			mPowChangeImg.setBackgroundDrawable(new BitmapDrawable());
			mPowChangeImg.setTouchable(true);
			mPowChangeImg.setOutsideTouchable(true);
			mPowChangeImg.setContentView(relativeLayout);
			mPowChangeImg.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			mPowChangeImg.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			mPowChangeImg.setAnimationStyle(R.style.MyDialog);
		}
		// Slides the photo source chooser up from the bottom of the screen.
		mPowChangeImg.showAtLocation(mRelayout, Gravity.BOTTOM, 0, 0);
		mPowChangeImg.update();
		dialog_add_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPowChangeImg.dismiss();
			}
		});
		firstButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a content picker limited to images; its URI comes back in onActivityResult
				// under IMAGE_REQUEST_CODE.
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				mPowChangeImg.dismiss();
			}
		});
		secButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera gets an output URI only when an SD card is present; without one,
				// onActivityResult shows a toast instead of cropping.
				if (CommonTools.hasSdcard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				mPowChangeImg.dismiss();
			}
		});
		thirdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPowChangeImg.dismiss();
			}
		});
	}

	private Uri getImageUri() {
		// A fixed path, so each capture overwrites the previous photo.
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are skipped for every request code, but super is still called.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery's content URI goes straight to cropping.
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
				// The crop activity may return no data; then the avatar is left unchanged.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	@SuppressLint("NewApi")
	public void reSizePhoto(Uri uri) {
		// From API 19, pickers can return document URIs; these are resolved to a file path and
		// turned back into a URI before the crop intent gets them.
		if (Build.VERSION.SDK_INT >= 19) {
			boolean isKitKat = DocumentsContract.isDocumentUri(this, uri);
			if (isKitKat) {
				String path = ImageService.getPath(this, uri);
				uri = FileUtils.pathToUri(path);
			}
		}
		// Requests a 1:1 crop scaled to 300 by 300, with the bitmap returned in the "data" extra,
		// which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// The bitmap is shown, stored as a string, passed to photo observers, then uploaded with
		// the nickname left as it is.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mImgThumbnail.setImageBitmap(photo);
			mImgThString = CommonTools.bitMapToString(photo);
			UserPhotoObservable.getInstance().notifyPhotoChanged(photo);
			WebRequest("");
		}
	}

	/********************************************************/
	@Override
	public void onBackPressed() {
		// Back does nothing while a download runs (1) or waits for install (2); otherwise this
		// app's notifications are cancelled and the screen exits with a slide animation.
		if (mDownloadFlag != 1 && mDownloadFlag != 2) {
			if (mNotificationManager != null) {
				mNotificationManager.cancelAll();
			}
			super.onBackPressed();
			overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
			finish();
		}
	}

	/**
	 * @param upgradeFilepath
	 *            以下为版本更新使用方法
	 */
	private void dailogVersionAdvice(final String upgradeFilepath) {
		// Advisory update: confirm downloads, cancel only closes. The server's verInfo text is
		// used when it is non-empty, else a fixed message.
		final XXYYDialog dialog = new XXYYDialog(this, DialogType.TWO_BUTTON);
		dialog.setText("确认", "取消");
		if (versionInfo.getVerInfo() != null && !versionInfo.getVerInfo().equals(""))
			dialog.setDesc(versionInfo.getVerInfo());
		else
			dialog.setDesc("检测到新版本,旧版本已经不能使用,请立即更新!");
		dialog.setOnDialogLister(new OnDialogListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				downLoadApk(upgradeFilepath);
			}

			@Override
			public void onCancle() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void dailogVersionForce(final String upgradeFilepath) {
		// Forced update: confirm and cancel both start the download, so closing the dialog does
		// not skip the update.
		final XXYYDialog dialog = new XXYYDialog(this, DialogType.ONE_BUTTON);
		dialog.setText("开始更新");
		if (versionInfo.getVerInfo() != null && !versionInfo.getVerInfo().equals(""))
			dialog.setDesc(versionInfo.getVerInfo());
		else
			dialog.setDesc("检测到新版本,旧版本已经不能使用,请立即更新");
		dialog.setOnDialogLister(new OnDialogListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				downLoadApk(upgradeFilepath);
			}

			@Override
			public void onCancle() {
				dialog.dismiss();
				downLoadApk(upgradeFilepath);
			}
		});
		dialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.getBooleanExtra("relogin", false)) {
			mDownloadFlag = 2;
			checkInstallApk();
		}
	}

	@SuppressLint("DefaultLocale")
	private void checkInstallApk() {
		// versionInfo is null if the activity was recreated without a new check, so there is
		// nothing to install.
		if (versionInfo == null) {
			return;
		}
		if (mDownloadFlag == 2) {
			String parentPath = SDCardUtils.getSDCardPath() + "xxyy";
			File parentFile = new File(parentPath);
			if (!parentFile.exists()) {
				parentFile.mkdir();
			}
			String url = versionInfo.getUrl();
			// Same path rule as in requestCallBack; the two must match so the installer finds the
			// downloaded file.
			String upgradeFilepath = (parentFile + url.substring(url.lastIndexOf("/"))).toLowerCase();
			// Reset before installing so the back key works again.
			mDownloadFlag = -1;
			AppUtils.InstallPackage(this, upgradeFilepath);
		}
	}

	/**
	 * Compares the local version code with the server's verCode, parsed as a double and truncated
	 * ("12.7" gives 12). If the local code is lower, it shows a dialog, reveals the marker, caches
	 * the info and returns false. Otherwise it clears versionInfo and the cache and returns true.
	 * If updateFlag cannot be parsed, it stays 0 and the advisory dialog is chosen.
	 */
	private boolean updateVersion(final String upgradeFilepath) {
		if (versionInfo == null) {
			return true;
		}
		int serverVer;
		int updateFlag = 0;
		try {
			double ff = Double.valueOf(versionInfo.getVerCode());
			serverVer = (int) ff;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		try {
			updateFlag = Integer.parseInt(versionInfo.getUpdateFlag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (CommonTools.getVersionCode(this) < serverVer) {
			if (updateFlag == 0)
				dailogVersionAdvice(upgradeFilepath);
			else
				dailogVersionForce(upgradeFilepath);
			mTvVersion.setVisibility(View.VISIBLE);
			setVersionInfo(versionInfo);
			return false;
		} else {
			versionInfo = null;
			setVersionInfo(versionInfo);
			return true;
		}
	}

	private void notificationInit() {
		// Tapping the notification reopens this activity with "relogin", which onNewIntent
		// handles.
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("relogin", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = "正在下载";
		// Custom layout holding the percent text and progress bar that handler case 0 updates.
		mNotification.contentView = new RemoteViews(getPackageName(), R.layout.notify_view);
		mNotification.contentIntent = pIntent;
	}

	/**
	 * @功能介绍 下载最新版本apk
	 */
	void downLoadApk(final String upgradeFilepath) {
		// Must run first, because the handler writes to mNotification and mNotificationManager,
		// which are created here.
		notificationInit();
		String url = versionInfo.getUrl();
		LogUtils.d(versionInfo.getUrl());
		HttpUtils http = new HttpUtils();
		// xUtils download with autoResume true and autoRename false, so the file lands exactly at
		// upgradeFilepath.
		http.download(url, upgradeFilepath, true, false, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Flag 3 lets the back key work again; the notification is left as it was.
				mDownloadFlag = 3;
			}

			@Override
			public void onStart() {
				super.onStart();
				mDownloadFlag = 1;
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				// Shows 100% in the notification, clears the flag to -1 and starts the installer
				// directly.
				Message message = handler.obtainMessage();
				message.what = 0;
				message.arg1 = 100;
				mDownloadFlag = -1;
				handler.sendMessageDelayed(message, 10);
				AppUtils.InstallPackage(SettingActivity.this, upgradeFilepath);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				Message message = handler.obtainMessage();
				message.what = 0;
				// The percent is computed in floating point and truncated: 2,500,000 of 10,000,000
				// bytes gives 0.25, then 25.
				message.arg1 = (int) ((current * 1.0f / total) * 100);
				handler.sendMessageDelayed(message, 10);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sets the text and a progress bar with max 100, then re-posts notification id 0
				// to refresh it.
				mNotification.contentView.setTextViewText(R.id.content_view_text1, msg.arg1 + "%");
				mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, msg.arg1, false);
				mNotificationManager.notify(0, mNotification);
				break;
			case 2:
				RequestParams params = new RequestParams();
				params.addBodyParameter("type", "0");
				sendRequest(params, RequestType.UPDATE);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 插入/修改数据
	 * 
	 * */
	public void setVersionInfo(VersionBean versionInfo) {
		// The database holds at most one VersionBean row: all rows are deleted, then the new one
		// is saved. A null argument or a database error drops the table instead.
		vsInfo = versionInfo;
		if (dBUtils == null) {
			dBUtils = DbUtils.create(this);
		}
		try {
			dBUtils.deleteAll(VersionBean.class);
			if (versionInfo != null) {
				dBUtils.save(versionInfo);
			} else {
				try {
					dBUtils.dropTable(VersionBean.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			try {
				dBUtils.dropTable(VersionBean.class);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the first stored row only when there is no copy in memory; returns null if none exists
	 * or the read fails.
	 */
	public VersionBean getVersionInfo() {
		if (vsInfo == null) {
			if (dBUtils == null) {
				dBUtils = DbUtils.create(this);
			}
			try {
				vsInfo = dBUtils.findFirst(VersionBean.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return vsInfo;
	}

	/**
	 * Startup check from the cache: it only reveals the version marker when the cached code is
	 * newer, with no dialog and no change to the cache.
	 */
	private boolean updateVersion(VersionBean version) {
		if (version == null) {
			return true;
		}
		int serverVer;
		try {
			double ff = Double.valueOf(version.getVerCode());
			serverVer = (int) ff;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		if (CommonTools.getVersionCode(this) < serverVer) {
			mTvVersion.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	/**
	 * 获取屏幕宽高
	 */
	private void getDisplayMetrics() {
		// Copies the screen density and pixel width and height into the static fields.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sDensity = dm.density;
		int densityDpi = dm.densityDpi;
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;
	}
}
