/*
 * Album section landing page. The album button opens the P34 thumbnail grid, and the PK button
 * opens P38_BoyGirlOK.
 */
package com.garvazo.client.ui.bbxc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;

/** 宝宝相册：进入相册，或两个宝宝 PK */
public class P32_01 extends ParentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p32_01);
		initTitleBar(R.drawable.tilte003);
		setDefaultCheckedButton();
		setBtnOnClickListener();
		findViewById(R.id.album).setOnClickListener(this);
		findViewById(R.id.pk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.album) {
			startActivity(new Intent(this, P34.class));
		} else {
			startActivity(new Intent(this, P38_BoyGirlOK.class));
		}
	}
}
