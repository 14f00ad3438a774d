/*
 * Drives a two-page message screen: a ViewPager holds a conversation list at index 0 and a contact
 * list at index 1, two buttons jump to those pages, and an underline image half the screen wide
 * slides under the selected button. The screen size is read once into static fields, which are
 * shared by every instance. initdata uses the views injected in onBindContentView, so it must run
 * after it. The public refresh methods forward to the child lists and do nothing until initdata
 * has created them.
 */
package com.midetro.iling.comm.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.helper.DemoHelper;
import com.midetro.iling.comm.easemob.ui.ContactListFragment;
import com.midetro.iling.comm.easemob.ui.ConversationListFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class Home1MsgFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TopViewPageAdapter mViewPageAdapter;

    /**
     * Page order is fixed by insertion: index 0 is the conversation list and index 1 the contact
     * list, and onClick and onPageSelected depend on these indices.
     */
    private List<Fragment> mViewList = new ArrayList<Fragment>();

    private Animation mAnimation;

    @ViewInject(R.id.btn_sear_left_info)
    private Button mLeftInfo;

    @ViewInject(R.id.btn_sear_right_info)
    private Button mRightIfo;

    @ViewInject(R.id.search_circle_line)
    private ImageView mSLine;

    @ViewInject(R.id.search_circle_view)
    private ViewPager mSeaView;

    private ConversationListFragment conversationListFragment;
    private ContactListFragment contactListFragment;

    // 当前页卡编号
    int currentTabIndex;

    /**
     * Static, so it is filled by the first instance whose initdata finds sWidth still 0, and
     * reused by later instances.
     */
    public static float sDensity; // 密度比例
    public static int sWidth; // 手机宽度
    public static int sHeight; //手机高度

    @Override
    public void requestCallBack(String dataJson, RequestType requestType) {

    }

    @Override
    public void requestFailed(String errorMsg, RequestType requestType) {

    }

    @Override
    protected View onBindContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_1_msg, container,false);
        ViewUtils.inject(this,v);
        return v;
    }

    @Override
    protected void initdata() {
        if (sWidth == 0) {
            getDisplayMetrics();
        }

        // Half the screen width makes the underline span one of the two tabs: on a 1080-pixel-wide
        // screen it becomes 540 pixels.
        mSLine.getLayoutParams().width = sWidth / 2;

        conversationListFragment = new ConversationListFragment();
        contactListFragment = new ContactListFragment();
      //与好友列表的监听
        DemoHelper.getInstance().registerGroupAndContactListener();

        mViewList.add(conversationListFragment);
        mViewList.add(contactListFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPageAdapter = new TopViewPageAdapter(getChildFragmentManager());

        mSeaView.setAdapter(mViewPageAdapter);
        // The listener is attached only after this call, so this first selection cannot reach
        // onPageSelected, and the starting button colours come from the layout.
        mSeaView.setCurrentItem(0,true);
        mSeaView.setOnPageChangeListener(this);

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void configActionBar() {

    }

    class TopViewPageAdapter extends FragmentPagerAdapter {

        public TopViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Guards against a null list, in which case the pager shows no pages.
            return mViewList == null ? 0 : mViewList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mViewList.get(position);
        }
    }

    @OnClick({R.id.btn_sear_left_info, R.id.btn_sear_right_info})
    public void onClick(View v) {

        // Each button id maps to a page index, with the left button for page 0 and the right
        // button for page 1.
        switch (v.getId()) {
        case R.id.btn_sear_left_info:
            mSeaView.setCurrentItem(0, true);
            break;
        case R.id.btn_sear_right_info:
            mSeaView.setCurrentItem(1, true);
            break;

        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // 会话列表
            mLeftInfo.setTextColor(getResources().getColor(R.color.circle_hot_press));
            mRightIfo.setTextColor(getResources().getColor(R.color.circle_hot_nor));
            // The underline offset follows the page: it goes to 0 for page 0, and to sWidth / 2
            // for page 1, which is 540 pixels on a 1080-pixel-wide screen.
            mAnimation = new TranslateAnimation(0, 0, 0, 0);
        }

        if (position == 1) {
            // 好友列表
            mLeftInfo.setTextColor(getResources().getColor(R.color.circle_hot_nor));
            mRightIfo.setTextColor(getResources().getColor(R.color.circle_hot_press));
            mAnimation = new TranslateAnimation(0, sWidth / 2, 0, 0);
        }

        currentTabIndex = position;
        // A view animation does not move the view's layout, so fill-after keeps the line at its
        // end offset once the 100 ms run is over.
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(100);
        mSLine.startAnimation(mAnimation);
    }

    private void getDisplayMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        sDensity = dm.density;
        int densityDPI = dm.densityDpi;
        sWidth = dm.widthPixels;
        sHeight = dm.heightPixels;
    }

    // 更新会话列表
    public void RefreshConversationListFragment() {

        // The fragment is null until initdata runs, and any exception from refresh is caught and
        // ignored, so a refresh that fails changes nothing.
        if(conversationListFragment!=null){
            try {
                conversationListFragment.refresh();
            } catch (Exception e) {
            }
        }
    }

    // 更新好友列表页
    public void RefreshContactListFragment() {

        if(contactListFragment!=null){
            try {
                contactListFragment.refresh();
            } catch (Exception e) {
            }
        }
    }

    // 更新好友列表
    public void RefreshContactList(){

        // This calls the contact list's refreshFriendList, not its refresh, unlike
        // RefreshContactListFragment.
        if(contactListFragment!=null){
            try {
                contactListFragment.refreshFriendList();
            } catch (Exception e) {
            }
        }

    }

    private void requestData() {

    }

}
