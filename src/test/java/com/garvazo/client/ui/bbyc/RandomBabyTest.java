/*
 * Checks P22_01's random baby. With two 30×20 pictures under data/baby/0, the boy button must show
 * one of them, and either is 30 wide. The girl button, with no pictures for that sex, must show a
 * toast instead.
 */
package com.garvazo.client.ui.bbyc;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garvazo.client.ui.AppTest;
import com.garvazo.client.ui.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RandomBabyTest extends AppTest {

	@Test
	public void boyShowsARandomBabyAndGirlWithNoneToasts() throws Exception {
		jpeg(new File(data, "baby/0/a.jpg"), 0xff4080c0, 30, 20);
		jpeg(new File(data, "baby/0/b.jpg"), 0xff4080c0, 30, 20);
		P22_01 page = Robolectric.setupActivity(P22_01.class);
		final ImageView baby = (ImageView) page.findViewById(R.id.baby);
		page.findViewById(R.id.boy).performClick();
		// The picture is not set straight after the click, so the test polls until it appears.
		waitUntil(() -> baby.getDrawable() != null);
		assertEquals(30, ((BitmapDrawable) baby.getDrawable()).getBitmap().getWidth());

		page.findViewById(R.id.girl).performClick();
		waitUntil(() -> "暂时没有宝宝图片".equals(ShadowToast.getTextOfLatestToast()));
	}
}
