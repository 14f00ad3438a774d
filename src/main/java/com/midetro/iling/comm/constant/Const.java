/*
 * Holds app-wide constants plus a few non-final static fields that any class can read or
 * overwrite: paging sizes, result codes, product create/edit modes, chat message keys and the
 * home0 message code. The non-final fields are shared across the whole process, so a value set by
 * one screen is seen by every other.
 */
package com.midetro.iling.comm.constant;

import android.graphics.Bitmap;

public class Const {
	public static final String pageSize = "10";
	/** 成功 */
	public static final int SUCCESS = 1;
	/** 失败 */
	public static final int FAILD = 0;
	// 返回结果
	public static final int RESULT_FIRST_USER = 14;
	public static final int MAX_PAGE_NUM = 20;//默认加载条数
	/**
	 * Not final, so code anywhere can reassign it while the app runs; readers always get the
	 * latest assignment.
	 */
	public static String sServiceUrl = "";
	// debug模式
	public static boolean DEBUG = false;
	/**
	 * These shared bitmaps start as null, so any reader must handle null.
	 */
	public static Bitmap deBitmapRec = null;
	public static Bitmap deBitmapSqu = null;
	public static Bitmap defaultHeadImg = null;
	// 推荐是当前新建产品
	public static final int CODE_PRODUCT_CREATE = 0;
	// 推荐为修改产品
	public static final int CODE_PRODUCT_EDIT = 1;
	// / 点击退出群组发送的消息
	public static final int EXIT_GROUP = 15;

	// 消息key定义
	public static String CHAT_MSG_KEY_ID = "id"; // 唯一标识
	public static String CHAT_MSG_KEY_NAME = "name";// 名称
	public static String CHAT_MSG_KEY_URL = "URL"; // 头像
	public static String CHAT_MSG_KEY_SEX = "sex"; // 性别
	public static String CHAT_MSG_KEY_FID = "fid"; // 群id
	public static String CHAT_MSG_KEY_FNAME = "fname";// 群名称
	public static String CHAT_MSG_KEY_FURL = "fURL"; // 群头像
	public static String CHAT_MSG_KEY_FSEX = "fsex"; // 群性别

	public static String home0boast = "com.midetro.iling.comm.home0_boast";
	/**
	 * Matches the case value on which Home0HomeFragment's handler rebuilds its tabs; the two
	 * numbers must stay equal.
	 */
	public static int home0boasthandle = 13;
	public static String logStatus = "logStatus";

}
