/*
 * Mother-sharing section page that has only the shared section layout, its own title image and the
 * tab bar.
 */
package com.garvazo.client.ui.mmfx;

import android.os.Bundle;

import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.ui.R;

/** 妈妈分享 */
public class P52_01 extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section_page);
		initTitleBar(R.drawable.p01_fenxiang);
		setDefaultCheckedButton();
		setBtnOnClickListener();
	}
}
