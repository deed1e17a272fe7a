/*
 * Runs P13_star against star pictures placed under data/star/<sex>, the folder layout that
 * SoapServer's getStarInfo lists. Lists fill in the background, so the tests poll with waitUntil.
 * The list is expected to show two bundled stars first, then server stars eight at a time as it is
 * scrolled, with a footer row that rows leaves out. Picking a star must write the chosen parent's
 * photo and close the page. When the head cannot be had, the page must stay open and show a toast.
 */
package com.garvazo.client.ui.bbds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.garvazo.client.ui.AppTest;
import com.garvazo.client.ui.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

public class StarTest extends AppTest {

	@Test
	public void bundledStarsThenServerStarsInPagesOf8AndABundledPickSavesIt() throws Exception {
		// Nine server stars named s0 to s8 give one full page of eight plus one left for the
		// second page.
		for (int i = 0; i < 9; i++) {
			jpeg(new File(data, "star/0/s" + i + ".jpg"), 0xffc68642, 40, 40);
		}
		P13_star page = open(P13_star.SEX_MALE);
		final ListView list = page.list;
		waitUntil(() -> rows(list) == 2 + 8);
		// Selecting row 10, past the first page, is expected to load the rest: 2 bundled plus 9
		// from the server.
		list.setSelection(10);
		waitUntil(() -> rows(list) == 2 + 9);
		// Row 10 is the ninth server star after the two bundled ones. SoapServer sends names
		// sorted and without extension, so it is s8.
		assertEquals("s8", ((TextView) list.getAdapter().getView(10, null, list)
				.findViewById(R.id.name)).getText().toString());

		// Row 0 is a bundled star, and picking it while the sex is male is expected to write
		// father.jpg.
		list.performItemClick(null, 0, 0);
		assertTrue(sd("BabyFace/image/father.jpg").exists());
		assertTrue(page.isFinishing());
	}

	@Test
	public void serverStarPickFetchesItsHeadOrToastsAndStaysWhenItCannot() throws Exception {
		File star = jpeg(new File(data, "star/1/a.jpg"), 0xffffcfa0, 40, 40);
		final P13_star page = open(P13_star.SEX_FEMALE);
		waitUntil(() -> rows(page.list) == 3);
		// Row 2 is the one server star, which comes after the two bundled ones.
		page.list.performItemClick(null, 2, 2);
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		waitUntil(page::isFinishing);
		byte[] saved = Files.readAllBytes(sd("BabyFace/image/mother.jpg").toPath());

		final P13_star again = open(P13_star.SEX_FEMALE);
		waitUntil(() -> rows(again.list) == 3);
		// The star file now holds HTML, so the fetched head is not a picture. The pick must fail
		// and leave mother.jpg as it was.
		Files.write(star.toPath(), "<html>error</html>".getBytes());
		pickFails(again);
		assertEquals("无法获取明星头像", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(saved, Files.readAllBytes(sd("BabyFace/image/mother.jpg").toPath()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		pickFails(again);
		assertTrue(ShadowToast.showedToast("没有 sd卡。"));

		// The reset means the latest-toast check can pass only on a toast shown after the server
		// stops.
		ShadowToast.reset();
		stopServer();
		pickFails(again);
		assertEquals("无法获取明星头像", ShadowToast.getTextOfLatestToast());
	}

	/** Picks the server's star; the dialog goes and the page stays. */
	private static void pickFails(P13_star page) throws Exception {
		page.list.performItemClick(null, 2, 2);
		waitUntil(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
		assertFalse(page.isFinishing());
	}

	private static P13_star open(int sex) {
		return Robolectric.buildActivity(P13_star.class,
				new Intent().putExtra(P13_star.EXTRA_SEX, sex)).setup().get();
	}

	/** The stars listed, the footer left out. */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 1;
	}
}
