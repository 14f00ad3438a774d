/*
 * An activity that lists what the user follows in four swipeable tabs: supply, demand, companies
 * and products. Each tab is a pull-to-refresh list with its own data list, adapter, page counter
 * and loaded flag, all shared across the class by tab index 0 to 3. Tab button clicks and swipes
 * both reach changeButtonColor, which highlights the tab and loads its first page once. Requests
 * go out through sendRequest tagged with a RequestType. Replies come back in requestCallBack,
 * which parses the JSON with Gson and appends it to the matching list, and requestFailed steps the
 * counter back. Supply and demand share one request type, so their replies are routed by the first
 * item's typeSupDmd value.
 */
package com.midetro.iling.comm.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home0.CircleDetailActivity;
import com.midetro.iling.comm.adapter.MyFollowOneAdapter;
import com.midetro.iling.comm.adapter.MyFollowTwoAdapter;
import com.midetro.iling.comm.adapter.ProductFollowAdapter;
import com.midetro.iling.comm.bean.CompanyDetailBean;
import com.midetro.iling.comm.bean.ProductDetailBean;
import com.midetro.iling.comm.bean.SupplyDemandBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class FollowActivity extends BaseAutoActivity implements
		ViewPager.OnPageChangeListener, XListView.IXListViewListener {
	/**
	 * The annotated views are filled by ViewUtils.inject in onCreate and are null before that, so
	 * init must run after injection.
	 */
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBack;
	@ViewInject(R.id.layout_topbar_btn_right)
	private Button mBtnMore;
	/**
	 * A single no-data hint shared by all four tabs; whichever code set it last decides whether it
	 * shows.
	 */
	@ViewInject(R.id.txt_toast)
	private TextView mTxtToast;
	
	@ViewInject(R.id.btn_supply)
	private Button mBtnSupply;
	@ViewInject(R.id.btn_needs)
	private Button mBtnNeeds;
	@ViewInject(R.id.btn_company)
	private Button mBtnCompany;
	@ViewInject(R.id.btn_product)
	private Button mBtnProduct;
	
	private ViewPager mPager;
	private ScreenSlidePagerAdapter mPagerAdapter;
	/**
	 * The four page views in tab order: 0 supply, 1 demand, 2 company, 3 product. The pager
	 * adapter serves pages from this list by index.
	 */
	private ArrayList<View> mViewList;

	// 供应我的关注类
	MyFollowOneAdapter mFollowAdapter0;
	XListView mSupplyListView;
	/**
	 * The supply tab's rows. The adapter is built over this list and is notified after each append
	 * or clear.
	 */
	private ArrayList<SupplyDemandBean> mDataList0 = new ArrayList<>();
	// 需求我的关注类
	MyFollowOneAdapter mFollowAdapter1;
	XListView mNeedsListView;
	private ArrayList<SupplyDemandBean> mDataList1 = new ArrayList<>();
	// 公司我的关注类
	MyFollowTwoAdapter mFollowAdapter2;
	XListView mCompanyListView;
	private ArrayList<CompanyDetailBean> mDataList2 = new ArrayList<>();
	// 产品我的关注类
	ProductFollowAdapter mFollowAdapter3;
	XListView mProductListView;
	private ArrayList<ProductDetailBean> mDataList3 = new ArrayList<>();
	
	Context mContext;
	
	/**
	 * Sent as the num parameter of every list request, so each page asks for ten rows.
	 */
	private java.lang.String pageSize = "10";
	/**
	 * One-based page numbers sent as pnum, one per tab. For example, after two load-mores on tab 0
	 * the counter is 3.
	 */
	private int currentPage0 = 1;
	private int currentPage1 = 1;
	private int currentPage2 = 1;
	private int currentPage3 = 1;
	/**
	 * Index of the tab on screen. It is set only in onPageSelected and starts at 0, and refresh,
	 * load-more and failure handling use it to pick a tab.
	 */
	private int pageViewPager;
	
	/**
	 * Set once a tab's first page has been requested, so switching back to that tab does not
	 * append the same page again.
	 */
	private boolean pageLoaded0;
	private boolean pageLoaded1;
	private boolean pageLoaded2;
	private boolean pageLoaded3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		// Injection has to happen before init, because init uses the injected title, buttons and
		// hint.
		ViewUtils.inject(this);
		mContext = this;
		init();
	}

	private void init() {
		mTvTitle.setText(getResources().getString(R.string.title_activity_follow));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
		mBtnSupply.setTextColor(getResources().getColor(R.color.txt_blue_main));
		// The first tab is loaded here directly, because the pager's initial item is set before
		// the page listener is attached.
		WebSupplyRequest();
		pageLoaded0 = true;
		
		mViewList = new ArrayList<View>();

		// 供应
		View mSupplyView = LayoutInflater.from(this).inflate(R.layout.fragment_slide_page_one, null);
		mSupplyListView = (XListView) mSupplyView.findViewById(R.id.lv_one);
		mSupplyListView.setPullLoadEnable(true);
		mSupplyListView.setFooterDividersEnabled(false);
		mFollowAdapter0 = new MyFollowOneAdapter(mContext, mDataList0);
		mSupplyListView.setAdapter(mFollowAdapter0);
		mSupplyListView.setXListViewListener(this);
		mSupplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's rows are offset by one, with position 0 being the header row. Tapping
				// the first data row gives position 1, which maps to index 0. The bounds check
				// drops taps on the header (i = -1) and on the footer (i = size).
				int i = position - 1;
				if(mDataList0 == null || i >= mDataList0.size() || i < 0){
					return;
				}
				SupplyDemandBean sdb = mDataList0.get(i);
				if(sdb != null){
					Bundle b = new Bundle();
					b.putString("id", sdb.getId());
					// The supply tab always passes sort "1", while the demand tab passes each
					// item's own typeSupDmd.
					b.putString("sort", "1");
					b.putString("isFollow", sdb.getIsFollow());
					startNextActivity(b, CircleDetailActivity.class);
				}
			}
		});
		mViewList.add(mSupplyListView);
		// 需求
		View mNeedsView = LayoutInflater.from(this).inflate(R.layout.fragment_slide_page_one, null);
		mNeedsListView = (XListView) mNeedsView.findViewById(R.id.lv_one);
		mNeedsListView.setPullLoadEnable(true);
		mNeedsListView.setFooterDividersEnabled(false);
		mFollowAdapter1 = new MyFollowOneAdapter(mContext, mDataList1);
		mNeedsListView.setAdapter(mFollowAdapter1);
		mNeedsListView.setXListViewListener(this);
		mNeedsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - 1;
				if(mDataList1 == null || i >= mDataList1.size() || i < 0){
					return;
				}
				SupplyDemandBean sdb = mDataList1.get(i);
				if(sdb != null){
					Bundle b = new Bundle();
					b.putString("id", sdb.getId());
					b.putString("sort", sdb.getTypeSupDmd());
					b.putString("isFollow", sdb.getIsFollow());
					startNextActivity(b, CircleDetailActivity.class);
				}
			}
		});
		mViewList.add(mNeedsView);
		// 公司
		View mCompanyView = LayoutInflater.from(this).inflate(R.layout.fragment_slide_page_one, null);
		mCompanyListView = (XListView) mCompanyView.findViewById(R.id.lv_one);
		mCompanyListView.setPullLoadEnable(true);
		mCompanyListView.setFooterDividersEnabled(false);
		mFollowAdapter2 = new MyFollowTwoAdapter(mContext, mDataList2);
		mCompanyListView.setAdapter(mFollowAdapter2);
		mCompanyListView.setXListViewListener(this);
		mCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - 1;
				if(mDataList2 == null || i >= mDataList2.size() || i < 0){
					return;
				}
				CompanyDetailBean mCompany = mDataList2.get(i);
				if(mCompany != null){
					Bundle b = new Bundle();
					// Opens the company page with isMyCompany false and the followed company's id.
					b.putBoolean("isMyCompany", false);
					b.putString("companyId", mCompany.getId());
					startNextActivity(b, CompanyActivity.class);
				}
			}
		});
		mViewList.add(mCompanyView);
		// 产品
		View mProductView = LayoutInflater.from(this).inflate(R.layout.fragment_slide_page_one, null);
		mProductListView = (XListView) mProductView.findViewById(R.id.lv_one);
		mProductListView.setPullLoadEnable(true);
		mProductListView.setFooterDividersEnabled(false);
		mFollowAdapter3 = new ProductFollowAdapter(mContext, mDataList3);
		mProductListView.setAdapter(mFollowAdapter3);
		mProductListView.setXListViewListener(this);
		mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - 1;
				if(mDataList3 == null || i >= mDataList3.size() || i < 0){
					return;
				}
				ProductDetailBean mProduct = mDataList3.get(i);
				if(mProduct != null){
					Bundle b = new Bundle();
					b.putString("id", mProduct.getId());
					startNextActivity(b, CompanyProductDetailActivity.class);
				}
			}
		});
		mViewList.add(mProductView);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ScreenSlidePagerAdapter();
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0, false);
		mPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Wired to the back button and the four tab buttons by the xUtils annotation.
	 */
	@OnClick({R.id.layout_topbar_btn_left,R.id.btn_supply,R.id.btn_needs,R.id.btn_company,R.id.btn_product})
	public void OnClick(View v){
		switch(v.getId()){
		case R.id.btn_supply:
			// When the page changes, setCurrentItem triggers onPageSelected, which runs
			// changeButtonColor and sets the loaded flag first. The check below then finds the
			// flag set and sends no second request.
			mPager.setCurrentItem(0, false);
			changeButtonColor(0);
			if(!pageLoaded0){
				WebSupplyRequest();
			}
			pageLoaded0 = true;
			break;
		case R.id.btn_needs:
			mPager.setCurrentItem(1, false);
			changeButtonColor(1);
			if(!pageLoaded1){
				WebDemandRequest();
			}
			pageLoaded1 = true;
			break;
		case R.id.btn_company:
			mPager.setCurrentItem(2, false);
			changeButtonColor(2);
			if(!pageLoaded2){
				WebCompanyRequest();
			}
			pageLoaded2 = true;
			break;
		case R.id.btn_product:
			mPager.setCurrentItem(3, false);
			changeButtonColor(3);
			if(!pageLoaded3){
				WebProductRequest();
			}
			pageLoaded3 = true;
			break;
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		}
	}

	/**
	 * Supply and demand requests differ only in flg ("1" here, "2" for demand) and counter, and
	 * share the SUPPORTANDDEMAND type.
	 */
	private void WebSupplyRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("pnum", currentPage0 + "");
		params.addBodyParameter("num", pageSize);
		params.addBodyParameter("flg", "1");
		params.addBodyParameter("status", "1");
		sendRequest(params, RequestType.SUPPORTANDDEMAND);
	}
	
	private void WebDemandRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("pnum", currentPage1 + "");
		params.addBodyParameter("num", pageSize);
		params.addBodyParameter("flg", "2");
		params.addBodyParameter("status", "1");
		sendRequest(params, RequestType.SUPPORTANDDEMAND);
	}

	/**
	 * Company and product requests each have their own RequestType, so their replies need no
	 * routing.
	 */
	private void WebCompanyRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("info", "");
		params.addBodyParameter("pnum", currentPage2 + "");
		params.addBodyParameter("num", pageSize);
		params.addBodyParameter("flg", "1");
		sendRequest(params, RequestType.COMPANYLIST);
	}

	private void WebProductRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
		params.addBodyParameter("id", "");
		params.addBodyParameter("pnum", currentPage3 + "");
		params.addBodyParameter("num", pageSize);
		params.addBodyParameter("flg", "1");
		sendRequest(params, RequestType.PRODUCTLIST);
	}
	

	@Override
	public void configActionBar() {
		
	}

	/**
	 * Dispatches a reply by its request type, appends the parsed rows to that tab's list and
	 * refreshes its adapter.
	 */
	@Override
	public void requestCallBack(java.lang.String dataJson, RequestType type) {
		switch(type){
		case SUPPORTANDDEMAND:
			ArrayList<SupplyDemandBean> newList = mGson.fromJson(dataJson,
					new TypeToken<ArrayList<SupplyDemandBean>>() {
					}.getType());
			// A null or empty supply/demand reply appends nothing, leaves both counters unchanged
			// and shows the hint.
			if (newList != null && newList.size() > 0) {
				SupplyDemandBean sdb = newList.get(0);
				// The whole reply goes to one list, chosen by its first item only. A typeSupDmd of
				// "1" goes to supply; any other value, including null, goes to demand. For
				// example, a reply whose first item has "2" is appended to mDataList1.
				if(sdb != null && sdb.getTypeSupDmd() != null &&
						sdb.getTypeSupDmd().equals("1")){
					//供应
					mDataList0.addAll(newList);

					if (newList == null || newList.size() < 1) {
						currentPage0--;
						if (currentPage0 < 1) {
							currentPage0 = 1;
						}
					}
					mFollowAdapter0.notifyDataSetChanged();
				}else{
					//需求
					mDataList1.addAll(newList);

					if (newList == null || newList.size() < 1) {
						currentPage1--;
						if (currentPage1 < 1) {
							currentPage1 = 1;
						}
					}
					mFollowAdapter1.notifyDataSetChanged();
				}
				// The toast view is shared by all tabs, so its visibility reflects whichever reply
				// arrived last, until changeButtonColor sets it from the shown tab's list.
				mTxtToast.setVisibility(View.INVISIBLE);
			} else {
				mTxtToast.setVisibility(View.VISIBLE);
			}
			break;
		case COMPANYLIST:
			ArrayList<CompanyDetailBean> newlist2 = mGson.fromJson(dataJson,
					new TypeToken<ArrayList<CompanyDetailBean>>() {
					}.getType());
			// Gson gives null for an empty or "null" body, so rows are appended only when parsing
			// produced a list.
			if (newlist2 != null) {
				mDataList2.addAll(newlist2);
			}
			mTxtToast.setVisibility(View.INVISIBLE);

			// An empty page steps the counter back, so the next load-more asks for the same page.
			// For example, if page 3 comes back empty the counter becomes 2, and the next
			// load-more requests 3 again. The floor keeps it at 1 or more.
			if (newlist2 == null || newlist2.size() < 1) {
				currentPage2--;
				if (currentPage2 < 1) {
					currentPage2 = 1;
				}

				mTxtToast.setVisibility(View.VISIBLE);
			}
			mFollowAdapter2.notifyDataSetChanged();
			break;
		case PRODUCTLIST:
			ArrayList<ProductDetailBean> newlist3 = mGson.fromJson(dataJson,
					new TypeToken<ArrayList<ProductDetailBean>>() {
					}.getType());
			if (newlist3 != null) {
				mDataList3.addAll(newlist3);
			}
			mTxtToast.setVisibility(View.INVISIBLE);

			if (newlist3 == null || newlist3.size() < 1) {
				currentPage3--;
				if (currentPage3 < 1) {
					currentPage3 = 1;
				}
				
				mTxtToast.setVisibility(View.VISIBLE);
			}
			mFollowAdapter3.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(java.lang.String error, RequestType type) {
		// Move the counter back so the next load-more asks for the same page again.
		switch(type){
		case SUPPORTANDDEMAND:
			// A failed supply/demand request does not say which list it was for, so the tab on
			// screen decides. Tab 1 steps back the demand counter, and any other tab steps back
			// the supply counter. Counters never drop below 1 here.
			if (pageViewPager == 1) {
				if (currentPage1 > 1) {
					currentPage1--;
				}
			} else if (currentPage0 > 1) {
				currentPage0--;
			}
			break;
		case COMPANYLIST:
			if (currentPage2 > 1) {
				currentPage2--;
			}
			break;
		case PRODUCTLIST:
			if (currentPage3 > 1) {
				currentPage3--;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Serves the four prebuilt page views from mViewList instead of creating pages; pages are only
	 * attached to and detached from the pager.
	 */
	private class ScreenSlidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// After init this is 4, one page per tab.
			return mViewList == null ? 0 : mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so an identity check
			// matches a page to its view.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter result is POSITION_UNCHANGED, so pages keep their places
			// and are never rebuilt on notifyDataSetChanged.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position < mViewList.size()) {
				container.removeView(mViewList.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the same view it adds, which is the key that isViewFromObject and
			// destroyItem later receive.
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
	}

	/**
	 * Pull-to-refresh on the current tab: clears its list, resets its counter to 1 and requests
	 * the first page. The cleared list is shown at once. The refresh and load indicators are
	 * stopped right after the request is sent, without waiting for a reply.
	 */
	@Override
	public void onRefresh() {
		switch(pageViewPager){
		case 0:
			mDataList0.clear();
			currentPage0 = 1;
			WebSupplyRequest();
			mFollowAdapter0.notifyDataSetChanged();
			mSupplyListView.stopRefresh();
			mSupplyListView.stopLoadMore();
			break;
		case 1:
			mDataList1.clear();
			currentPage1 = 1;
			WebDemandRequest();
			mFollowAdapter1.notifyDataSetChanged();
			mNeedsListView.stopRefresh();
			mNeedsListView.stopLoadMore();
			break;
		case 2:
			mDataList2.clear();
			currentPage2 = 1;
			WebCompanyRequest();
			mFollowAdapter2.notifyDataSetChanged();
			mCompanyListView.stopRefresh();
			mCompanyListView.stopLoadMore();
			break;
		case 3:
			mDataList3.clear();
			currentPage3 = 1;
			WebProductRequest();
			mFollowAdapter3.notifyDataSetChanged();
			mProductListView.stopRefresh();
			mProductListView.stopLoadMore();
			break;
		}
	}

	/**
	 * The counter is raised before the request, so the request carries the next page. For example,
	 * counter 1 becomes 2 and pnum=2 is sent. An empty reply or a failure steps it back again.
	 */
	@Override
	public void onLoadMore() {
		switch(pageViewPager){
		case 0:
			currentPage0++;
			WebSupplyRequest();
			mSupplyListView.stopRefresh();
			mSupplyListView.stopLoadMore();
			break;
		case 1:
			currentPage1++;
			WebDemandRequest();
			mNeedsListView.stopRefresh();
			mNeedsListView.stopLoadMore();
			break;
		case 2:
			currentPage2++;
			WebCompanyRequest();
			mCompanyListView.stopRefresh();
			mCompanyListView.stopLoadMore();
			break;
		case 3:
			currentPage3++;
			WebProductRequest();
			mProductListView.stopRefresh();
			mProductListView.stopLoadMore();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Both swipes and tab button clicks end here, because the buttons change the page through
	 * setCurrentItem.
	 */
	@Override
	public void onPageSelected(int position) {
		pageViewPager = position;
		changeButtonColor(position);
	}
	
	/**
	 * Highlights the tab at position in blue and the other three in black. It then loads that
	 * tab's first page if this has not already been done, and shows the no-data hint from that
	 * tab's list.
	 */
	public void changeButtonColor(int position){
		switch(position){
		case 0:
			mBtnSupply.setTextColor(getResources().getColor(R.color.txt_blue_main));
			mBtnNeeds.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnCompany.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnProduct.setTextColor(getResources().getColor(R.color.txt_black_main));
			if(!pageLoaded0){
				WebSupplyRequest();
			}
			pageLoaded0 = true;
			break;
		case 1:
			mBtnSupply.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnNeeds.setTextColor(getResources().getColor(R.color.txt_blue_main));
			mBtnCompany.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnProduct.setTextColor(getResources().getColor(R.color.txt_black_main));
			if(!pageLoaded1){
				WebDemandRequest();
			}
			pageLoaded1 = true;
			break;
		case 2:
			mBtnSupply.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnNeeds.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnCompany.setTextColor(getResources().getColor(R.color.txt_blue_main));
			mBtnProduct.setTextColor(getResources().getColor(R.color.txt_black_main));
			if(!pageLoaded2){
				WebCompanyRequest();
			}
			pageLoaded2 = true;
			break;
		case 3:
			mBtnSupply.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnNeeds.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnCompany.setTextColor(getResources().getColor(R.color.txt_black_main));
			mBtnProduct.setTextColor(getResources().getColor(R.color.txt_blue_main));
			if(!pageLoaded3){
				WebProductRequest();
			}
			pageLoaded3 = true;
			break;
		}
		// The hint follows the shown tab's own list: empty shows it, non-empty hides it. Any
		// position outside 0 to 2 falls through to the product list. For example, switching to tab
		// 2 while it holds ten companies hides the hint.
		mTxtToast.setVisibility((position == 0 ? mDataList0 : position == 1 ? mDataList1 : position == 2 ? mDataList2 : mDataList3)
				.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}
}
