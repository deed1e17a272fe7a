/*
 * Exercises the baby album pages with picture files placed under BabyFace. P34's grid lists the
 * thumbnails in BabyShoot, while the full picture of the same name in Baby is what gets deleted or
 * shown. The static fields of MySharedPreferencesUtil carry state across pages and across tests.
 * The isBaby flags are cleared for a grid click to open the delete page, and babyIcon1 holds a
 * picked baby. Pages are reached as a user would, through P32_01's buttons or a PK slot, and each
 * started intent is built into the next activity.
 */
package com.garvazo.client.ui.bbxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvazo.client.ui.AppTest;
import com.garvazo.client.ui.R;
import com.liucd.share.db.MySharedPreferencesUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The baby album (P34), deleting from it, and the PK of two babies picked from it. */
public class AlbumTest extends AppTest {

	@Test
	public void albumButtonOpensTheGridOfBabyShoot() throws Exception {
		// There are two thumbnails and one picture in Baby, and only BabyShoot is expected to
		// count, giving 2.
		jpeg(sd("BabyFace/BabyShoot/a.jpg"), Color.RED, 10, 10);
		jpeg(sd("BabyFace/BabyShoot/b.jpg"), Color.RED, 10, 10);
		jpeg(sd("BabyFace/Baby/c.jpg"), Color.RED, 10, 10);
		P34 album = Robolectric.buildActivity(P34.class, open(P34.class, R.id.album)).setup().get();
		assertEquals(2, grid(album).getAdapter().getCount());
	}

	@Test
	public void gridTakesImageExtensionsInAnyCaseAndNothingElse() throws Exception {
		// The expected count of 6 covers a through f, with the extension after the last dot
		// matched in any case. The files notes.txt, g.jpg.txt, h.jpgx and jpg, which has no dot,
		// are left out.
		String[] names = { "a.jpg", "b.JPG", "c.Jpeg", "d.png", "e.GIF", "f.bmp", "notes.txt",
				"g.jpg.txt", "h.jpgx", "jpg" };
		for (String name : names) {
			jpeg(sd("BabyFace/BabyShoot/" + name), Color.RED, 10, 10);
		}
		P34 album = Robolectric.setupActivity(P34.class);
		assertEquals(6, grid(album).getAdapter().getCount());
	}

	@Test
	public void deleteAsksThenRemovesTheThumbnailAndThePicture() throws Exception {
		File thumbnail = jpeg(sd("BabyFace/BabyShoot/a.jpg"), Color.RED, 10, 10);
		File picture = jpeg(sd("BabyFace/Baby/a.jpg"), Color.RED, 40, 40);
		// Both flags are cleared so that the grid click opens the delete page rather than
		// returning a pick. They are static and would otherwise keep values set by earlier tests.
		MySharedPreferencesUtil.isBaby1 = false;
		MySharedPreferencesUtil.isBaby2 = false;
		P34 album = Robolectric.setupActivity(P34.class);
		grid(album).performItemClick(null, 0, 0);
		Intent open = shadowOf(album).getNextStartedActivity();
		// The delete page is given only the thumbnail's path, yet the OK below must also remove
		// the Baby picture of the same name.
		assertEquals(thumbnail.getPath(), open.getStringExtra("images"));
		Del_baby_phone page = Robolectric.buildActivity(Del_baby_phone.class, open).setup().get();

		page.findViewById(R.id.delete_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel must close the dialog and keep the file.
		dialog.findViewById(R.id.delete_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(thumbnail.exists());

		page.findViewById(R.id.delete_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok_btn).performClick();
		assertFalse(thumbnail.exists());
		assertFalse(picture.exists());
		assertTrue(page.isFinishing());
	}

	@Test
	public void pkPicksTwoBabiesFromTheAlbumAndShowsThemSideBySide() throws Exception {
		jpeg(sd("BabyFace/BabyShoot/a.jpg"), Color.RED, 10, 10);
		// The thumbnail is 10 wide and the Baby picture is 60×40. The width of 60 asserted on P37
		// shows that the full picture is what gets passed on.
		jpeg(sd("BabyFace/Baby/a.jpg"), Color.RED, 60, 40);
		ActivityController<P38_BoyGirlOK> pk = Robolectric.buildActivity(P38_BoyGirlOK.class,
				open(P38_BoyGirlOK.class, R.id.pk)).setup();
		// The PK button must stay disabled until both slots hold a baby.
		assertFalse(pk.get().findViewById(R.id.p33_btn03).isEnabled());

		pick(pk.get(), R.id.p38_boy_ok);
		pick(pk.get(), R.id.p38_girl_ok);
		// The picks come back through separate album pages, so the page is paused and resumed
		// before the button is expected to be enabled.
		pk.pause().resume();
		assertTrue(pk.get().findViewById(R.id.p33_btn03).isEnabled());
		Bitmap oval = bitmap(pk.get().findViewById(R.id.p38_boy_ok));
		// The slot is expected to show the picture cut to an oval. The corner is transparent and
		// (30, 20), the centre of a 60×40 picture, is opaque.
		assertEquals(0, Color.alpha(oval.getPixel(0, 0)));
		assertEquals(255, Color.alpha(oval.getPixel(30, 20)));

		pk.get().findViewById(R.id.p33_btn03).performClick();
		Intent result = shadowOf(pk.get()).getNextStartedActivity();
		assertEquals(P37.class.getName(), result.getComponent().getClassName());
		P37 page = Robolectric.buildActivity(P37.class, result).setup().get();
		assertEquals(60, bitmap(page.findViewById(R.id.p38_boy_ok)).getWidth());
		assertEquals(60, bitmap(page.findViewById(R.id.p38_girl_ok)).getWidth());
	}

	@Test
	public void closingPkClearsTheSlotsSoTheAlbumOpensTheDeletePageAgain() throws Exception {
		jpeg(sd("BabyFace/BabyShoot/a.jpg"), Color.RED, 10, 10);
		jpeg(sd("BabyFace/Baby/a.jpg"), Color.RED, 40, 40);
		// Opened directly, without P32_01, since only its closing matters here.
		ActivityController<P38_BoyGirlOK> pk = Robolectric.buildActivity(P38_BoyGirlOK.class).setup();
		pick(pk.get(), R.id.p38_boy_ok);
		// The girl slot is clicked but its album page never picks, so only one slot is filled when
		// PK closes.
		pk.get().findViewById(R.id.p38_girl_ok).performClick();
		// Destroying PK is expected to clear the slots. The grid click below shows this by opening
		// the delete page instead of finishing.
		pk.pause().stop().destroy();

		P34 album = Robolectric.setupActivity(P34.class);
		grid(album).performItemClick(null, 0, 0);
		assertFalse(album.isFinishing());
		Intent open = shadowOf(album).getNextStartedActivity();
		assertEquals(Del_baby_phone.class.getName(), open.getComponent().getClassName());
		assertNull(MySharedPreferencesUtil.babyIcon1);
	}

	/** What P32_01's button opens. */
	private static Intent open(Class<? extends Activity> page, int button) {
		P32_01 album = Robolectric.buildActivity(P32_01.class, new Intent().putExtra("default", 2))
				.setup().get();
		album.findViewById(button).performClick();
		Intent it = shadowOf(album).getNextStartedActivity();
		// Fails at once if the button leads elsewhere, so callers get only the page they asked
		// for.
		assertEquals(page.getName(), it.getComponent().getClassName());
		return it;
	}

	/**
	 * Fills one PK slot. The slot opens P34, and clicking the first thumbnail must close that
	 * album as a pick instead of opening the delete page.
	 */
	private static void pick(P38_BoyGirlOK pk, int slot) {
		pk.findViewById(slot).performClick();
		Intent open = shadowOf(pk).getNextStartedActivity();
		assertEquals(P34.class.getName(), open.getComponent().getClassName());
		P34 album = Robolectric.buildActivity(P34.class, open).setup().get();
		grid(album).performItemClick(null, 0, 0);
		assertTrue(album.isFinishing());
	}

	private static GridView grid(P34 album) {
		return (GridView) album.findViewById(R.id.grid01);
	}

	private static Bitmap bitmap(Object imageView) {
		return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
	}
}
