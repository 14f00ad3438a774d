/*
 * An EaseUI EaseUser subclass that adds nothing; it only passes the username to the parent.
 */
package com.midetro.iling.comm.easemob.domain;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}

}
