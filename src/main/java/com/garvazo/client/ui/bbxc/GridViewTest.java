/*
 * Shows a grid of the image files found in one folder under external storage's BabyFace directory,
 * with the folder name taken from the "extra" intent extra. update rescans the folder and installs
 * a fresh adapter; it runs in onCreate and again in onResume, so the grid reflects deletions made
 * in Del_baby_phone. Depending on the static isBaby1 and isBaby2 flags, a tap either picks a baby
 * icon or opens Del_baby_phone for that image. Picking an icon decodes the matching "/Baby/" image
 * into the static babyIcon1 or babyIcon2 and closes the page.
 */
package com.garvazo.client.ui.bbxc;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;
import com.liucd.share.db.MySharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridViewTest extends ParentActivity {
	/**
	 * Holds image paths in folder listing order. The adapter and the click handler both index into
	 * it by grid position, so it is replaced together with the adapter in update.
	 */
	private List<String> ImageList;
	Button btn_Back;
	ImageView imageTitle;
	private static final String TAG = "==CrazyIt.org==";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_xc);
		imageTitle = (ImageView) findViewById(R.id.imageTitle);
		imageTitle.setBackgroundResource(R.drawable.tilte003);
		btn_Back = (Button) this.findViewById(R.id.titlebtn01);
		btn_Back.setVisibility(View.VISIBLE);
		btn_Back.getPaint().setFakeBoldText(true);
		btn_Back.setText("返回");
		this.setDefaultCheckedButton();
		this.setBtnOnClickListener();

		btn_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		this.update();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.setDefaultCheckedButton();
	}

	// 通过目录名获取图片
	private List<String> getImagesFromSD(String fName) {
		// This first path is only printed; the listing below uses the path from Environment
		// instead.
		File f = new File("/mnt/sdcard/BabyFace/" + fName);
		System.out.println("acdsee02: " + f);
		Log.i(TAG, "f");
		System.out.println(f.toString());
		List<String> images = new ArrayList<String>();
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			// 获得扩展卡的路径
			String extraPath = Environment.getExternalStorageDirectory().toString();
			f = new File(extraPath + "/BabyFace/" + fName);
			Log.i(TAG, "f");
			System.out.println(f.toString());
			File list[] = f.listFiles();
			// A missing folder makes listFiles return null, and an empty one gives zero entries;
			// both leave the list empty, so the grid shows nothing.
			if (list == null || list.length == 0) {
			} else {
				for (int i = 0; i < list.length; i++) {
					File file = list[i];
					if (isImageFile(file.getPath())) {
						images.add(file.getPath());
					}
				}
			}
		} else {
			// When storage is not mounted, the user sees a toast and the grid is empty.
			Toast.makeText(this, "sdcard error", Toast.LENGTH_LONG).show();
		}
		return images;

	}

	/**
	 * 判断是否是图片类型
	 */
	private boolean isImageFile(String fName) {
		// Takes the text after the last dot, lowercased: "a.JPG" gives "jpg" and matches, while a
		// path with no dot keeps the whole path and matches none of the extensions.
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		boolean re = false;
		if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
				|| end.equals("bmp")) {
			re = true;
		}
		return re;
	}

	private void update() {
		Intent i = getIntent();
		String stringValue = i.getStringExtra("extra");
		System.out.println("Pacdsee01: " + stringValue);
		ImageList = getImagesFromSD(stringValue);
		// 获得程序中的GridView
		GridView grid01 = (GridView) findViewById(R.id.grid01);
		// 设置显示图片的GridView
		grid01.setAdapter(new ImageAdapter());
		// 当GridView的某个项被选中时触发该监听器
		grid01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// 此处还缺少实现将被选中 素材显示到 Gallery
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// 此处还缺少实现该方法
			}
		});

		/**
		 * 为 GridView 组件添加一个项点击监听器
		 **/
		grid01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选宝宝头像时取对应原图，否则打开删除页面
				if (MySharedPreferencesUtil.isBaby1) {
					// isBaby1 takes precedence when both flags are set. The thumbnail path under
					// "/BabyShoot/" is mapped to "/Baby/", and a path without that segment is
					// decoded as is. decodeFile returns null for an unreadable file, which
					// P38_BoyGirlOK treats as no icon chosen.
					MySharedPreferencesUtil.babyIcon1 = BitmapFactory.decodeFile(ImageList.get(
							position).replace("/BabyShoot/", "/Baby/"));
					finish();
				} else if (MySharedPreferencesUtil.isBaby2) {
					MySharedPreferencesUtil.babyIcon2 = BitmapFactory.decodeFile(ImageList.get(
							position).replace("/BabyShoot/", "/Baby/"));
					finish();

				} else {
					// With neither flag set, the tap opens the delete page; when that page closes,
					// onResume rebuilds the grid.
					Intent intent = new Intent(GridViewTest.this, Del_baby_phone.class);
					intent.putExtra("images", ImageList.get(position));
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Because onResume also follows onCreate, the folder is scanned twice when the page first
	 * opens.
	 */
	protected void onResume() {
		super.onResume();
		this.update();
	}

	// 定义一个 BaseAdapter实现类
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the current ImageList, which update replaces before creating a new adapter.
			return ImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 定义一个 ImageView 显示该项图片
			if (convertView == null) {
				// Recycled cells keep their inflated layout; only the bitmap is replaced.
				convertView = getLayoutInflater().inflate(R.layout.cell, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image1);

			// Each call decodes the full image file at its original size.
			image.setImageBitmap(BitmapFactory.decodeFile(ImageList.get(position)));
			return convertView;

		}
	}
}
