/*
 * Writes error messages to the Android log, always under the same fixed tag.
 */
package com.garvazo.client.common;

import android.util.Log;

/** 日志工具 */
public class LogUtils {
	private static final String TAG = "BabyFace";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
