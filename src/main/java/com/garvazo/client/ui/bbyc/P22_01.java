/*
 * Baby prediction page. Tapping boy or girl starts a worker thread that asks
 * ServerApi.checkRandomBaby for a picture URL with sex "0" or "1" and downloads the picture. The
 * bitmap or null is posted to handler, which shows the picture or a toast on the main thread.
 */
package com.garvazo.client.ui.bbyc;

import android.graphics.Bitmap;
import android.os.Bundle;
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

/** 宝宝预测：按男孩或女孩向服务器要一张随机的宝宝图片 */
public class P22_01 extends ParentActivity implements View.OnClickListener {
	private ImageView mBaby;

	/** 图片在 obj 里，没有时为 null */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				Toast.makeText(P22_01.this, "暂时没有宝宝图片", Toast.LENGTH_LONG).show();
			} else {
				mBaby.setImageBitmap((Bitmap) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p22_01);
		initTitleBar(R.drawable.p01_yuce);
		setDefaultCheckedButton();
		setBtnOnClickListener();
		mBaby = (ImageView) findViewById(R.id.baby);
		findViewById(R.id.boy).setOnClickListener(this);
		findViewById(R.id.girl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only boy and girl share this listener, so any id other than boy means girl.
		final String sex = v.getId() == R.id.boy ? "0" : "1";
		new Thread() {
			public void run() {
				String url = ServerApi.checkRandomBaby(sex);
				// A null or empty URL skips the download and yields null.
				Bitmap baby = TextUtils.isEmpty(url) ? null : NetworkUtils.getBitmap(url);
				handler.obtainMessage(0, baby).sendToTarget();
			}
		}.start();
	}
}
