/*
 * Shows one company's profile and its paged product list, either as the user's own company (with
 * edit, add, manage and quit actions) or as a public profile (with follow, resend and share). On
 * every resume it picks the mode by comparing the intent's companyId with the user's corpId, then
 * init fires a detail request and a page-1 product request. Both answers arrive through
 * requestCallBack, keyed by RequestType. The detail answer fills the header and sets isAdmin,
 * followFlg, followNum and shareUrl; product pages are added to mResults, the same list the
 * adapter was built over. isAdmin gates the admin-only actions and is false until the detail
 * answer arrives. Follow taps queue the flag they sent in mPendingFollowFlg, and each response or
 * failure removes one entry in order. The share action reads btBit, which the background logo
 * download fills.
 */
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.FriendListActivity02;
import com.midetro.iling.comm.adapter.ProductListAdapter;
import com.midetro.iling.comm.adapter.ProductListAdapter.IOnEditButtonClick;
import com.midetro.iling.comm.adapter.ProductListAdapter.IOnProductClick;
import com.midetro.iling.comm.adapter.ProductListAdapter.IOnPromotionButtonClick;
import com.midetro.iling.comm.bean.CompanyDetailBean;
import com.midetro.iling.comm.bean.ProductBean;
import com.midetro.iling.comm.bean.ProductDetailBean;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.util.ActivityTaskManager;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CompressUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.view.DialogActivity;
import com.midetro.iling.comm.view.ListViewScroll;
import com.midetro.iling.comm.view.PromptDialogFragment;
import com.midetro.iling.comm.view.PromptDialogFragment.DoClickListener;
import com.midetro.iling.comm.view.PullToRefreshView1;
import com.midetro.iling.comm.view.PullToRefreshView1.OnNewFooterRefreshListener;
import com.midetro.iling.comm.view.PullToRefreshView1.OnNewHeaderRefreshListener;
import com.midetro.iling.comm.view.RectRoundView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * 企业公司页
 */
public class CompanyActivity extends BaseAutoActivity implements
		DoClickListener {
	
	/**
	 * shareUrl starts as this base and becomes base + "circle/corp!phone.action?id=" + company id
	 * once the detail response arrives.
	 */
	private static final String SHARE_BASE_URL = "http://share.example/";

	/**
	 * Copied from the detail response in initCompanyInfo; only "1" makes isAdmin true.
	 */
	private String adminFlag;

	private Context mContext = null;
	private boolean isMyCompany = true;// 判断企业列表进入或我的企业进入
	/**
	 * Stays false until a detail response with admin flag "1" arrives, so edit or add taps made
	 * before that only show the not-admin toast.
	 */
	private boolean isAdmin = false;
	/**
	 * Company id sent by the detail, product and follow requests: the user's corpId in own-company
	 * mode, otherwise the intent's companyId extra.
	 */
	private String conpamyId;
	private CompanyDetailBean mCompany;
	private ProductListAdapter mAdapter;
	/**
	 * Backing list handed to both adapter variants; it is cleared on resume, by a refreshing page
	 * response and by edit results, and pages are appended to it.
	 */
	private ArrayList<ProductDetailBean> mResults = new ArrayList<ProductDetailBean>();
	/**
	 * One-based page number sent as "pnum"; a footer pull raises it, and an empty or failed page
	 * lowers it again, never below 1.
	 */
	private int currentPage = 1;
	/**
	 * Sent as "num" with each product page request.
	 */
	private String pageSize = "10";
	/**
	 * When true, the next product page response replaces mResults instead of appending; a header
	 * pull and product edit/add results set it, a footer pull clears it.
	 */
	private boolean isRefreshing;
	/**
	 * "1" when the last detail said the user is not following (ifFollow not "1"); it picks the
	 * menu label and is the "flg" sent by the next follow request.
	 */
	private String followFlg = "1";

	/**
	 * FIFO of the flg values sent by follow requests that have not been answered yet; each
	 * ONFOLLOW response or failure polls exactly one.
	 */
	private final LinkedList<String> mPendingFollowFlg = new LinkedList<String>();
	private String shareUrl = SHARE_BASE_URL;
	/**
	 * Follower count parsed from the detail's followCount and moved by one per follow response; it
	 * keeps its old value when followCount is blank.
	 */
	private int followNum = 0;

	// 操作于交互有关静态常量
	static final int CODE_COMPANY_EDIT = 11;
	/**
	 * Request codes passed to startNextActivityForResult and matched again in onActivityResult.
	 */
	static final int CODE_PRODUCT_EDIT = 12;
	static final int CODE_PRODUCT_ADD = 13;

	/**
	 * These view fields are filled by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;
	@ViewInject(R.id.ll_view)
	private LinearLayout mLlView;
	@ViewInject(R.id.view_refresh)
	private PullToRefreshView1 mRefreshView;
	@ViewInject(R.id.image_logo)
	private RectRoundView mRrvLogo;
	@ViewInject(R.id.rl_top)
	private RelativeLayout mRlTop;
	@ViewInject(R.id.txt_name_detail)
	private TextView mTvName;
	@ViewInject(R.id.txt_category_detail)
	private TextView mTvType;
	@ViewInject(R.id.txt_address_detail)
	private TextView mTvAddress;
	@ViewInject(R.id.txt_tel_detail)
	private TextView mTvTel;
	@ViewInject(R.id.txt_fax_detail)
	private TextView mTvFax;
	@ViewInject(R.id.txt_postcode_detail)
	private TextView mTvPost;
	@ViewInject(R.id.txt_web_detail)
	private TextView mTvWeb;
	@ViewInject(R.id.txt_district_detail)
	private TextView mTvDistrict;
	@ViewInject(R.id.txt_introduce_detail)
	private TextView mTvIntroduce;
	@ViewInject(R.id.rl_operate)
	private RelativeLayout mRlOperate;
	@ViewInject(R.id.btn_edit)
	private TextView mBtnEdit;
	@ViewInject(R.id.btn_product_add)
	private Button mBtnAdd;
	@ViewInject(R.id.sv_main)
	private ScrollView mSvMain;
	@ViewInject(R.id.lv_products)
	private ListViewScroll mLvsProducts;
	@ViewInject(R.id.topbar)
	private RelativeLayout mLlTopbar;
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.txt_number_view)
	private TextView mTvView;
	@ViewInject(R.id.txt_number_favor)
	private TextView mTvFavor;
	@ViewInject(R.id.image_certificate)
	private ImageView mIvCertificate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		// Injection must follow setContentView, because it looks the annotated ids up in the
		// inflated layout; it also binds the annotated OnClick method below.
		ViewUtils.inject(this);
	}

	/**
	 * Dispatches taps on the annotated ids by view id. The web, promotion and add-product cases
	 * dereference mCompany, which only the detail response sets.
	 */
	@OnClick({ R.id.btn_product_add, R.id.txt_web_detail, R.id.btn_edit,
			R.id.btn_promotion, R.id.layout_topbar_btn_left,
			R.id.layout_topbar_btn_right })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:// 返回按钮
			finish();
			break;
		case R.id.btn_edit:// 编辑按钮
			// Editing needs both admin rights and a loaded detail; a non-admin gets a toast, while
			// an admin tapping before the detail arrives gets nothing.
			if(isAdmin){
			if (mCompany != null) {
				Bundle b = new Bundle();
				b.putSerializable("CompanyDetailBean", mCompany);
				startNextActivityForResult(b, CompanyEditActivity.class,
						CODE_COMPANY_EDIT);
			}
			}else{
				showToast("您不是管理员无权编辑");
			}
			break;
		case R.id.btn_product_add:// 添加产品
			if(isAdmin){
				// Publishing needs a certified company, and the flag is accepted as either "1" or
				// "1.0".
				if(mCompany.getCertifiedFlag().equals("1")||mCompany.getCertifiedFlag().equals("1.0")){
				Bundle b = new Bundle();
				b.putBoolean("isNewCreate", true);
				startNextActivityForResult(b, CompanyProductEditActivity.class,
						CODE_PRODUCT_ADD);
				}
				else{
					showToast("已认证的企业才能发布产品");
				}
			}else{
				showToast("您不是管理员无权增加新产品");
			}
			break;
		case R.id.txt_web_detail:// 网址
			Bundle bundleWeb = new Bundle();
			bundleWeb.putString("title", mCompany.getName());
			// The URL is read back from the displayed text, which initCompanyInfo set from the
			// company's siteurl.
			bundleWeb.putString("url", mTvWeb.getText().toString());
			startNextActivity(bundleWeb, WebBroserActivity.class);
			break;
		case R.id.btn_promotion:// 推广按钮
			Bundle bundle = new Bundle();
			bundle.putString("title", "企业推广");
			bundle.putString("imgUrl", mCompany.getLogo());
			bundle.putString("description01", mCompany.getName());
			bundle.putString("description02", mCompany.getIntroduction());
			bundle.putString("description03", "");
			bundle.putString("tag", "customCompany");
			bundle.putString("jumpId", mCompany.getId());
			// Same promotion bundle as the public menu's resend entry; tag "customCompany" with
			// jumpId set to the company id.
			bundle.putString("typeCard", "1");
			startNextActivity(bundle, FriendListActivity02.class);
			break;
		case R.id.layout_topbar_btn_right:// 弹出菜单
			// isMyCompany was decided in onResume, so the two modes get different menus.
			if (isMyCompany) {
				showPopupWindowForMyCompany();
			} else {
				showPopupWindowForCompanyInfo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：我的公司 时 的弹出菜单
	 *
	 */
	@SuppressLint("NewApi")
	private void showPopupWindowForMyCompany() {
		// Swaps the More button's background while the menu is open; the dismiss listener puts
		// R.drawable.more back.
		mBtnMore.setBackground(getResources().getDrawable(R.drawable.more_fa));
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_mycompany, null);
		final PopupWindow popupWindow = new PopupWindow(this);
		popupWindow.setContentView(contentView);
		// Half the screen width; sWidth was filled by getDisplayMetrics at the start of init.
		popupWindow.setWidth(sWidth / 2);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		LinearLayout ll_manage = (LinearLayout) contentView
				.findViewById(R.id.ll_manage);
		LinearLayout ll_exit = (LinearLayout) contentView
				.findViewById(R.id.ll_exit);

		// Only admins get a working manage entry; for everyone else it is hidden.
		if (isAdmin)

		{
			ll_manage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					Bundle b = new Bundle();
					// The company id goes to the manage screen under the key "id".
					b.putSerializable("id", conpamyId);
					startNextActivity(b, CompanyManageActivity.class);
				}

			});
		}

		else

		{
			ll_manage.setVisibility(View.GONE);
		}

		ll_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// 创建者且公司还有其他员工时需先移交
				if (mCompany.getCreatorFlag().equals("1")) 
				{
					// staffNum is compared as text: a creator whose company has "1" staff quits at
					// once, while any other value (e.g. "3") shows a handover prompt.
					if (!(mCompany.getStaffNum().equals("1")))
					{
						// The OK answer to this prompt is handled by doClick, which opens the
						// staff list in quit mode.
						PromptDialogFragment frag = PromptDialogFragment
								.newInstance("", "移交");
						frag.show(getFragmentManager(), "");
					}
					else
					{
						WebQuitRequest();
					}
				} 
				else 
				{
					WebQuitRequest();
				}
			}
		});

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mBtnMore.setBackground(getResources().getDrawable(
						R.drawable.more));
			}
		});

		// Focusable plus outside-touchable, together with a non-null background drawable, lets a
		// touch outside the window or the back key dismiss the menu.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		mLlTopbar.getLocationOnScreen(location);
		popupWindow.setAnimationStyle(R.style.PopupAnimationCard);
		// Anchored at the top bar's right edge, just below it: with the bar at (0, 50) and size
		// 1080x120, the menu is requested at (1080, 170).
		popupWindow.showAtLocation(mLlTopbar, Gravity.NO_GRAVITY,
				location[0] + mLlTopbar.getWidth(), location[1]
						+ mLlTopbar.getHeight());
	}

	/**
	 * 描述：公司公开信息 时 的弹出菜单
	 *
	 */
	@SuppressLint("NewApi")
	private void showPopupWindowForCompanyInfo() {
		mBtnMore.setBackground(getResources().getDrawable(R.drawable.more_fa));
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_companyinfo, null);
		// The four-argument constructor sets content, size and focusable in one call, unlike the
		// own-company menu, which uses setters.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				sWidth / 2, LayoutParams.WRAP_CONTENT, true);
		LinearLayout ll_follow = (LinearLayout) contentView
				.findViewById(R.id.ll_follow);
		LinearLayout ll_resend = (LinearLayout) contentView
				.findViewById(R.id.ll_resend);
		LinearLayout ll_share = (LinearLayout) contentView
				.findViewById(R.id.ll_share);
		final TextView tv_follow = (TextView) contentView
				.findViewById(R.id.txt_follow);

		// A logged-out user always sees the follow label; a logged-in one sees follow when
		// followFlg is "1" and unfollow otherwise.
		if (ILCApplication.sApp.isLogin()) // 是否登录状态
		{
			if (followFlg.equals("1")) // 服务端返回 是否关注状态
			{
				tv_follow.setText("关注");// 服务端返回 是否关注状态 分辨 关注 与 取消关注
			} else {
				tv_follow.setText("取消关注");
			}
		} else {
			tv_follow.setText("关注");
		}

		ll_follow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (ILCApplication.sApp.isLogin()) {
					// The request goes out with the flag's value from before this tap, and the
					// flag is flipped right after.
					WebFollowRequest();
					if (followFlg.equals("1")) {
						followFlg = "0";
						tv_follow.setText("取消关注");
					} else {
						tv_follow.setText("关注");
						followFlg = "1";
					}
				} else {
					// A logged-out tap only opens the login screen and leaves followFlg unchanged.
					startNextActivity(null, LogActivity.class);
				}
			}
		});

		ll_resend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", "企业推广");
				bundle.putString("imgUrl", mCompany.getLogo());
				bundle.putString("description01", mCompany.getName());
				bundle.putString("description02", mCompany.getIntroduction());
				bundle.putString("description03", "");
				bundle.putString("tag", "customCompany");
				bundle.putString("jumpId", mCompany.getId());
				bundle.putString("typeCard", "1");
				startNextActivity(bundle, FriendListActivity02.class);
			}
		});
		ll_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundleShare = new Bundle();
				bundleShare.putIntArray("plats", new int[] { 0, 1, 4 });
				bundleShare.putString("imgUrl", mCompany.getLogo());
				bundleShare.putString("htmlUrl", shareUrl);
				bundleShare.putString("title", "来自示例平台的公司分享");
				bundleShare.putString("description", mCompany.getName());
				// btBit is passed as it currently stands, so it is null if the logo download has
				// not finished, returned nothing or failed.
				bundleShare.putByteArray("imgbytes", btBit);
				startNextActivity(bundleShare, DialogActivity.class);
		        // Called right after starting DialogActivity, so the dialog's enter and exit
		        // animations replace the default transition for that launch.
		        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit); 
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mBtnMore.setBackground(getResources().getDrawable(
						R.drawable.more));
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		mLlTopbar.getLocationOnScreen(location);
		popupWindow.setAnimationStyle(R.style.PopupAnimationCard);
		popupWindow.showAtLocation(mLlTopbar, Gravity.NO_GRAVITY,
				location[0] + mLlTopbar.getWidth(), location[1]
						+ mLlTopbar.getHeight());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mContext must be set before init, because the adapters and the popup inflaters use it.
		mContext = this;
		// Each resume clears the list and re-runs init, which requests both the detail and page
		// 1 again. This is how results from the edit screens show up.
		mResults.clear();
		currentPage = 1;
		// Own-company mode only when a companyId extra exists, a user is stored and the two ids
		// match; a missing extra or missing user means public mode.
		if (getIntent().getStringExtra("companyId") != null
				&& ILCApplication.sApp.getUserInfo() != null) {
			isMyCompany = getIntent().getStringExtra("companyId").equals(
					ILCApplication.sApp.getUserInfo().getCorpId());
		} else {
			isMyCompany = false;
		}
		if (isMyCompany) {
			conpamyId = ILCApplication.sApp.getUserInfo().getCorpId();
			} else {
			// In public mode the id comes straight from the intent extras.
			conpamyId = getIntent().getExtras().getString("companyId");
		}
		mSvMain.smoothScrollTo(0, 20);
		// Keeps the nested product list from taking focus, so filling it does not make the
		// ScrollView jump down to it.
		mLvsProducts.setFocusable(false);
		init();
	}

	/**
	 * Runs on every resume: it reads screen metrics, fires the detail and page requests,
	 * re-registers the pull listeners and builds a new adapter for the current mode.
	 */
	private void init() {
		getDisplayMetrics();
		WebRequest();
		WebListRequest();

		SimpleDateFormat sF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();// 获得当前日期
		String date = sF.format(cal.getTime());
		mRefreshView.setLastUpdated(date);
		mRefreshView.setOnNewHeaderRefreshListener(new OnNewHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView1 view) {
				// The refresh indicator is closed at once, not when the response arrives.
				mRefreshView.onHeaderRefreshComplete();
				isRefreshing = true;
				currentPage = 1;
				WebListRequest();
			}

		});
		mRefreshView.setOnNewFooterRefreshListener(new OnNewFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView1 view) {
				mRefreshView.onFooterRefreshComplete();
				isRefreshing = false;
				// The page counter moves ahead before the request; if page 2 comes back empty or
				// fails, the response handling brings it back to 1.
				currentPage++;
				WebListRequest();
			}
		});

		// The adapter variant, with or without edit and promotion callbacks, depends on the mode.
		if (isMyCompany) {
			initForMyCmpany();
		} else {
			initForCompanyInfo();
		}

		mLvsProducts.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header, so the position indexes mResults as is.
				int i = position;
				if (mResults != null && mResults.size() > i) {
					ProductDetailBean mProduct = mResults.get(i);
					Bundle b = new Bundle();
					b.putString("id", mProduct.getId());
					startNextActivity(b, CompanyProductDetailActivity.class);
				}
			}

		});

		// Must run after the mode-specific init, because that is where mAdapter is created.
		mLvsProducts.setAdapter(mAdapter);
		mSvMain.scrollTo(0, 0);
	}

	/**
	 * Own-company mode: top bar texts, the add button label, and an adapter with edit, promotion
	 * and product-click callbacks.
	 */
	private void initForMyCmpany() {
		// 设置顶部栏文字
		mTvTitle.setText(getResources().getString(
				R.string.title_activity_company));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnMore.setVisibility(View.VISIBLE);
		mBtnMore.setBackgroundResource(R.drawable.more);
		// 设置添加产品按钮文字
		mBtnAdd.setText(getResources().getString(R.string.mime_btn_product_add));
		mAdapter = new ProductListAdapter(mContext, isMyCompany, mResults,
				new IOnEditButtonClick() {

					@Override
					public void OnClick(View v, int position) {
						// The position is checked against mResults before indexing, and editing
						// needs admin rights; the product is passed as a Serializable
						// "ProductBean".
						if (mResults != null && mResults.size() > position) {
							if (isAdmin) {
								ProductBean mproduct = mResults.get(position);
								Bundle b = new Bundle();
								b.putBoolean("isNewCreate", false);
								b.putSerializable("ProductBean", mproduct);
								startNextActivityForResult(b,
										CompanyProductEditActivity.class,
										CODE_PRODUCT_EDIT);
							} else {
								showToast("您不是管理员无权编辑");
							}
						}
					}
				}, new IOnPromotionButtonClick() {

					@Override
					public void OnClick(View v, int position) {
						// Builds a product promotion bundle with the same keys as the company one,
						// but with tag "customProduct" and the product's id as jumpId.
						ProductDetailBean mproduct = mResults.get(position);
						Bundle bundle = new Bundle();
						bundle.putString("title", "产品推广");
						bundle.putString("imgUrl", mproduct.getLogo());
						bundle.putString("description01", mproduct.getName());
						bundle.putString("description02", mproduct.getDescript());
						bundle.putString("description03", "");
						bundle.putString("tag", "customProduct");
						bundle.putString("jumpId", mproduct.getId());
						bundle.putString("typeCard", "1");
						startNextActivity(bundle, FriendListActivity02.class);
					}
				},

				new IOnProductClick() {

					@Override
					public void OnClick(View v, int position) {
						if (mResults != null && mResults.size() > position) {
							ProductDetailBean mProduct = mResults.get(position);
							Bundle b = new Bundle();
							b.putString("id", mProduct.getId());
							// Only own-company mode marks the detail screen as opened from the
							// company with "isFormCompany".
							b.putBoolean("isFormCompany", true);
							startNextActivity(b,
									CompanyProductDetailActivity.class);
						}
					}
				});
	}

	private void initForCompanyInfo() {
		// 设置顶部栏文字
		mTvTitle.setText(getResources().getString(
				R.string.title_activity_company_info));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnMore.setVisibility(View.VISIBLE);
		mBtnMore.setBackgroundResource(R.drawable.more);
		// Public mode hides the operate bar and the add button, and passes null for the edit and
		// promotion callbacks.
		mRlOperate.setVisibility(View.GONE);
		mBtnAdd.setVisibility(View.GONE);
		mAdapter = new ProductListAdapter(mContext, isMyCompany, mResults,
				null, null, new IOnProductClick() {

					@Override
					public void OnClick(View v, int position) {
						if (mResults != null && mResults.size() > position) {
							ProductDetailBean mProduct = mResults.get(position);
							Bundle b = new Bundle();
							b.putString("id", mProduct.getId());
							startNextActivity(b,
									CompanyProductDetailActivity.class);
						}
					}
				});
	}

	@Override
	public void configActionBar() {

	}

	/**
	 * Logo bytes for sharing, written by MyAsyncTask on the UI thread; null when the download
	 * returned nothing.
	 */
	byte[] btBit = null;
	Bitmap bitmap;

	/**
	 * Handles each response by type: detail fills the header, product pages update the list, quit
	 * resets the user's company data, and follow moves the counter.
	 */
	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case COMPANYDETAIL:
			try {
				mCompany = mGson.fromJson(dataJson, CompanyDetailBean.class);
				LogUtils.e(dataJson);
				// A null bean or null ifFollow counts as not following: only ifFollow "1" makes
				// followFlg "0", and anything else makes it "1".
				if (!(mCompany == null || mCompany.getIfFollow() == null) && mCompany.getIfFollow().equals("1")) {
					followFlg = "0";
				} else {
					followFlg = "1";
				}
				// For company id "42" this gives SHARE_BASE_URL +
				// "circle/corp!phone.action?id=42".
				shareUrl = SHARE_BASE_URL + "circle/corp!phone.action?id=" + mCompany.getId();
				initCompanyInfo();
				// The logo download starts only after the header is filled; any exception in this
				// block, such as malformed JSON, ends in the data error toast.
				new MyAsyncTask() .execute(mCompany.getLogo());
				
			} catch (Exception e) {
				showToast(getResources().getString(R.string.data_error));
			}
			break;

		case PRODUCTLIST:
			try {
				// A TypeToken keeps the element type of the generic list for Gson.
				ArrayList<ProductDetailBean> newList = mGson.fromJson(dataJson,
						new TypeToken<ArrayList<ProductDetailBean>>() {
						}.getType());
				// A header pull or an edit result replaces the list; a footer pull appends to it.
				if (isRefreshing) {
					mResults.clear();
				}
				if (newList != null) {
					mResults.addAll(newList);
				}
				// An empty page undoes the increment: asking for page 3 and getting [] sets
				// currentPage back to 2, and it never goes below 1.
				if (newList == null || newList.size() < 1) {
					currentPage--;
					if (currentPage < 1) {
						currentPage = 1;
					}
				}
				// The adapter holds the same mResults instance, so notifying it is enough to
				// redraw the rows.
				mAdapter.notifyDataSetChanged();
				Thread.sleep(200);
				mSvMain.scrollTo(0, 0);
			} catch (Exception e) {
				currentPage--;
				if (currentPage < 1) {
					currentPage = 1;
				}
				showToast(getResources().getString(R.string.data_error));
			}
			break;

		case QUITENTERPRISE:
			// Leaving the company blanks the stored user's corp id, name, position and department,
			// sets the admin flag to "0", saves the user, then replaces this screen with
			// CompanyLessActivity.
			UserBean mUser = ILCApplication.sApp.getUserInfo();
			mUser.setCorpId("");
			mUser.setCorpName("");
			mUser.setAdminFlg("0");
			mUser.setPositon("");
			mUser.setDepartName("");
			ILCApplication.sApp.setUserInfo(mUser);
			startNextActivity(null, CompanyLessActivity.class);
			finish();
			break;

		case ONFOLLOW:
			// Each response takes the flag its request sent: "1" means a follow went through,
			// so the count goes up; otherwise it goes down. With followNum 5, a follow shows "6".
			if ("1".equals(mPendingFollowFlg.poll()))
			{
				mTvFavor.setText("" + ++followNum);
			}else {
				mTvFavor.setText("" + --followNum);
			}
			// The response text itself is shown as the toast.
			showToast(dataJson);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// Only pages above 1 are rolled back, so a failed page 3 sets currentPage to 2, and a
		// failed page 1 stays at 1.
		if (type == RequestType.PRODUCTLIST && currentPage > 1) {
			currentPage--;
		}
		if (type == RequestType.ONFOLLOW) {
			// Dropping the failed request's flag keeps each later response paired with its own
			// request.
			mPendingFollowFlg.poll();
		}
	}

	/**
	 * Copies the detail bean into the header views; a null bean leaves them as they were.
	 */
	private void initCompanyInfo() {
		if (mCompany != null) {
			if (mCompany.getLogo() == null || mCompany.getLogo().equals("")) {
				mRrvLogo.setImageDrawable(getResources().getDrawable(
						R.drawable.companylogo_default));
			} else
			{
				BitmapAsset.displayImg(this, mRrvLogo, mCompany.getLogo(), R.drawable.companylogo_default);
			}
			// Only "1" shows the certified badge here.
			if(mCompany.getCertifiedFlag().equals("1")){
				mIvCertificate.setImageDrawable(getResources().getDrawable(R.drawable.certificate));
			}
			else{
				mIvCertificate.setImageDrawable(getResources().getDrawable(R.drawable.uncertificate));
			}
			mTvName.setText(mCompany.getName());
			mTvType.setText(mCompany.getType());
			mTvAddress.setText(mCompany.getAddress());
			mTvPost.setText(mCompany.getPostcode());
			mTvTel.setText(mCompany.getTel());
			mTvFax.setText(mCompany.getFax());
			mTvWeb.setText(mCompany.getSiteurl());
			mTvDistrict.setText(mCompany.getAreaId());
			mTvIntroduce.setText(mCompany.getIntroduction());
			// A null or empty count is shown as "0".
			if (mCompany.getBrowseCount() == null || mCompany.getBrowseCount().equals("")) {
				mTvView.setText("0");
			} else {	
				mTvView.setText(mCompany.getBrowseCount());
			}	
			if (mCompany.getFollowCount() == null || mCompany.getFollowCount().equals("")) {
				mTvFavor.setText("0");
			} else {
				// A non-numeric followCount throws NumberFormatException, which reaches the catch
				// in requestCallBack and shows the data error toast.
				followNum = Integer.parseInt(mCompany.getFollowCount());
				mTvFavor.setText(mCompany.getFollowCount());
			}
			
			// isAdmin is recomputed on every detail response.
			adminFlag = mCompany.getAdminFlag();
			if (adminFlag.equals("1")) {
				isAdmin = true;
			} else {
				isAdmin = false;
			}
		}

	}

	/**
	 * On return from an edit screen this runs before onResume, which reloads the detail and page 1
	 * right after this clears the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_COMPANY_EDIT:
				mResults.clear();
				break;
			case CODE_PRODUCT_EDIT:
			case CODE_PRODUCT_ADD:
				mResults.clear();
				// Product edits and adds also set isRefreshing, so the next page-1 response
				// replaces the list instead of appending to it.
				currentPage = 1;
				isRefreshing = true;
				break;
			}
		}
	}

	/**
	 * The detail request sends an empty userid when logged out, along with the company id.
	 */
	private void WebRequest() {
		RequestParams params = new RequestParams();
		String userId = "";
		if (ILCApplication.sApp.isLogin()) {
			userId = ILCApplication.sApp.getUserInfo().getId();
		}
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("id", conpamyId);
		sendRequest(params, RequestType.COMPANYDETAIL);

	}

	/**
	 * Asks for one product page: the current page number as "pnum" and the page size as "num".
	 */
	private void WebListRequest() {
		RequestParams params = new RequestParams();
		String userId = "";
		if (ILCApplication.sApp.isLogin()) {
			userId = ILCApplication.sApp.getUserInfo().getId();
		}
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("id", conpamyId);
		params.addBodyParameter("pnum", "" + currentPage);
		params.addBodyParameter("num", pageSize);
		sendRequest(params, RequestType.PRODUCTLIST);
	}

	/**
	 * Leaving the company needs a login; only the user id is sent.
	 */
	private void WebQuitRequest() {
		if (!ILCApplication.sApp.isLogin()) {
			showToast("请先登录");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
					.getId());
			sendRequest(params, RequestType.QUITENTERPRISE);
		}
	}

	/**
	 * Asks for the member list of the user's own company, one page of 10, using the shared page
	 * counter.
	 */
	private void WebStaffListRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", "");
		params.addBodyParameter("id", ILCApplication.sApp.getUserInfo()
				.getCorpId());
		params.addBodyParameter("pnum", "" + currentPage);
		params.addBodyParameter("num", "10");
		sendRequest(params, RequestType.ENTERPRISEMEMBERS);
	}

	/**
	 * Sends the user id, a JSON Follow record with flType 2, and the current followFlg; when
	 * logged out it only shows a toast.
	 */
	private void WebFollowRequest() {
		if (!ILCApplication.sApp.isLogin()) {
			showToast("请先登录");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo()
					.getId());
			Follow f = new Follow();
			f.userId = ILCApplication.sApp.getUserInfo().getId();
			f.productId = conpamyId;
			f.flType = 2;
			params.addBodyParameter("info", mGson.toJson(f, Follow.class));
			params.addBodyParameter("flg", followFlg);
			// The flag is queued before the request is sent, so the response always finds its
			// entry in the queue.
			mPendingFollowFlg.add(followFlg);
			sendRequest(params, RequestType.ONFOLLOW);
		}

	}

	/**
	 * Gson serializes these public fields as the follow request's "info" JSON; the company id
	 * travels in productId.
	 */
	public class Follow {
		public String userId;
		public String productId;
		public Integer flType;
	}
	
	// 下载公司 logo，供分享时使用
	private class MyAsyncTask extends AsyncTask<String, Void, byte[]> { 
        /**
         * Runs on the UI thread with the downloaded logo bytes and stores the share image in
         * btBit.
         */
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            if (result == null || result.length == 0) {
                btBit = null;
               } else {
            	 // Integer division in kilobytes: 20000 bytes gives 19, which is over 17, so it is
            	 // compressed; 18000 bytes gives 17 and is kept as downloaded.
            	 if (result.length/1024>17) {
            		 bitmap = ImageService.byteToBitmap(result);
            		 bitmap = CompressUtils.compress32(bitmap, 3.0F);
            		 ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            		 bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
            		 btBit = baos.toByteArray();  
            		 bitmap.recycle();
            		 } else
            		{
            		btBit = result; 
            		}
				}
                
            cancel(true);
        }
 
        @Override 
        protected byte[] doInBackground(String... params) {
            byte[] bt = null;
            try {
                // An IOException leaves bt null, and onPostExecute then sets btBit to null.
                bt = ImageService.getImage(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bt;
        }
    }

	/**
	 * Fills the static screen density and size from the current resources; the popup width uses
	 * sWidth.
	 */
	private void getDisplayMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sDensity = dm.density;
		int densityDPI = dm.densityDpi;
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;
	}

	/**
	 * Static, so every instance shares these values and the last one to run init sets them.
	 */
	public static float sDensity;
	public static int sWidth, sHeight;

	//提示离职回调
	@Override
	public void doClick(boolean isOk) {
		// On OK, this activity is registered with ActivityTaskManager under "CompanyActivity" and
		// the staff list opens in quit mode; a cancel does nothing.
		if (isOk) 
		{
			Bundle b = new Bundle();
			b.putBoolean("isQiutEnterprice", true);
			ActivityTaskManager.getInstance().putActivity("CompanyActivity", this);
			startNextActivity(b, StaffListActivity.class);
		}

	}
	
}
