/*
 * Puts the BabyShoot extra on its own intent before handing creation to GridViewTest.
 */
package com.garvazo.client.ui.bbxc;

import android.os.Bundle;

/** 宝宝相册：BabyFace/BabyShoot 里的缩略图 */
public class P34 extends GridViewTest {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("extra", "BabyShoot");
		super.onCreate(savedInstanceState);
	}
}
