/*
 * Shows the home screen with five buttons. Each button swaps the large image to a matching picture
 * and opens one section activity, passing its index 0 to 4 in the extra named default. On first
 * launch a view is shown and a flag is saved in shared preferences, so later launches hide that
 * view. Pressing back opens a confirm dialog, and confirming finishes the activity and restarts
 * the app's package.
 */
package com.garvazo.client.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garvazo.client.ui.bbds.P18;
import com.garvazo.client.ui.bbxc.P32_01;
import com.garvazo.client.ui.bbyc.P22_01;
import com.garvazo.client.ui.mmfx.P52_01;
import com.garvazo.client.ui.mmkt.P42_01;
import com.liucd.share.db.MySharedPreferencesUtil;

public class P01_WelcomeAct extends BaseActivity implements View.OnClickListener {

	/**
	 * onClick sets this image to the tapped section's picture, and onResume sets it back to
	 * p01_01.
	 */
	private ImageView myImageView1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws an exception because the window
		// features can no longer be changed.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		setContentView(R.layout.p01_welcomeact);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去信息栏
		View ziView = findViewById(R.id.p01_zi);
		// Any saved value counts as already run; only a missing key is treated as the first
		// launch.
		String isFirstRun = MySharedPreferencesUtil.getSharedPrefrences(this,
				"isFirstRun");
		if (isFirstRun == null) {
			MySharedPreferencesUtil.saveSharedPrefrences(this, "isFirstRun",
					"true");
			ziView.setVisibility(View.VISIBLE);
		} else {
			ziView.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.myButton5_mmfx).setOnClickListener(this);
		findViewById(R.id.myButton4_mmkt).setOnClickListener(this);
		findViewById(R.id.myButton3_bbxc).setOnClickListener(this);
		findViewById(R.id.myButton2_bbyc).setOnClickListener(this);
		findViewById(R.id.myButton1_bbds).setOnClickListener(this);

		myImageView1 = (ImageView) findViewById(R.id.myImageView1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the picture changed in onClick, so returning from a section shows the default
		// image again.
		myImageView1.setImageResource(R.drawable.p01_01);

	}

	/**
	 * Builds a new dialog on every call. The positive button finishes this activity and then asks
	 * ActivityManager to restart this package; the negative button only closes the dialog.
	 */
	protected void dialog() { // 提示框：是否退出系统
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				P01_WelcomeAct.this.finish();
				ActivityManager manager = (ActivityManager) P01_WelcomeAct.this
						.getSystemService(Context.ACTIVITY_SERVICE);
				manager.restartPackage(P01_WelcomeAct.this.getPackageName());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check opens the dialog only on the first press, not again for each
		// auto-repeat while back is held down.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			dialog();
		}
		// Returns false for every key and never calls super.onKeyDown.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every case follows the same order: change the picture, then start the section with its
		// index in default, from 0 for P18 up to 4 for P52_01.
		switch (v.getId()) {
		case R.id.myButton1_bbds:
			myImageView1.setImageResource(R.drawable.p01_danshen);
			Intent it = new Intent(this, P18.class);
			it.putExtra("default", 0);
			startActivity(it);
			break;
		case R.id.myButton2_bbyc:
			myImageView1.setImageResource(R.drawable.p01_yuce);
			Intent it2 = new Intent(this, P22_01.class);
			it2.putExtra("default", 1);
			startActivity(it2);
			break;

		case R.id.myButton3_bbxc:
			myImageView1.setImageResource(R.drawable.p01_xiangce);
			Intent it3 = new Intent(this, P32_01.class);
			it3.putExtra("default", 2);
			startActivity(it3);
			break;
		case R.id.myButton4_mmkt:
			myImageView1.setImageResource(R.drawable.p01_ketang);
			Intent it4 = new Intent(this, P42_01.class);
			it4.putExtra("default", 3);
			startActivity(it4);
			break;
		case R.id.myButton5_mmfx:
			myImageView1.setImageResource(R.drawable.p01_fenxiang);
			Intent it5 = new Intent(this, P52_01.class);
			it5.putExtra("default", 4);
			startActivity(it5);
			break;
		}

	}
}
