/*
 * Keeps references to several android.os.Handler objects so one part of the app can look up
 * another's handler and send it messages, which run on the thread of that handler's Looper. Each
 * slot is null until its setter runs. A stored handler stays reachable, along with anything it
 * references, for as long as this bean is reachable.
 */
package com.midetro.iling.comm.bean;

import android.os.Handler;

public class HandleBean {
	
	private Handler home0Handle;
	
	private Handler hotMyCircle;
	
	private Handler hotCircle;
	
	private Handler seachCircle;
	
	private Handler nearCircle;
	
	private Handler circleD2;
	
	private Handler myGroup;

	public Handler getHome0Handle() {
		return home0Handle;
	}

	public void setHome0Handle(Handler home0Handle) {
		this.home0Handle = home0Handle;
	}

	public Handler getHotMyCircle() {
		return hotMyCircle;
	}

	public void setHotMyCircle(Handler hotMyCircle) {
		this.hotMyCircle = hotMyCircle;
	}

	public Handler getHotCircle() {
		return hotCircle;
	}

	public void setHotCircle(Handler hotCircle) {
		this.hotCircle = hotCircle;
	}

	public Handler getSeachCircle() {
		return seachCircle;
	}

	public void setSeachCircle(Handler seachCircle) {
		this.seachCircle = seachCircle;
	}

	public Handler getNearCircle() {
		return nearCircle;
	}

	public void setNearCircle(Handler nearCircle) {
		this.nearCircle = nearCircle;
	}

	public Handler getCircleD2() {
		return circleD2;
	}

	public void setCircleD2(Handler circleD2) {
		this.circleD2 = circleD2;
	}

	public Handler getMyGroup() {
		return myGroup;
	}

	public void setMyGroup(Handler myGroup) {
		this.myGroup = myGroup;
	}
	
	
}
