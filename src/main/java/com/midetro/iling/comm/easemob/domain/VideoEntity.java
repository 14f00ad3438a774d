package com.midetro.iling.comm.easemob.domain;

/*
 * 视频实体类
 */
public class VideoEntity {
	/**
	 * Plain public fields with no checks. Units for duration and size are not fixed here.
	 */
	public int ID;// 视频id
	public String title;// 视频标题
	public String filePath;// 视频路径
	public int duration;// 时长
	public int size;// 大小
}
