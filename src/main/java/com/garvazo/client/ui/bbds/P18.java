/*
 * Baby-making page. onResume shows the saved father and mother photos, or placeholders when a file
 * is missing or cannot be decoded, so photos picked on other pages appear on return. The make
 * button first requires both files. A worker thread then uploads them, asks for the result URL
 * with a fresh id, and downloads the picture. The bitmap or null comes back through handler, which
 * shows it and opens BabyNameDialog; a name set when the dialog closes saves the baby. The Shake
 * service runs from onCreate to onDestroy.
 */
package com.garvazo.client.ui.bbds;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.client.common.NetworkUtils;
import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.common.ServerApi;
import com.garvazo.client.ui.R;

import java.io.File;
import java.util.UUID;

/**
 * 宝宝诞生：选好爸爸和妈妈的照片，上传后由服务器生成宝宝，起名后存入宝宝相册。
 */
public class P18 extends ParentActivity implements View.OnClickListener {
	/**
	 * Passed as the last argument to both server calls.
	 */
	private static final String PID = "18";

	private ImageView mFather;
	private ImageView mMother;
	private ImageView mBaby;

	/** 生成的宝宝图片在 obj 里，失败时为 null */
	private Handler handler = new Handler() {
		// Runs on the main thread, because the no-argument Handler binds to the looper of the
		// thread that built the activity; the worker therefore never touches views itself.
		public void handleMessage(Message msg) {
			final Bitmap baby = (Bitmap) msg.obj;
			if (baby == null) {
				Toast.makeText(P18.this, "生成宝宝失败，请稍后再试", Toast.LENGTH_LONG).show();
				return;
			}
			mBaby.setImageBitmap(baby);
			final BabyNameDialog dialog = new BabyNameDialog(P18.this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// Nothing is saved when the dialog leaves the name null.
					if (dialog.getBabyName() != null) {
						saveBaby(baby, dialog.getBabyName());
					}
				}
			});
			dialog.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p18);
		initTitleBar(R.drawable.p02_born_03);
		setDefaultCheckedButton();
		setBtnOnClickListener();
		mFather = (ImageView) findViewById(R.id.father);
		mMother = (ImageView) findViewById(R.id.mother);
		mBaby = (ImageView) findViewById(R.id.baby);
		mFather.setOnClickListener(this);
		mMother.setOnClickListener(this);
		findViewById(R.id.make).setOnClickListener(this);
		startService(new Intent(this, Shake.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		showParent(mFather, "father", R.drawable.nan_83_02);
		showParent(mMother, "mother", R.drawable.nv_34_02);
	}

	@Override
	protected void onDestroy() {
		stopService(new Intent(this, Shake.class));
		super.onDestroy();
	}

	private void showParent(ImageView view, String name, int emptyResId) {
		File file = ScreenShot.parentPhoto(name);
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(emptyResId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.father:
		case R.id.mother:
			// Both thumbnails open the same chooser; the static flag tells it, and the camera page
			// after it, which parent to replace.
			P13_01.mother = v.getId() == R.id.mother;
			startActivity(new Intent(this, P13_01.class));
			break;
		case R.id.make:
			if (!ScreenShot.parentPhoto("father").exists()
					|| !ScreenShot.parentPhoto("mother").exists()) {
				Toast.makeText(this, "请先选好爸爸和妈妈的照片", Toast.LENGTH_LONG).show();
				return;
			}
			new Thread() {
				public void run() {
					// A new random id per tap links this upload to the checkUpdate call that
					// follows.
					String yuseid = UUID.randomUUID().toString();
					Bitmap baby = null;
					// A null upload result skips the query, and a null or empty URL skips the
					// download, so every failure reaches the handler as a null bitmap.
					if (ServerApi.uploadImage(P18.this, yuseid, PID) != null) {
						String url = ServerApi.checkUpdate(P18.this, yuseid, PID);
						if (!TextUtils.isEmpty(url)) {
							baby = NetworkUtils.getBitmap(url);
						}
					}
					handler.obtainMessage(0, baby).sendToTarget();
				}
			}.start();
			break;
		}
	}

	/** 存为 BabyFace/Baby/<name>.jpg，并在 BabyFace/BabyShoot/ 存四分之一大小的缩略图 */
	private void saveBaby(Bitmap baby, String name) {
		File root = Environment.getExternalStorageDirectory();
		ScreenShot.savePic(baby, new File(root, "BabyFace/Baby/" + name + ".jpg"));
		// Integer halving of each side: a 401×300 baby gives a 200×150 thumbnail, about a quarter
		// of the area.
		ScreenShot.savePic(Bitmap.createScaledBitmap(baby, baby.getWidth() / 2,
				baby.getHeight() / 2, true), new File(root, "BabyFace/BabyShoot/" + name + ".jpg"));
		Toast.makeText(this, "宝宝已存入相册", Toast.LENGTH_SHORT).show();
	}
}
