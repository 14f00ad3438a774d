/*
 * Shows a two-page ViewPager screen, a warehouse page and a sales page, whose entry rows open
 * other activities. Most entries depend on permission strings that requestNum fetches for the
 * current user. The response callback stores them in fields and updates pending-count badges on
 * both pages, and each click handler reads those fields only when clicked, so every gated entry is
 * refused until a successful response arrives. The top-right button asks for confirmation, then
 * doClick sends the unbind request and requestCallBack opens OpenManagerActivity and closes this
 * screen.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.AuditListBean;
import com.midetro.iling.comm.bean.BaseBean;
import com.midetro.iling.comm.bean.CkRole;
import com.midetro.iling.comm.bean.ErrorBean;
import com.midetro.iling.comm.bean.SalesProductInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.DataSqlUtils;
import com.midetro.iling.comm.view.AlertDialogFragment;
import com.midetro.lib.https.HttpUtil;
import com.midetro.lib.https.RequestHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 灵仓管理
 */
public class LingActivity extends BaseAutoActivity implements
		AlertDialogFragment.DoClickListener {
	
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;
	
	@ViewInject(R.id.btn_warehouse)
	private Button mBtnWarehouse;
	
	@ViewInject(R.id.btn_sales)
	private Button mBtnSales;
	
	@ViewInject(R.id.vp_view)
	private ViewPager mVpItems;
	
	@ViewInject(R.id.tab_line_left)
	private TextView mTcLineLeft;
	
	@ViewInject(R.id.tab_line_right)
	private TextView mTcLineRight;
	
	/**
	 * Badge on the sales page. It is found by the same id as mTvCheckWarehouse but inside the
	 * sales page view, so each page keeps its own badge.
	 */
	private TextView mTvCheckSales;
	
	private TextView mTvCheckWarehouse;
	
	/**
	 * Long-pressing this view, mTvShow or mTvNum copies the trimmed text of mTvNum, not the
	 * pressed view's own text.
	 */
	@ViewInject(R.id.tv_show_dec)
	private TextView mLayoutCopy;
	
	@ViewInject(R.id.tv_show_num)
	private TextView mTvNum;
	
	@ViewInject(R.id.tv_show_num_show)
	private TextView mTvShow;
	
	/**
	 * Page views in index order, 0 for warehouse and 1 for sales. MyPagerAdapter serves these same
	 * two instances and never inflates new ones.
	 */
	private List<View> mViewList;
	
	/**
	 * Request code passed to startActivityForResult by both entries that open AuditListActivity.
	 */
	private static final int SHEN_CODE = 11;
	
	/**
	 * Permission values taken from the role response, like the fields below: null or "0" means
	 * denied and any other value grants. They stay null until the first successful response.
	 */
	private String inAdd, outAdd;
	
	private String inCheck, outCheck;
	
	private String sofhAdd,  sofh;
	
	private String sodd, soddAdd;
	
	private String xsbblist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companysystem);
		ViewUtils.inject(this);
		// The request is sent before init runs, and its success callback writes mTvCheckWarehouse
		// and mTvCheckSales, which only init assigns.
		requestNum();
		init();
	}

	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void init() {
		mTvTitle.setText(getResources().getString(R.string.title_activity_ling));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnMore.setVisibility(View.VISIBLE);
		mBtnMore.setText("解绑");
		// setBackground needs API 16; the NewApi suppression on init covers it.
		mBtnMore.setBackground(null);
		mViewList = new LinkedList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated with a null parent because MyPagerAdapter attaches each page to the pager
		// itself.
		View view1 = mInflater.inflate(R.layout.tab_cloud_warehouse, null);
		View view2 = mInflater.inflate(R.layout.tab_cloud_sales, null);
		mViewList.add(view1);
		mViewList.add(view2);
		mTvCheckSales = (TextView) view2.findViewById(R.id.tv_show_shen_num);
		mTvCheckWarehouse = (TextView) view1.findViewById(R.id.tv_show_shen_num);
		
		RelativeLayout mRlInstore = (RelativeLayout) view1.findViewById(R.id.layout_in_ku);
		RelativeLayout mRlOutstore = (RelativeLayout) view1.findViewById(R.id.layout_out_ku);
		RelativeLayout mRlSearch = (RelativeLayout) view1.findViewById(R.id.layout_search_ku);
		RelativeLayout mRlCheck = (RelativeLayout) view1.findViewById(R.id.layout_shen_ku);
		
		RelativeLayout mRlInstore_sales = (RelativeLayout) view2.findViewById(R.id.layout_sales_instore);
		RelativeLayout mRlOutstore_sales = (RelativeLayout) view2.findViewById(R.id.layout_sales_outstore);
		RelativeLayout mRlCheck_sales = (RelativeLayout) view2.findViewById(R.id.layout_shen_ku);
		RelativeLayout mRlReport = (RelativeLayout) view2.findViewById(R.id.layout_sales_report);
		
		mRlInstore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clears stored AuditListBean rows only when access is granted, then opens
				// InputStorageActivity with type 1. The outgoing entry below uses type 2.
				if (inAdd != null && !inAdd.equals("0")) {
					DataSqlUtils mDataSqlUtils = DataSqlUtils.getInstance();
					mDataSqlUtils.deleteSqlAll(AuditListBean.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					startNextActivity(bundle,
							InputStorageActivity.class);
				} else {
					showToast("您没有此权限，如果需要，请联系您的管理员。");
				}
			}
		});
		
		mRlOutstore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Here the AuditListBean rows are cleared before the permission check, so they are
				// cleared even when access is refused.
				DataSqlUtils mDataSqlUtils = DataSqlUtils.getInstance();
				mDataSqlUtils.deleteSqlAll(AuditListBean.class);
				if(outAdd != null && !outAdd.equals("0")){
					Bundle bundle2 = new Bundle();
					bundle2.putInt("type", 2);
					startNextActivity(bundle2,
							InputStorageActivity.class);
				}else {
					showToast("您没有此权限，如果需要，请联系您的管理员。");
				}
				
			}
		});
		
		mRlSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startNextActivity(null, SearchShopActivity.class);				
			}
		});
		
		mRlCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the audit list without any permission check and passes both audit values
				// as extras.
				Intent intent2 = new Intent();
				intent2.putExtra("inCheck", inCheck);
				intent2.putExtra("outCheck", outCheck);
				intent2.setClass(LingActivity.this,
						AuditListActivity.class);
				
				startActivityForResult(intent2,SHEN_CODE);
			}
		});
		
		mRlInstore_sales.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// TextUtils.isEmpty makes an empty string deny access as well as null. Once access
				// is granted, stored SalesProductInfo rows are cleared.
				if(!TextUtils.isEmpty(soddAdd) && !soddAdd.equals("0")){
					startNextActivity(null, SalesOrderActivity.class);
					DataSqlUtils mDataSqlUtils = DataSqlUtils.getInstance();
					mDataSqlUtils.deleteSqlAll(SalesProductInfo.class);
				}else{
					showToast("您没有此权限，如果需要，请联系您的管理员。");
				}
				
			}
		});
		
		mRlOutstore_sales.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(!TextUtils.isEmpty(sofhAdd) && !sofhAdd.equals("0")){
					startNextActivity(null, SOutstockActivity.class);
				}else {
					showToast("您没有此权限，如果需要，请联系您的管理员。");
				}
				
			}
		});
		
		mRlCheck_sales.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// No permission check here; both sales values are forwarded as they stand, even
				// when null.
				Bundle mBundle = new Bundle();
				mBundle.putString("sodd", sodd);
				mBundle.putString("sofh", sofh);
				startNextActivity(mBundle, SalesCheckListActivity.class);
			}
		});
		
		mRlReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Writing "0".equals puts the literal first, so a null xsbblist falls to the
				// refusal branch instead of throwing.
				if(!TextUtils.isEmpty(xsbblist) && !"0".equals(xsbblist)){
					startNextActivity(null, SalesReportActivity.class);
				}else {
					showToast("您没有此权限，如果需要，请联系您的管理员。");
				}
			}
		});
		
		mVpItems.setAdapter(new MyPagerAdapter());
		mVpItems.setCurrentItem(0);
		mVpItems.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each page switch fetches the permissions and badges again, so the fields may
				// change while the user stays on this screen. The chosen tab and its underline
				// turn blue and the other turns gray.
				switch (position) {
				case 0:
					requestNum();
					mBtnWarehouse.setTextColor(ContextCompat.getColor(LingActivity.this, R.color.blue_tab));
					mBtnSales.setTextColor(ContextCompat.getColor(LingActivity.this, R.color.gray));
					mTcLineLeft.setBackgroundColor(ContextCompat.getColor(LingActivity.this, R.color.blue_tab));
        			mTcLineRight.setBackgroundColor(ContextCompat.getColor(LingActivity.this, R.color.gray_tab));
					break;
				case 1:
					requestNum();
					mBtnWarehouse.setTextColor(ContextCompat.getColor(LingActivity.this, R.color.gray));
        			mBtnSales.setTextColor(ContextCompat.getColor(LingActivity.this, R.color.blue_tab));
        			mTcLineLeft.setBackgroundColor(ContextCompat.getColor(LingActivity.this, R.color.gray_tab));
        			mTcLineRight.setBackgroundColor(ContextCompat.getColor(LingActivity.this, R.color.blue_tab));
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Fades from fully visible to invisible in 200 ms. REVERSE with INFINITE repeats makes the
		// button blink until the animation is cleared.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setFillAfter(true);
		mBtnMore.startAnimation(alphaAnimation);
		Handler handler = new Handler();
		// 延迟
		handler.postDelayed(new Runnable() {
			public void run() {
				mBtnMore.clearAnimation();
			}
		}, 1600L);
		
		mLayoutCopy.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				// ClipboardManager.setText stores plain text. The toast confirms the copy even
				// when mTvNum is empty.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		        cmb.setText(mTvNum.getText().toString().trim());
				cmb.getText();
				showToast("文本已复制");
				return false;
			}
		});
		
		mTvShow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		        cmb.setText(mTvNum.getText().toString().trim());
				cmb.getText();
				showToast("文本已复制");
				return false;
			}
		});
		
		mTvNum.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		        cmb.setText(mTvNum.getText().toString().trim());
				cmb.getText();
				showToast("文本已复制");
				return false;
			}
		});
		mVpItems.setCurrentItem(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * ViewUtils.inject in onCreate binds this handler to the listed ids.
	 */
	@OnClick({R.id.btn_warehouse, R.id.btn_sales ,R.id.layout_zx_ling, R.id.layout_call_ling,R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right,
		R.id.layout_shen_ku,R.id.layout_in_ku,R.id.layout_out_ku,R.id.layout_search_ku})
	private void OnClick(View v) {
		switch (v.getId()) {
		// Sets colors and then switches the page. When the page actually changes, onPageSelected
		// recolors with its own colors and fetches again.
		case R.id.btn_warehouse:
			mBtnWarehouse.setTextColor(ContextCompat.getColor(this, R.color.blue));
			mBtnWarehouse.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
			mBtnSales.setTextColor(ContextCompat.getColor(this, R.color.black));
			mBtnSales.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
			mVpItems.setCurrentItem(0);
			break;
		case R.id.btn_sales:
			mBtnWarehouse.setTextColor(ContextCompat.getColor(this, R.color.black));
			mBtnWarehouse.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
			mBtnSales.setTextColor(ContextCompat.getColor(this, R.color.blue));
			mBtnSales.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
			mVpItems.setCurrentItem(1);
			break;
		case R.id.layout_zx_ling:
			// Opens the web chat URL in whatever app handles ACTION_VIEW for it.
			Intent webIntent = new Intent();
			String url = "http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID";
			webIntent.setAction(Intent.ACTION_VIEW);
			Uri contentUrl = Uri.parse(url);
			webIntent.setData(contentUrl);
			startActivity(webIntent);
			break;
		case R.id.layout_call_ling:
			String phone = "4001234567";//联系电话
			Intent callIntent = new Intent();
			// ACTION_CALL places the call directly without showing the dialer, and it needs the
			// CALL_PHONE permission.
			callIntent.setAction(Intent.ACTION_CALL);
			String tel = "tel:" + phone;
			callIntent.setData(Uri.parse(tel));
			startActivity(callIntent);
			break;
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		case R.id.layout_topbar_btn_right:
			showAlertdialog();
			break;
		case R.id.layout_shen_ku:
			// Refused only when both audit values are null or "0". Either value alone grants
			// access, and the break skips the launch.
			if (outCheck == null || outCheck.equals("0")) {
				if (inCheck == null || inCheck.equals("0")) {
					showToast("您没有此权限，如果需要，请联系您的管理员。");
					break;
				}
			}
			Intent intent = new Intent();
			intent.setClass(LingActivity.this,
					AuditListActivity.class);
			
			startActivityForResult(intent,SHEN_CODE);
			break;
		case R.id.layout_in_ku:
			if(inAdd == null || inAdd.equals("0")){
				showToast("您没有此权限，如果需要，请联系您的管理员。");
			}else{
				Bundle bundle = new Bundle();
				// The storagenumber extra tells the two paths apart, "1" for incoming and "0" for
				// outgoing.
				bundle.putString("storagenumber", "1");
				startNextActivity(bundle,InputStorageActivity.class, false);
			}
			
			break;
		case R.id.layout_out_ku:
			if(outAdd == null || outAdd.equals("0")){
				showToast("您没有此权限，如果需要，请联系您的管理员。");
			}else {
				Bundle outBundle = new Bundle();
				outBundle.putString("storagenumber", "0");
				startNextActivity(outBundle,InputStorageActivity.class, false);
			}
			
			break;
		case R.id.layout_search_ku:
			startNextActivity(null, SearchShopActivity.class);
			break;
		default:
			break;
		}
	}

	protected void showAlertdialog() {
		// Arguments are title, message and two button labels. The user's choice comes back through
		// doClick.
		AlertDialogFragment newAlert = AlertDialogFragment.newInstance("提示",
				"注销后需要重新绑定企业云管理服务才能继续使用！是否继续注销操作", "取消", "注销");
		newAlert.show(getFragmentManager(), "dialog");

	}
	
	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case UNBIND:
			showToast(dataJson);
			Bundle b = new Bundle();
			b.putInt("type", 1);
			b.putString("code", "");
			startNextActivity(b, OpenManagerActivity.class);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void requestFailed(String error, RequestType type) {
		// A failed unbind only shows the error and keeps this screen open.
		switch (type) {
		case UNBIND:
			showToast(error);
			break;

		default:
			break;
		}
	}
	
	
	private void requestNum() {
		// Sends the current user's id under the key userid. The reply refreshes every permission
		// field and both badges.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		sendRequestNum(params, RequestType.ACCOUNTVERTIFY);
	}
	
	private void sendRequestNum(RequestParams params, final RequestType type) {
		// Each call builds its own HttpUtil. The callback is an inner class of that instance, so
		// it is created through httpUtil.new.
		HttpUtil httpUtil = new HttpUtil(new RequestHandler(this, "", "", 0, false));
		HttpUtil.RequestHttpCallBack<String> callback = Objects.requireNonNull(httpUtil).new RequestHttpCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				super.onSuccess(result);
				try {
					switch (type) {
					case ACCOUNTVERTIFY:
						Log.d("123", result.result);
						BaseBean resultBean = new Gson().fromJson(result.result, BaseBean.class);
						// A result of 1 means success, and only then is the data parsed into a
						// CkRole.
						if (1 == resultBean.getResult()) {
							CkRole mRole = mGson.fromJson(resultBean.getData(), CkRole.class);
							
							inAdd = mRole.getInAdd();
							outAdd = mRole.getOutAdd();
							
							inCheck = mRole.getInCheck();
							outCheck = mRole.getOutCheck();
							
							sofhAdd = mRole.getSofhAdd();
							sofh = mRole.getSofh(); 
							sodd = mRole.getSodd();
							soddAdd = mRole.getSoddAdd();
							
							xsbblist = mRole.getXsbblist();
							
							// The total is parsed from its string form. For example 0 hides the
							// badge, 3 shows "3", and 10 or more shows "9+". A null or non-numeric
							// total throws, which the catch handles.
							int mNum = Integer.valueOf(mRole.getTotal().toString());
							if(mNum == 0){
								mTvCheckWarehouse.setVisibility(View.GONE);
							}else {
								if(mNum >= 10){
									mTvCheckWarehouse.setText("9+");
								}else {
									mTvCheckWarehouse.setText(mNum +"");
								}
								mTvCheckWarehouse.setVisibility(View.VISIBLE);
							}
							
							
							
							// Here the count stays a string, and any value longer than one
							// character shows "9+". For example "7" shows "7", "12" shows "9+",
							// and empty or "0" hides the badge.
							String salesNum = mRole.getTotalso();
							if(!TextUtils.isEmpty(salesNum) && !salesNum.equals("0")){
								if(salesNum.length() > 1){
									mTvCheckSales.setText("9+");
								}else {
									mTvCheckSales.setText(salesNum);
								}
								mTvCheckSales.setVisibility(View.VISIBLE);
							}else {
								mTvCheckSales.setVisibility(View.GONE);
							}
							
						} else {
							// The error payload is parsed separately, and a toast appears only
							// when it parses to a non-null ErrorBean.
							ErrorBean ero = new Gson().fromJson(resultBean.getError(), ErrorBean.class);
							if (ero != null) {
								showToast(ero.getErrorInfo());
							}
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// Any exception while parsing or updating views ends here and shows the
					// generic error message. The fields set before the throw keep their new
					// values.
					e.printStackTrace();
					showToast(getResources().getString(R.string.errorMsg));
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorInfo) {
				super.onFailure(exception, errorInfo);
			}

		};
		httpUtil.post(type.getUrl(), params, callback);
	}
	
	private void sendUnbindRequest(){
		// Uses the inherited mParams and sendRequest. The UNBIND cases in requestCallBack and
		// requestFailed handle this request type.
		mParams = new RequestParams();
		mParams.addBodyParameter("userId", ILCApplication.sApp.getUserInfo().getId());
		sendRequest(mParams, RequestType.UNBIND);
	}

	/**
	 * 注销回调
	 */
	@Override
	public void doClick(int selected) {
		// Every value other than 1 sends the unbind request.
		if (selected != 1) {
			sendUnbindRequest();
		}
	}
	
	/**
	 * Serves the two prebuilt pages from mViewList, so the page count follows that list.
	 */
	class MyPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return mViewList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Attaches the stored view and returns that same view as the key.
			container.addView(mViewList.get(position));
			return mViewList.get(position);
			
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. It stays in mViewList and is attached again when the page
			// comes back.
			container.removeView(mViewList.get(position));
			
		}
	}
}
