/*
 * PK page that shows the two babies held in MySharedPreferencesUtil's static babyIcon1 and
 * babyIcon2 side by side, under the usual title and tab bar. Whichever page chose them must set
 * those fields first.
 */
package com.garvazo.client.ui.bbxc;

import android.os.Bundle;
import android.widget.ImageView;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;
import com.liucd.share.db.MySharedPreferencesUtil;

/** 宝宝 PK：两个选中的宝宝并排显示 */
public class P37 extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p37);
		initTitleBar(R.drawable.title_pk);
		setDefaultCheckedButton();
		setBtnOnClickListener();
		((ImageView) findViewById(R.id.p38_boy_ok))
				.setImageBitmap(MySharedPreferencesUtil.babyIcon1);
		((ImageView) findViewById(R.id.p38_girl_ok))
				.setImageBitmap(MySharedPreferencesUtil.babyIcon2);
	}
}
