/*
 * Supplies the home tab's ViewPager with fragments from an ArrayList that callers can replace.
 * Each page is titled from one of two fixed arrays, chosen by whether ILCApplication reports a
 * logged-in user. Returning POSITION_NONE makes every page be rebuilt, so a replaced fragment list
 * shows after notifyDataSetChanged.
 */
package com.midetro.iling.comm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.midetro.iling.comm.ILCApplication;

import java.util.ArrayList;

public class Frg0VpAdapter extends FragmentStatePagerAdapter{
	   
	/** 
     * 显示标题：titles为登录后，titles2为未登录
     */ 
    private String[] titles={"我的圈子","热门话题","热门圈子","热门企业"};  
    /**
     * With no user, titles2 has three entries against four in titles, so the fragment list may
     * hold at most three pages then, or getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles2={"热门话题","热门圈子","热门企业"};
    private boolean change=false;
    private boolean change2=false;
    private ArrayList<Fragment> mList;
	public Frg0VpAdapter(FragmentManager fm) {
		super(fm);
		mList=new ArrayList<Fragment>();
	}
	
	
	public ArrayList<Fragment> getmList() {
		return mList;
	}
	public void setmList(ArrayList<Fragment> mList) {
		this.mList = mList;
	}
	
	
	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size() != 0 ? mList.size() : 0;
	}
	
    @Override  
	public CharSequence getPageTitle(int position) {	    //这里需要根据是否登录进行判定
    	// Login state is read on every call, so the titles follow the current user rather than the
    	// state at construction.
    	return ILCApplication.sApp.getUserInfo()!=null?titles[position]:titles2[position];
    }
	   //返回POSITION_NONE，调用notifyDataSetChanged时页面会重新创建
	@Override  
	    public int getItemPosition(Object object) {  
	        return POSITION_NONE;
	    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		return obj;
	}
	public void setChange(boolean change) {
		this.change = change;
	}
	
	
	
	public void setChange2(boolean change2) {
		this.change2 = change2;
	}



	/**只重置change标记，不销毁页面**/
	@Override
	public void destroyItem(View container, int position, Object object) {
	    	change=false;
	}
	
	/**重置change2标记并销毁页面**/
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    change2=false;
	    super.destroyItem(container, position, object);
	}
}
