/*
 * Single-method callback that receives an error text as a String.
 */
package com.midetro.lib.crash;

/**
 * 自定义异常捕获执行接口
 */
public interface CrashListener {
	void onCrash(String error);
}
