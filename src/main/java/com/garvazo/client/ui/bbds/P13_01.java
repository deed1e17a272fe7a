/*
 * Lets the user pick a parent photo from a star page, the system gallery, or the camera page.
 * Which parent is being picked comes from the static mother flag, which P18 sets before starting
 * this page and P14_01 reads when saving. The star page receives it as a sex extra. A gallery pick
 * comes back through onActivityResult, is turned into a file path, and is handed to P13_xiangce.
 */
package com.garvazo.client.ui.bbds;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;

/** 选父母照片：明星、相册或拍照 */
public class P13_01 extends ParentActivity implements View.OnClickListener {
	/** 为妈妈选照片时为 true，为爸爸时为 false */
	public static boolean mother;

	private static final int REQUEST_ALBUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p13_01);
		initTitleBar(R.drawable.p02_born_03);
		setDefaultCheckedButton();
		setBtnOnClickListener();
		findViewById(R.id.star).setOnClickListener(this);
		findViewById(R.id.album).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.star:
			Intent it = new Intent(this, P13_star.class);
			it.putExtra(P13_star.EXTRA_SEX, mother ? P13_star.SEX_FEMALE
					: P13_star.SEX_MALE);
			startActivity(it);
			break;
		case R.id.album:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			break;
		case R.id.camera:
			startActivity(new Intent(this, P14_01.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick starts nothing.
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			Intent it = new Intent(this, P13_xiangce.class);
			it.putExtra(P13_xiangce.EXTRA_PATH, getPath(data.getData()));
			startActivity(it);
		}
	}

	/** 图库的 content 地址查出文件路径，file 地址直接取路径 */
	private String getPath(Uri uri) {
		// The URI's own path is kept when the resolver gives no cursor or no row, as it can for a
		// file URI.
		String path = uri.getPath();
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
