/*
 * Lets the user choose a boy and a girl baby photo and continue once both are chosen. The choice
 * passes through static fields in MySharedPreferencesUtil: tapping a slot sets one of isBaby1
 * (boy) or isBaby2 (girl) and opens P34. GridViewTest reads these flags to store the tapped image
 * as babyIcon1 or babyIcon2, and onResume shows each stored icon cropped to an oval. The next
 * button is enabled only while both icons are set, and the fields are cleared when this page is
 * created and again when it is destroyed.
 */
package com.garvazo.client.ui.bbxc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;
import com.liucd.share.db.MySharedPreferencesUtil;

public class P38_BoyGirlOK extends ParentActivity {
	private ImageView boyImageView;
	private ImageView girlImageView;
	private Button btn03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.p38_girlboyok);

		// Clears any choice left from a previous visit, since these static fields outlive the
		// activity.
		MySharedPreferencesUtil.isBaby1 = false;
		MySharedPreferencesUtil.isBaby2 = false;
		MySharedPreferencesUtil.babyIcon1 = null;
		MySharedPreferencesUtil.babyIcon2 = null;

		boyImageView = (ImageView) this.findViewById(R.id.p38_boy_ok);
		boyImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one flag is set at a time, so GridViewTest stores the pick in babyIcon1.
				MySharedPreferencesUtil.isBaby2 = false;
				MySharedPreferencesUtil.isBaby1 = true;				
				Intent it = new Intent(P38_BoyGirlOK.this, P34.class);
				P38_BoyGirlOK.this.startActivity(it);
			}

		});

		girlImageView = (ImageView) this.findViewById(R.id.p38_girl_ok);
		girlImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MySharedPreferencesUtil.isBaby1 = false;
				MySharedPreferencesUtil.isBaby2 = true;
				Intent it = new Intent(P38_BoyGirlOK.this, P34.class);
				P38_BoyGirlOK.this.startActivity(it);
			}

		});

		this.btn03 = (Button) this.findViewById(R.id.p33_btn03);
		this.btn03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(P38_BoyGirlOK.this, P37.class);
				P38_BoyGirlOK.this.startActivity(it);
				// Finishing here removes this page from the back stack, so going back from P37
				// skips it.
				P38_BoyGirlOK.this.finish();
			}
		});

		this.setDefaultCheckedButton();
		this.setBtnOnClickListener();

		ImageView iv01 = (ImageView) this.findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_pk));
		Button titlebtn01 = (Button) this.findViewById(R.id.titlebtn01);

		titlebtn01.setVisibility(View.VISIBLE);
		titlebtn01.getPaint().setFakeBoldText(true);
		titlebtn01.setText("返回");
		titlebtn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P38_BoyGirlOK.this.finish();
			}
		});

	}

	// 生成椭圆形图片
	protected Bitmap getOval(Bitmap bitmap) {
		// Paints an opaque oval on a transparent bitmap of the same size, then draws the source
		// with SRC_IN, so only pixels inside the oval keep the photo and the corners stay
		// transparent. The oval's colour never shows; only its alpha matters.
		Bitmap dstbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawOval(rectF, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return dstbmp;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The button is re-enabled first and then disabled by either missing icon, so it is usable
		// only when both babyIcon1 and babyIcon2 are set.
		this.btn03.setEnabled(true);

		if (MySharedPreferencesUtil.babyIcon2 != null) {
			girlImageView.setImageBitmap(getOval(MySharedPreferencesUtil.babyIcon2));
		} else {

			girlImageView.setImageResource(R.drawable.p33_selector002);
			btn03.setEnabled(false);
		}

		if (MySharedPreferencesUtil.babyIcon1 != null) {
			boyImageView.setImageBitmap(getOval(MySharedPreferencesUtil.babyIcon1));
		} else {
			boyImageView.setImageResource(R.drawable.p33_selector001);
			btn03.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting after the page closes stops a stale flag from making GridViewTest's taps pick
		// an icon instead of opening the delete page.
		MySharedPreferencesUtil.isBaby1 = false;
		MySharedPreferencesUtil.isBaby2 = false;
		MySharedPreferencesUtil.babyIcon1 = null;
		MySharedPreferencesUtil.babyIcon2 = null;

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.setDefaultCheckedButton();
	}
}
