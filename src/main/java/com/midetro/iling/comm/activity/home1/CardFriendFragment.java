/*
 * Shows a friend's profile card. onArticleSelected stores the user in bean, and onCreateView
 * inflates the layout, injects the annotated views and calls initdata to fill them. bean must
 * therefore be set before the view is created, because initdata is called only from there. On the
 * first fill since the static animCount was reset, the detail views are hidden and a staged
 * entrance runs: the card slides up, the handler reveals and slides in labels and values after 800
 * ms, and then scales the head and company logo 1000 ms later. Tapping the dial text calls the
 * shown number.
 */
package com.midetro.iling.comm.activity.home1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

/**
 * 菜单fragment：首页好友fragment
 */
public class CardFriendFragment extends BaseFragment implements OnArticleSelectedListener{
	@ViewInject(R.id.home1_card_friend_img_head)
	private ImageView mImgHead;
	@ViewInject(R.id.home1_card_friend_layout_all)
	private LinearLayout mLyCardBrief;
	@ViewInject(R.id.home1_card_friend_tv_name)
	private TextView mTvName;
	@ViewInject(R.id.home1_card_friend_tv_duty)
	private TextView mTvDuty;
	@ViewInject(R.id.home1_card_friend_email)
	private TextView mTvEmail;
	@ViewInject(R.id.home1_card_friend_tv_company)
	private TextView mTvCompany;
	@ViewInject(R.id.home1_card_friend_tv_industry)
	private TextView mTvIndustry;
	@ViewInject(R.id.home1_card_friend_tv_signature)
	private TextView mTvSignature;
	@ViewInject(R.id.home1_card_friend_tv_dial)
	private TextView mTvDial;
	@ViewInject(R.id.home1_card_friend_phone_number)
	private TextView mTvPhoneNumber;
	@ViewInject(R.id.home1_card_friend_tv_relation)
	private TextView mTvRelation;
	@ViewInject(R.id.home1_card_friend_img_tab)
	private ImageView mImgTab;	
	@ViewInject(R.id.home1_card_friend_tv_remark)
	private TextView mTvRemark;
	@ViewInject(R.id.tv_home1_card_friend_remark_tag)
	private TextView mTvRemarkTag;
	@ViewInject(R.id.tv_home1_card_friend_signture_tag)
	private TextView mTvSigTag;
	@ViewInject(R.id.img_home1_card_friend_email_tag)
	private ImageView mImgEmailTag;
	@ViewInject(R.id.img_home1_card_friend_industry_tag)
	private ImageView mImgIndustryTag;
	@ViewInject(R.id.card_me_phone_tag)
	private ImageView mImgPhoneTag;
	/**
	 * animBl and animLb come from the same scale resource but are separate objects, so the head
	 * and the logo each get their own animation.
	 */
	private Animation animBl,animLb,animBottom,animTop,animLr,animRl;
	private RequestParams params;
	private String peopleId;
	private HashMap<String, Object> afMap;
	/**
	 * The handler switches on the literals 0 and 1, so these two codes must keep those values.
	 */
	private int ANIM_RIGHT_LEFT=0;
	private int ANIM_SCALE=1;
	/**
	 * Static, so it is shared by every instance in the process. -1 means the entrance has not
	 * played yet; initdata raises it to 0 after starting the entrance, and onDestroy sets it back.
	 */
	private static int animCount=-1;
	private OnArticleSelectedListener mAfInteractionListener;
	private UserBean bean;
	@Override
	public View onCreateView(LayoutInflater inflater, 
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.activity_home1_card_friend, container, false);
			// Injection has to happen before initdata, because it fills the view fields and binds
			// the @OnClick handler.
			ViewUtils.inject(this, view);
			initdata();
			return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting here lets the next card created play its entrance again.
		animCount=-1;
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
	protected void initdata() {
		// A fragment restored with a rebuilt card screen has no user until the screen loads it.
		if (bean == null)
			return;
		// "男" selects the male placeholder and any other non-empty value selects the female one; a
		// null or empty sex also falls back to the male placeholder.
		if (bean.getSex()!=null&&!bean.getSex().equals("")) {
			if (bean.getSex().equals("男")) {
				BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_man);
			}else {
				BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_woman);
			}
		}else {
			BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_man);
		}
		mTvSignature.setMovementMethod(new ScrollingMovementMethod());
		// The listener returns false, so the TextView still receives each event and scrolls
		// through its ScrollingMovementMethod.
		mTvSignature.setOnTouchListener(new View.OnTouchListener(){  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                // keep the surrounding layout from scrolling while a long signature is scrolled
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                	//禁止父容器的触摸事件  
                	v.getParent().requestDisallowInterceptTouchEvent(true);  
				}
                if (event.getAction()==MotionEvent.ACTION_MOVE) {  
                	v.getParent().requestDisallowInterceptTouchEvent(true);  
                }  
                if (event.getAction()==MotionEvent.ACTION_UP) {
                	// On release, the parent may intercept touches again and resume its own
                	// scrolling.
                	v.getParent().requestDisallowInterceptTouchEvent(false);  
				}
                return false;  
            }  
          });
		// Only status "2" shows the relation label; any other value hides it.
		if (bean.getStatus().equals("2")) {
			mTvRelation.setVisibility(View.VISIBLE);
		}else {
			mTvRelation.setVisibility(View.GONE);
		}
		// Sets the background alpha to 190 of 255, which leaves it about 75% opaque.
		mLyCardBrief.getBackground().setAlpha(190);
		// Appending to a StringBuilder turns a null value into the text "null".
		mTvCompany.setText(new StringBuilder().append(bean.getCorpName()).toString());
		// With a position, the duty line reads department-position, e.g. "Sales" and "Manager"
		// give "Sales-Manager". Without a position it shows the department alone, and otherwise it
		// is empty.
		if (!bean.getPosition().equals("")) {
			mTvDuty.setText(new StringBuilder().append(bean.getDepartName()).append("-").append(bean.getPosition()).toString());
		}else if (!bean.getDepartName().equals("")) {
			mTvDuty.setText(bean.getDepartName());
		}else {
			mTvDuty.setText("");
		}
		mTvEmail.setText(new StringBuilder().append(bean.getEmail()).toString());		
		mTvIndustry.setText(new StringBuilder().append(bean.getIndustry()).toString());
		mTvName.setText(new StringBuilder().append(bean.getName()).toString());
		// Only flag "1" shows the number and the dial button. Otherwise a placeholder text is
		// shown and dialing is hidden, which matters because the dial action reads this TextView's
		// text.
		if(bean.getMobileOpenFlg().equals("1")){
			mTvPhoneNumber.setText(new StringBuilder().append(bean.getMobile()).toString());
			mTvDial.setVisibility(View.VISIBLE);
		}else{
			mTvPhoneNumber.setText("未公开");
			mTvDial.setVisibility(View.GONE);
		}
		
		mTvSignature.setText(new StringBuilder().append(bean.getSignature()).toString());
		mTvRemark.setText(bean.getMemo());
		// With no logo path the tab image is hidden rather than left showing a default.
		if(bean.getCorpLogoPath()!=null&&!bean.getCorpLogoPath().equals("")){
			BitmapAsset.displayImg(getActivity(), mImgTab,bean.getCorpLogoPath(), R.drawable.companylogo_default);
		}else {
			mImgTab.setVisibility(View.GONE);
		}
			// The first fill plays the entrance; later fills only clear animations left on the
			// detail views.
			if (animCount<0) {
				startAnimation();
				animCount++;
			} else{
				stopAnimation();
			}

		

	}
    /**
     * 开始动画，先将所有的东西隐藏，然后开始父布局的动画，在Handler里面执行完之后进入下一动画
     */
	private void startAnimation() {
		//1、全部  隐藏
		mTvCompany.setVisibility(View.GONE);
		// The relation label, head and logo are not hidden here and stay visible throughout the
		// entrance.
		mTvName.setVisibility(View.GONE);
		mTvDuty.setVisibility(View.GONE);
		mTvEmail.setVisibility(View.GONE);
		mTvIndustry.setVisibility(View.GONE);
		mTvRemarkTag.setVisibility(View.GONE);
		mTvRemark.setVisibility(View.GONE);
		mTvPhoneNumber.setVisibility(View.GONE);
		mTvSignature.setVisibility(View.GONE);
		mTvDial.setVisibility(View.GONE);
		mTvSigTag.setVisibility(View.GONE);
		mImgIndustryTag.setVisibility(View.GONE);
		mImgEmailTag.setVisibility(View.GONE);
		mImgPhoneTag.setVisibility(View.GONE);
		//2、开始动画（就是设置为默认属性，然后开始执行）
		setAnimation();
	
		
	}
	/**
	 * 结束动画
	 */
	private void stopAnimation(){
		mTvCompany.clearAnimation();
		mTvName.clearAnimation();
		mTvDuty.clearAnimation();
		mTvEmail.clearAnimation();
		mTvIndustry.clearAnimation();
		mTvRemarkTag.clearAnimation();
		mTvRemark.clearAnimation();
		mTvPhoneNumber.clearAnimation();
		mTvSignature.clearAnimation();
		mTvDial.clearAnimation();
		mTvSigTag.clearAnimation();
		mImgIndustryTag.clearAnimation();
		mImgEmailTag.clearAnimation();
		mImgPhoneTag.clearAnimation();
		
	}
	/**
	 * 初始化动画
	 */
	private void setAnimation() {
		// The animations are reloaded on every entrance, so each run starts from a fresh state.
		animBl = AnimationUtils.loadAnimation(getActivity(), R.anim.card_scale_big_to_little);
		animLb = AnimationUtils.loadAnimation(getActivity(), R.anim.card_scale_big_to_little);
	   	animBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.card_bottom_to_top);
	   	animTop = AnimationUtils.loadAnimation(getActivity(), R.anim.card_top_to_bottom);

		animLr = AnimationUtils.loadAnimation(getActivity(), R.anim.card_view_in_left);
		animRl = AnimationUtils.loadAnimation(getActivity(), R.anim.card_view_in_right);
		// The card slides up while its children are hidden, and the 800 ms delay lets that motion
		// finish before the contents appear.
		mLyCardBrief.startAnimation(animBottom);
		//800毫秒之后执行左右动画
		handler.sendEmptyMessageDelayed(ANIM_RIGHT_LEFT, 800);
		
	}
		
	//Handler延时后，才调用动画的方法
		private Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Messages chain: case 0 posts code 1 itself, so one entrance runs 0 and then 1.
				switch (msg.what) {
				case 0:
					//相同的需要变化得字体点出现
					mTvCompany.setVisibility(View.VISIBLE);
					mTvDuty.setVisibility(View.VISIBLE);
					mTvEmail.setVisibility(View.VISIBLE);
					mTvIndustry.setVisibility(View.VISIBLE);
					mTvPhoneNumber.setVisibility(View.VISIBLE);
					mTvSignature.setVisibility(View.VISIBLE);
					// The mobile flag is checked again so that revealing everything does not show
					// the dial button for a private number.
					if(bean.getMobileOpenFlg().equals("1")){
						mTvDial.setVisibility(View.VISIBLE);
					}else{
						mTvDial.setVisibility(View.GONE);
					}
					mTvRemark.setVisibility(View.VISIBLE);
					
					//不同的TextView的点
					mTvName.setVisibility(View.VISIBLE);
					mTvSigTag.setVisibility(View.VISIBLE);
					mImgIndustryTag.setVisibility(View.VISIBLE);
					mImgEmailTag.setVisibility(View.VISIBLE);
					mImgPhoneTag.setVisibility(View.VISIBLE);
					mTvRemarkTag.setVisibility(View.VISIBLE);
					//把不同的点做动画
					mTvName.startAnimation(animLr);
					mImgEmailTag.startAnimation(animLr);
					mImgIndustryTag.startAnimation(animLr);
					mImgPhoneTag.startAnimation(animLr);
					mTvSigTag.startAnimation(animLr);
					mTvRemarkTag.startAnimation(animLr);
					mTvPhoneNumber.startAnimation(animRl);
					mTvCompany.startAnimation(animRl);
					mTvDuty.startAnimation(animRl);
					mTvEmail.startAnimation(animRl);
					mTvIndustry.startAnimation(animRl);
					mTvSignature.startAnimation(animRl);
					mTvDial.startAnimation(animRl);
					mTvRemark.startAnimation(animRl);
					//1秒后执行缩放动画
					handler.sendEmptyMessageDelayed(ANIM_SCALE, 1000);
					break;
				case 1:
					// If there is no logo, mImgTab is GONE, and its scale has no visible effect.
					mImgHead.startAnimation(animBl);
					mImgTab.startAnimation(animLb);
					break;
				default:
					break;
				}
			}
			
		};

	@OnClick(R.id.home1_card_friend_tv_dial)
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.home1_card_friend_tv_dial:
			// The number comes from the displayed text, which holds the real number whenever the
			// dial button is visible. ACTION_CALL places the call directly and needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mTvPhoneNumber.getText().toString()));  
			startActivity(intent); 
			break;

		default:
			break;
		}
	}

	private class MyEditOnTouchListener implements View.OnTouchListener {  
	     @Override
	     public boolean onTouch(View v, MotionEvent event) {
	         // 请求整个View禁止ScrollView响应  
	         v.getParent().requestDisallowInterceptTouchEvent(true);  
	         return false;  
	     }  
	}  
	
	
	@Override
	public void onArticleSelected(
			HashMap<String, Object> params) {
		// Expects a UserBean under the key "userbean". A missing key leaves bean null, so initdata
		// returns without filling the views, and a value of another type throws
		// ClassCastException.
		bean = (UserBean) params.get("userbean");
	}
	@Override
	public void onArticleSelectCommand(int command) {
		
	}
	
	
	
	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		
		}
	}	
	@Override
	public void requestFailed(String error, RequestType type) {
		
	}
	/**
	 *  获取Activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnArticleSelectedListener; otherwise attachment
			// fails with an exception that names the activity.
			mAfInteractionListener = (OnArticleSelectedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}

	}	
}
