/*
 * Reads and writes string settings in the private babyface preferences file. It also holds static
 * fields that carry the PK selection between pages, which last only while the process lives.
 */
package com.liucd.share.db;

import android.content.Context;
import android.graphics.Bitmap;

/** 保存设置，并在宝宝 PK 的页面之间传递选中的宝宝 */
public class MySharedPreferencesUtil {
	private static final String NAME = "babyface";

	/** 相册页正在为 PK 的第一个（男）宝宝选图 */
	public static boolean isBaby1;
	/** 相册页正在为 PK 的第二个（女）宝宝选图 */
	public static boolean isBaby2;
	public static Bitmap babyIcon1;
	public static Bitmap babyIcon2;

	/** 没有保存过时返回 null */
	public static String getSharedPrefrences(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	public static void saveSharedPrefrences(Context context, String key,
			String value) {
		// commit writes synchronously, blocking the caller until the file is written.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}
