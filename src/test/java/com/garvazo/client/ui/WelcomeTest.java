/*
 * Tests the welcome page: the first-run hint, the five section buttons, and the exit confirmation
 * on back. BUTTONS and SECTIONS are parallel arrays, where index i is the section number passed as
 * "default"; TabsTest uses them too.
 */
package com.garvazo.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.garvazo.client.ui.bbds.P18;
import com.garvazo.client.ui.bbxc.P32_01;
import com.garvazo.client.ui.bbyc.P22_01;
import com.garvazo.client.ui.mmfx.P52_01;
import com.garvazo.client.ui.mmkt.P42_01;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeTest extends AppTest {
	static final int[] BUTTONS = { R.id.myButton1_bbds, R.id.myButton2_bbyc,
			R.id.myButton3_bbxc, R.id.myButton4_mmkt, R.id.myButton5_mmfx };
	/**
	 * A generic array cannot be created directly, hence the raw array and the suppressed warning.
	 */
	@SuppressWarnings("unchecked")
	static final Class<? extends Activity>[] SECTIONS = new Class[] { P18.class, P22_01.class, P32_01.class,
			P42_01.class, P52_01.class };

	@Test
	public void hintOnFirstRunOnlyAndEachButtonOpensItsSection() {
		// The hint must be visible on the first launch and invisible on the second, so the two
		// activities have to be created in this order within one test.
		P01_WelcomeAct first = Robolectric.setupActivity(P01_WelcomeAct.class);
		assertEquals(View.VISIBLE, first.findViewById(R.id.p01_zi).getVisibility());
		P01_WelcomeAct welcome = Robolectric.setupActivity(P01_WelcomeAct.class);
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.p01_zi).getVisibility());

		for (int i = 0; i < BUTTONS.length; i++) {
			welcome.findViewById(BUTTONS[i]).performClick();
			Intent it = shadowOf(welcome).getNextStartedActivity();
			assertEquals(SECTIONS[i].getName(), it.getComponent().getClassName());
			assertEquals(i, it.getIntExtra("default", -1));
		}
	}

	@Test
	public void backAsksBeforeItExits() {
		P01_WelcomeAct welcome = Robolectric.setupActivity(P01_WelcomeAct.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Idling the main looper lets the click's handling finish before isFinishing is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(welcome.isFinishing());

		// Each back press opens a new dialog; this time the positive button should finish the
		// page.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}
}
