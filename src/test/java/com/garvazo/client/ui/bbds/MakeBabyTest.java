/*
 * Runs P18's make button against SoapServer and checks the naming dialog and the failure results
 * of the server helpers. The main test waits until BabyNameDialog is the latest dialog, which
 * happens only after the worker has uploaded, queried and downloaded. It then names the baby and
 * compares the saved picture with its half-size thumbnail.
 */
package com.garvazo.client.ui.bbds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvazo.client.common.ServerApi;
import com.garvazo.client.ui.AppTest;
import com.garvazo.client.ui.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P18's make button against the server stand-in, and the dialog that names the baby. */
public class MakeBabyTest extends AppTest {

	@Test
	public void makeUploadsBothPhotosShowsTheBabyAndSavesItUnderItsName() throws Exception {
		jpeg(sd("BabyFace/image/father.jpg"), 0xffc08040, 80, 60);
		jpeg(sd("BabyFace/image/mother.jpg"), 0xff4080c0, 40, 40);
		P18 page = Robolectric.setupActivity(P18.class);
		page.findViewById(R.id.make).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BabyNameDialog);
		assertNotNull(((ImageView) page.findViewById(R.id.baby)).getDrawable());

		BabyNameDialog dialog = (BabyNameDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.babyname)).setText("豆豆");
		dialog.findViewById(R.id.babyname_ok_btn).performClick();
		// Idling runs the dismiss listener, which saves the baby under the entered name.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap baby = BitmapFactory.decodeFile(sd("BabyFace/Baby/豆豆.jpg").getPath());
		Bitmap thumbnail = BitmapFactory.decodeFile(sd("BabyFace/BabyShoot/豆豆.jpg").getPath());
		// Integer halving, so an odd side rounds down both in P18 and in this check.
		assertEquals(baby.getWidth() / 2, thumbnail.getWidth());
		assertEquals(baby.getHeight() / 2, thumbnail.getHeight());
	}

	@Test
	public void makeWithAPhotoMissingToastsAndCallsNothing() throws Exception {
		jpeg(sd("BabyFace/image/father.jpg"), 0xffc08040, 80, 60);
		P18 page = Robolectric.setupActivity(P18.class);
		page.findViewById(R.id.make).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先选好爸爸和妈妈的照片", ShadowToast.getTextOfLatestToast());
		// Gives a worker, had one started, time to reach the server before checking that no upload
		// folder appeared in data.
		Thread.sleep(200);
		assertFalse(new File(data, "upload").exists());
	}

	@Test
	public void aSoapFaultOrAnUnreachableServerGivesNull() throws Exception {
		Activity context = Robolectric.setupActivity(Activity.class);
		jpeg(sd("BabyFace/image/father.jpg"), 0xffc08040, 8, 8);
		// A mother file that is not an image is expected to draw a SOAP fault, for which
		// uploadImage must return null.
		FileOutputStream notAPicture = new FileOutputStream(sd("BabyFace/image/mother.jpg"));
		notAPicture.write("not a picture".getBytes());
		notAPicture.close();
		assertNull(ServerApi.uploadImage(context, "id", "18"));

		// A baby picture exists for sex 0, so the null that follows can only come from the stopped
		// server, not from an empty folder.
		jpeg(new File(data, "baby/0/a.jpg"), 0xffc08040, 8, 8);
		stopServer();
		assertNull(ServerApi.checkRandomBaby("0"));
		assertNull(ServerApi.getStarInfo(0));
	}

	@Test
	public void babyNameIsTheTrimmedTextOrTheDefaultOnEitherButton() {
		Activity context = Robolectric.setupActivity(Activity.class);
		// A fresh dialog for each case, since getBabyName keeps the value set by the button that
		// closed it.
		BabyNameDialog dialog = new BabyNameDialog(context);
		dialog.show();
		((EditText) dialog.findViewById(R.id.babyname)).setText("  乐乐 ");
		dialog.findViewById(R.id.babyname_ok_btn).performClick();
		assertEquals("乐乐", dialog.getBabyName());
		assertFalse(dialog.isShowing());

		dialog = new BabyNameDialog(context);
		dialog.show();
		((EditText) dialog.findViewById(R.id.babyname)).setText("   ");
		dialog.findViewById(R.id.babyname_cancel_btn).performClick();
		// Blank text falls back to the default name even on cancel, so in P18 a cancelled dialog
		// still saves the baby.
		assertEquals("宝宝", dialog.getBabyName());
	}
}
