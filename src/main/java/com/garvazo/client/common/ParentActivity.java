/*
 * Base class for the pages that carry the five-tab bar. onCreate settles which section the page
 * belongs to, taking the "default" extra or else the static lastSection shared by every instance.
 * Subclasses call setDefaultCheckedButton and setBtnOnClickListener after setContentView, because
 * both look up views in the layout. TABS and PAGES are parallel arrays indexed by section, so
 * section must be 0 to 4 or the tab lookup throws.
 */
package com.garvazo.client.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.garvazo.client.ui.BaseActivity;
import com.garvazo.client.ui.R;
import com.garvazo.client.ui.bbds.P18;
import com.garvazo.client.ui.bbxc.P32_01;
import com.garvazo.client.ui.bbyc.P22_01;
import com.garvazo.client.ui.mmfx.P52_01;
import com.garvazo.client.ui.mmkt.P42_01;

/**
 * 带底部标签栏的页面。"default" 是栏目的下标：0 宝宝诞生，1 宝宝预测，2 宝宝相册，3 妈妈课堂，4 妈妈分享。
 * 不带它打开的页面留在最近进入的栏目。
 */
public class ParentActivity extends BaseActivity {
	private static final int[] TABS = { R.id.myButton1_bbds,
			R.id.myButton2_bbyc, R.id.myButton3_bbxc, R.id.myButton4_mmkt,
			R.id.myButton5_mmfx };
	private static final Class<?>[] PAGES = { P18.class, P22_01.class,
			P32_01.class, P42_01.class, P52_01.class };

	/**
	 * Lasts as long as the process and is overwritten by every onCreate. Example: P32_01 is opened
	 * with default 2, then P34 is opened without the extra; P34 inherits 2 and checks the album
	 * tab.
	 */
	private static int lastSection = 0;
	private int section;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		section = getIntent().getIntExtra("default", lastSection);
		lastSection = section;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A tab click checks another radio button before that section starts, so the page's own
		// tab is checked again when the user comes back.
		setDefaultCheckedButton();
	}

	/** 选中本页所在栏目的标签 */
	protected void setDefaultCheckedButton() {
		((RadioButton) findViewById(TABS[section])).setChecked(true);
	}

	/** 每个标签打开它的栏目 */
	protected void setBtnOnClickListener() {
		for (int i = 0; i < TABS.length; i++) {
			// The copy is final so the listener can capture it; the same index picks the page
			// class and the extra passed on.
			final int index = i;
			findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(ParentActivity.this, PAGES[index]);
					it.putExtra("default", index);
					startActivity(it);
				}
			});
		}
	}

	/** 标题栏：标题图片和返回按钮 */
	protected void initTitleBar(int titleResId) {
		ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundResource(titleResId);
		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setVisibility(View.VISIBLE);
		btn01.getPaint().setFakeBoldText(true);
		btn01.setText("返回");
		btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
