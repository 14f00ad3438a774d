/*
 * Displays one user's card: onArticleSelected stores the UserBean, then onCreateView inflates the
 * layout, injects the views and calls initdata to fill them, so the bean must arrive before the
 * view is built or nothing is shown. initdata picks the head placeholder, composes the duty line
 * and hides the company logo when there is no path. The first card built after animCount is reset
 * plays an entry sequence driven by the handler: the panel rises, after 800 ms the text views
 * slide in from both sides, and after another 1000 ms the head and logo shrink. The static
 * animCount suppresses the sequence for later cards until onDestroy resets it. onAttach requires
 * the host activity to implement OnArticleSelectedListener.
 */
package com.midetro.iling.comm.activity.home1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.interfaces.OnArticleSelectedListener;
import com.midetro.iling.comm.util.BitmapAsset;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class CardStrenFragment extends BaseFragment implements OnArticleSelectedListener{
	/**
	 * Used as message codes for the handler, whose switch tests the literals 0 and 1, so these
	 * values and those cases must stay in step.
	 */
	private int ANIM_RIGHT_LEFT = 0;//左右动画
	private int ANIM_SCALE = 1;//缩放动画
	private Animation animBl, animLb, animBottom, animTop;
	
	/**
	 * Static, so shared by every instance: -1 means the entry sequence has not yet played, and 0
	 * means it has and later cards skip it.
	 */
	private static int animCount = -1;//动画执行code
	

	@ViewInject(R.id.home1_card_stren_img_head)
	private ImageView mImgHead;
	@ViewInject(R.id.home1_card_stren_img_tab)
	private ImageView mImgTab;
	@ViewInject(R.id.home1_card_stren_layout_all)
	private LinearLayout mLyCardBrief;
	
	@ViewInject(R.id.home1_card_stren_tv_name)
	private TextView mTvName;
	@ViewInject(R.id.home1_card_stren_tv_company)//单位
	private TextView mTvCompany;
	@ViewInject(R.id.home1_card_stren_tv_duty_industry)//行业
	private TextView mTvIndustry;
	@ViewInject(R.id.home1_card_stren_tv_duty)
	private TextView mTvDuty;
	@ViewInject(R.id.home1_card_stren_tv_remark)
	private TextView mTvSignature;
	@ViewInject(R.id.tv_home1_card_stren_remark_tag)
	private TextView mTvSigTag;
	@ViewInject(R.id.img_home1_card_stren_industry_tag)
	private ImageView mImgIndustryTag;
	
	/**
	 * Set only by onArticleSelected; initdata returns early while it is null.
	 */
	private UserBean bean;
	private String peopleId;
	private RequestParams params;
	private OnArticleSelectedListener mListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home1_card_stren, container, false);
		// Must run before initdata, which reads the injected view fields.
		ViewUtils.inject(this, view);
		initdata();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting here lets the next card created play the entry sequence again.
		animCount = -1;
	}

	@Override
	protected void initdata()  {
		// A fragment restored with a rebuilt card screen has no user until the screen loads it.
		if (bean == null)
			return;
		// A null or empty sex falls back to the male placeholder; "男" gives male and any other
		// non-empty value gives female.
		if (bean.getSex()!=null&&!bean.getSex().equals("")){
			if (bean.getSex().equals("男")){
				BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_man);
			}else {
				BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_woman);
			}
		}else {
			BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_man);
		}
		// Lets a long signature scroll inside its own box; the listener below returns false so the
		// TextView still receives the events that drive this scrolling.
		mTvSignature.setMovementMethod(new ScrollingMovementMethod());
		// 按下和滑动时阻止父控件拦截，抬起时恢复，使签名可滚动
		mTvSignature.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_UP){
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// 190 of 255 leaves the panel background about 75% opaque.
		mLyCardBrief.getBackground().setAlpha(190);//设置透明度,0-255
		mTvName.setText(bean.getName());
		// Example: department "Sales" and position "Manager" give "Sales-Manager"; an empty
		// position with department "Sales" gives "Sales"; both empty give an empty line.
		if (!bean.getPosition().equals("")){
			mTvDuty.setText(bean.getDepartName()+"-"+bean.getPosition());
		}else if (!bean.getDepartName().equals("")){
			mTvDuty.setText(bean.getDepartName());
		}else {
			mTvDuty.setText("");
		}
		mTvIndustry.setText(bean.getIndustry());
		mTvCompany.setText(bean.getCorpName());
		mTvSignature.setText(bean.getSignature());
		if (bean.getCorpLogoPath()!=null&&!bean.getCorpLogoPath().equals("")){
			BitmapAsset.displayImg(getActivity(), mImgTab, bean.getCorpLogoPath(), R.drawable.companylogo_default);
		}else {
			mImgTab.setVisibility(View.GONE);
		}
		// First call: animCount -1 plays the sequence and becomes 0; every later call only clears
		// animations.
		if (animCount<0){
			startAnimation();
			animCount++;
		}else {
			stopAnimation();
		}
	}
	
	private void startAnimation(){
		// Hidden so they appear only when the handler starts their slide-in, not before the panel
		// has risen.
		mTvCompany.setVisibility(View.GONE);
		mTvName.setVisibility(View.GONE);
		mTvDuty.setVisibility(View.GONE);
		mTvIndustry.setVisibility(View.GONE);
		mTvSignature.setVisibility(View.GONE);
		mTvSigTag.setVisibility(View.GONE);
		mImgIndustryTag.setVisibility(View.GONE);
		setAnimation();
	}
	
	/**
	 * Clears animations only; visibility is left as the layout or an earlier run set it.
	 */
	private void stopAnimation(){
		mTvName.clearAnimation();
		mImgIndustryTag.clearAnimation();
		mTvSigTag.clearAnimation();
		mTvCompany.clearAnimation();
		mTvDuty.clearAnimation();
		mTvIndustry.clearAnimation();
		mTvSignature.clearAnimation();
	}
	private void setAnimation(){
		// animBl and animLb load the same resource as separate instances, so the head and the logo
		// each run their own copy.
		animBl = AnimationUtils.loadAnimation(getActivity(), R.anim.card_scale_big_to_little);
		animLb = AnimationUtils.loadAnimation(getActivity(), R.anim.card_scale_big_to_little);
		animBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.card_bottom_to_top);
		animTop = AnimationUtils.loadAnimation(getActivity(), R.anim.card_top_to_bottom);
		animLr = AnimationUtils.loadAnimation(getActivity(), R.anim.card_view_in_left);
		animRl = AnimationUtils.loadAnimation(getActivity(), R.anim.card_view_in_right);
		mLyCardBrief.startAnimation(animBottom);//剪影由底到顶；
		// Timeline: the panel starts at 0 ms, the side slides at 800 ms and the scaling at 1800
		// ms.
		handler.sendEmptyMessageDelayed(ANIM_RIGHT_LEFT, 800);
	}
	
	private Animation animLr, animRl;
	/**
	 * Created without a Looper, so it runs its messages on the thread that builds the fragment,
	 * the same thread that touches the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the hidden views and starts both slides in the same step, so no view is
			// visible before its animation begins.
			case 0://左右
				mTvCompany.setVisibility(View.VISIBLE);
				mTvDuty.setVisibility(View.VISIBLE);
				mTvIndustry.setVisibility(View.VISIBLE);
				mTvSignature.setVisibility(View.VISIBLE);
				mTvName.setVisibility(View.VISIBLE);
				mTvSigTag.setVisibility(View.VISIBLE);
				mImgIndustryTag.setVisibility(View.VISIBLE);
				// The left-to-right animation is shared by three views, which therefore move
				// together.
				mTvName.startAnimation(animLr);//姓名部分左-》右
				mImgIndustryTag.startAnimation(animLr);//行业部分左-》右
				mTvSigTag.startAnimation(animLr);//签名部分左-》右
				mTvCompany.startAnimation(animRl);
				mTvDuty.startAnimation(animRl);
				mTvIndustry.startAnimation(animRl);
				mTvSignature.startAnimation(animRl);
				// Chains the scaling step 1000 ms after the slides start.
				sendEmptyMessageDelayed(ANIM_SCALE, 1000);
				break;
			case 1://缩放
				mImgHead.startAnimation(animBl);//头像由大变小
				mImgTab.startAnimation(animLb);//标签由大变小
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Unlike the inline signature listener, this blocks parent interception on every event and
	 * never releases it on ACTION_UP.
	 */
	private class MyEditOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

	@Override
	protected View onBindContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
	}

	@Override
	public void requestFailed(String error, RequestType type) {
	}
	
	@OnClick({R.id.home1_card_stren_layout_all})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.home1_card_stren_layout_all://卡片详情

			break;

		default:
			break;
		}
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// A host that does not implement the interface fails here with a message naming the
        	// activity.
        	mListener = (OnArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

	@Override
	public void onArticleSelected(HashMap<String, Object> params) {
		// Expects a UserBean under the key "userbean"; a missing key leaves bean null so initdata
		// shows nothing, and any other type throws ClassCastException.
		bean = (UserBean) params.get("userbean");
	}

	@Override
	public void onArticleSelectCommand(int command) {
	}
}
