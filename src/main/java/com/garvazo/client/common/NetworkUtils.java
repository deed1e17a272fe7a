/*
 * Static network helpers. One asks the connectivity service whether an active network is
 * connected. The other opens a URL and decodes the image it returns, blocking the calling thread,
 * so it belongs off the main thread.
 */
package com.garvazo.client.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** 网络工具 */
public class NetworkUtils {
	/** 有已连接的活动网络时为 true */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 下载图片；取不到时为 null */
	public static Bitmap getBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			// decodeStream returns null for data it cannot read, so a null result covers both an
			// I/O failure and an unreadable image.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
