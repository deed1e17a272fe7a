/*
 * Checks the tab bar that ParentActivity gives every section page, reusing WelcomeTest's parallel
 * arrays of tab ids and section classes.
 */
package com.garvazo.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.garvazo.client.ui.bbxc.P32_01;
import com.garvazo.client.ui.bbxc.P34;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Every section page, P42_01 and P52_01 among them, with its title and tab bar. */
public class TabsTest extends AppTest {

	@Test
	public void sectionPageChecksItsTabAndEachTabOpensItsSection() {
		for (int i = 0; i < WelcomeTest.SECTIONS.length; i++) {
			Intent open = new Intent().putExtra("default", i);
			Activity page = Robolectric.buildActivity(WelcomeTest.SECTIONS[i], open).setup().get();
			assertTrue(((RadioButton) page.findViewById(WelcomeTest.BUTTONS[i])).isChecked());

			// Wraps around: from section 4 the click goes to tab 0.
			int other = (i + 1) % WelcomeTest.BUTTONS.length;
			page.findViewById(WelcomeTest.BUTTONS[other]).performClick();
			Intent it = shadowOf(page).getNextStartedActivity();
			assertEquals(WelcomeTest.SECTIONS[other].getName(), it.getComponent().getClassName());
			assertEquals(other, it.getIntExtra("default", -1));
		}
	}

	@Test
	public void pageWithoutSectionStaysInTheLastAndRechecksOnReturn() {
		// Opening P32_01 with section 2 sets the shared last section, so P34, started without the
		// extra, belongs to the album tab.
		Robolectric.buildActivity(P32_01.class, new Intent().putExtra("default", 2)).setup();
		ActivityController<P34> album = Robolectric.buildActivity(P34.class).setup();
		RadioButton own = (RadioButton) album.get().findViewById(R.id.myButton3_bbxc);
		assertTrue(own.isChecked());

		album.get().findViewById(R.id.myButton1_bbds).performClick();
		// Clicking another tab leaves this one unchecked until the page comes back.
		assertFalse(own.isChecked());
		// The restart step runs onRestart, which checks the page's own tab again.
		album.pause().stop().restart().start().resume();
		assertTrue(own.isChecked());
	}
}
