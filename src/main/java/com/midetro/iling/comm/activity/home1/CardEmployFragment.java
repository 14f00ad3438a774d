/*
 * Displays one user's business card: onArticleSelected stores a UserBean, and onCreateView injects
 * the views and fills them from it through initdata. Because initdata runs only from onCreateView,
 * the bean has to arrive before the view is built; with no bean the views stay as inflated. The
 * first card filled since the last onDestroy plays a staged entrance driven by the handler: the
 * card slides in, after 800 ms the text rows slide in from both sides, and 1000 ms later the head
 * and company images scale. Tapping the dial text places a call to the number shown.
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

public class CardEmployFragment extends BaseFragment implements OnArticleSelectedListener{

    @ViewInject(R.id.home1_card_employ_name)
    private TextView mTvName; // 名
    @ViewInject(R.id.home1_card_employ_company)
    private TextView mTvCompany; // 公司
    @ViewInject(R.id.home1_card_employ_tv_duty)
    private TextView mTvDuty; // 职务
    @ViewInject(R.id.home1_card_employ_phone_number)
    private TextView mTvPhoneNumber; // 手机号
    @ViewInject(R.id.home1_card_employ_tv_dial)
    private TextView mTvDial; // 拨号
    @ViewInject(R.id.home1_card_employ_tv_email)
    private TextView mTvEmail; // 邮箱
    @ViewInject(R.id.home1_card_employ_tv_industry)
    private TextView mTvIndustry; // 所属行业
    @ViewInject(R.id.home1_card_employ_img_head)
    private ImageView mImgHead; // 名片头像
    @ViewInject(R.id.home1_card_employ_signature)
    private TextView mTvSignature; // 个人签名
    @ViewInject(R.id.home1_card_employ_img_tab)
    private ImageView mImgTab; // 公司标签
    @ViewInject(R.id.home1_card_employ_layout_all)
    private LinearLayout mLyCardBrief;
    @ViewInject(R.id.img_home1_card_employ_industry_tag)
    private ImageView mImgIndustryTag;
    @ViewInject(R.id.img_home1_card_employ_email_tag)
    private ImageView mImgEmailTag;
    @ViewInject(R.id.card_me_phone_tag)
    private ImageView mImgPhoneTag;
    @ViewInject(R.id.tv_home1_card_employ_signature_tag)
    private TextView mTvSigTag;

    /**
     * Set to the host activity in onAttach, which rejects any activity that does not implement
     * OnArticleSelectedListener.
     */
    private OnArticleSelectedListener mAfInteractionListener;

/*    参数:
        peopleId   用户id
        bean     用户信息*/
    private java.lang.String peopleId;
    private RequestParams params;
    private UserBean bean;
    private int isAdmin;
    private Animation animBl;
    private Animation animLb;
    private Animation animBottom;
    private Animation animTop;
    private Animation animLr;
    private Animation animRl;
    /**
     * Static, so every instance shares it: -1 means the next card filled will animate, and
     * initdata raises it to 0 after starting the animation. Any instance's onDestroy sets it back
     * to -1.
     */
    private static int animCount = -1;
    /**
     * Message codes for the handler: 0 reveals and slides the text rows, 1 scales the two images.
     */
    private int ANIM_RIGHT_LEFT = 0;
    private int ANIM_SCALE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home1_card_employ, container, false);
        // Injection has to come before initdata, which writes into the injected views.
        ViewUtils.inject(this, view);
        initdata();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        animCount = -1;
    }

    @Override
    protected void initdata() {
        // A fragment restored with a rebuilt card screen has no user until the screen loads it.
        if (bean == null)
            return;
        // Chooses the placeholder while the logo loads: "男" gives the man image, any other
        // non-empty value the woman image, and a null or empty sex falls back to the man image.
        if(bean.getSex() != null && !bean.getSex().equals("")) {
            if (bean.getSex().equals("男")) {
                BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_man);
            } else {
                BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_woman);
            }
        } else {
            BitmapAsset.displayImg(getActivity(), mImgHead, bean.getLogo(), R.drawable.profile_man);
        }
        // Lets a long signature scroll inside its own box; the touch listener below keeps the
        // parent from taking the drag.
        mTvSignature.setMovementMethod(new ScrollingMovementMethod());
        mTvSignature.setOnTouchListener(new MyEditOnTouchListener());
        // 190 of 255, so the card background is about three quarters opaque.
        mLyCardBrief.getBackground().setAlpha(190);
        mTvCompany.setText(bean.getCorpName() + "");
        // With a position the line reads department-position, e.g. "Sales-Manager"; without one it
        // shows the department alone, or nothing when that is empty.
        if(bean.getPosition() != null && !bean.getPosition().equals("")) {
            mTvDuty.setText(bean.getDepartName() + "-" + bean.getPosition());
        } else {
            if (!bean.getDepartName().equals("")) {
                mTvDuty.setText(bean.getDepartName());
            } else {
                mTvDuty.setText("");
            }
        }
        mTvEmail.setText(bean.getEmail() + "");
        mTvIndustry.setText(bean.getIndustry() + "");
        mTvName.setText(bean.getName() + "");
        // The number is shown only when the open flag is "1"; otherwise the text becomes "未公开" and
        // the dial button is hidden, so a call can only start from a real number.
        if(bean.getMobileOpenFlg().equals("1")) {
            mTvPhoneNumber.setText(bean.getMobile() + "");
            mTvDial.setVisibility(View.VISIBLE);
        } else {
            mTvPhoneNumber.setText("未公开");
            mTvDial.setVisibility(View.GONE);
        }
        mTvSignature.setText(bean.getSignature() + "");

        // An empty logo path hides the company tag instead of showing the default image.
        if (!bean.getCorpLogoPath().equals("")) {
            BitmapAsset.displayImg(getActivity(), mImgTab, bean.getCorpLogoPath(), R.drawable.companylogo_default);
        } else {
            mImgTab.setVisibility(View.GONE);
        }

        // Only the first card shown plays the entry animation
        if (animCount < 0) {
            startAnimation();
            animCount++;
        } else {
            // Later cards clear any animation on the detail views so they show at once.
            stopAnimation();
        }
    }

    /**
     * Runs the delayed steps posted by setAnimation; message 0 schedules message 1, so the phases
     * always run in that order.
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
                    // Repeats the open-flag check from initdata so revealing the rows does not
                    // show the dial button for a hidden number.
                    if(bean.getMobileOpenFlg().equals("1")) {
                        mTvDial.setVisibility(View.VISIBLE);
                    } else {
                        mTvDial.setVisibility(View.GONE);
                    }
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
                    mTvDial.startAnimation(animRl);
                    // Timeline from setAnimation: card slides at 0 ms, text rows at 800 ms, images
                    // scale at 1800 ms.
                    sendEmptyMessageDelayed(ANIM_SCALE, 1000);
                    break;
                case 1:
                    mImgHead.startAnimation(animBl);
                    mImgTab.startAnimation(animLb);
                    break;
            }
        }
    };
    /**
     * Hides the detail rows before the card slides in so they do not appear early; message 0 makes
     * them visible again.
     */
    private void startAnimation() {
        mTvCompany.setVisibility(View.GONE);
        mTvName.setVisibility(View.GONE);
        mTvDuty.setVisibility(View.GONE);
        mTvEmail.setVisibility(View.GONE);
        mTvIndustry.setVisibility(View.GONE);
        mTvPhoneNumber.setVisibility(View.GONE);
        mTvSignature.setVisibility(View.GONE);
        mTvDial.setVisibility(View.GONE);
        mTvSigTag.setVisibility(View.GONE);
        mImgIndustryTag.setVisibility(View.GONE);
        mImgEmailTag.setVisibility(View.GONE);
        mImgPhoneTag.setVisibility(View.GONE);
        setAnimation();
    }

    private void stopAnimation() {
        mTvCompany.clearAnimation();
        mTvName.clearAnimation();
        mTvDuty.clearAnimation();
        mTvEmail.clearAnimation();
        mTvIndustry.clearAnimation();
        mTvPhoneNumber.clearAnimation();
        mTvSignature.clearAnimation();
        mTvDial.clearAnimation();
        mTvSigTag.clearAnimation();
        mImgIndustryTag.clearAnimation();
        mImgEmailTag.clearAnimation();
        mImgPhoneTag.clearAnimation();
    }

    /**
     * Loads the animations before posting message 0, which reads animLr and animRl. animBl and
     * animLb come from the same resource but are separate objects, so each image runs its own
     * copy.
     */
    private void setAnimation() {
        animBl = AnimationUtils.loadAnimation(getActivity(), R.anim.card_scale_big_to_little);
        animLb = AnimationUtils.loadAnimation(getActivity(), R.anim.card_scale_big_to_little);
        animBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.card_bottom_to_top);
        animTop = AnimationUtils.loadAnimation(getActivity(), R.anim.card_top_to_bottom);
        animLr = AnimationUtils.loadAnimation(getActivity(), R.anim.card_view_in_left);
        animRl = AnimationUtils.loadAnimation(getActivity(), R.anim.card_view_in_right);

        mLyCardBrief.startAnimation(animBottom);
        handler.sendEmptyMessageDelayed(ANIM_RIGHT_LEFT, 800);
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @OnClick({R.id.home1_card_employ_tv_dial})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.home1_card_employ_tv_dial:
                // ACTION_CALL dials straight away rather than opening the dialer; the number is
                // read back from the text view filled in initdata.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTvPhoneNumber.getText().toString()));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void configActionBar() {

    }

    @Override
    protected View onBindContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void requestCallBack(java.lang.String dataJson, RequestType type) {
        switch (type) {
            default:
                break;
        }
    }

    @Override
    public void requestFailed(java.lang.String error, RequestType type) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mAfInteractionListener = (OnArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the activity and the interface it lacks.
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onArticleSelected(HashMap<java.lang.String, Object> params) {
        // Only stores the bean under the "userbean" key; views already built are not refreshed
        // here.
        bean = (UserBean) params.get("userbean");
    }

    @Override
    public void onArticleSelectCommand(int command) {

    }

    private class MyEditOnTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            // Stops the scrolling parent from intercepting, so a drag on the signature scrolls the
            // text; returning false leaves the event to the TextView's scrolling movement.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }
}
