/*
 * Static helpers for the BabyFace folders on external storage. They render the change_view frame
 * into an ARGB bitmap, locate a parent photo by name, and write any bitmap as a full-quality JPEG.
 * P18 and P14_01 both go through parentPhoto, so they agree on where the father and mother photos
 * live.
 */
package com.garvazo.client.ui.bbds;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.garvazo.client.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 截取照片框，保存父母照片 */
public class ScreenShot {

	/** 把页面上的照片框（change_view）画成位图 */
	public static Bitmap takeScreenTakeFatherPhoto(Activity activity) {
		View view = activity.findViewById(R.id.change_view);
		// The view must already be laid out, since createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 存为 BabyFace/image/<name>.jpg */
	public static void shootTakeParentPhoto(Bitmap bitmap, String name) {
		savePic(bitmap, parentPhoto(name));
	}

	/** 父母照片 BabyFace/image/<name>.jpg */
	static File parentPhoto(String name) {
		return new File(Environment.getExternalStorageDirectory(),
				"BabyFace/image/" + name + ".jpg");
	}

	static void savePic(Bitmap bitmap, File file) {
		// Missing folders are created first. A failed write is only printed, so callers get no
		// signal.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
