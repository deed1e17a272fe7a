/*
 * Drives the parent-photo pages as Robolectric activities and checks each hand-off by the intent
 * it starts or the file it writes. The static P13_01.mother is shared by every page here and
 * decides which parent is being set: false makes father.jpg the target and true makes mother.jpg
 * the target. Each test therefore sets it before opening a page. Gestures are built as raw
 * MotionEvents by touch and pinch. Their effect is read off the Box held by the view's touch
 * listener. Whether a face is found depends only on the photo's colour, because SKIN passes
 * ShadowFaceDetector's skin-tone rule and the blue used below fails it.
 */
package com.garvazo.client.ui.bbds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garvazo.client.ui.AppTest;
import com.garvazo.client.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** P18's parent photos, P13_01's three sources, the album photo box and the camera. */
public class ParentPhotoTest extends AppTest {
	/**
	 * Red 224, green 172 and blue 105 pass every part of ShadowFaceDetector's skin test (red over
	 * 95 and over green by 52), so a photo filled with it counts as one face.
	 */
	static final int SKIN = 0xffe0ac69;

	@Test
	public void p18ShowsSavedPhotosOpensP13_01ForEachAndRunsShake() throws Exception {
		// Only the father's photo exists, so the father's view is expected to show the 40-wide
		// picture while the mother's keeps the default drawable nv_34_02.
		jpeg(sd("BabyFace/image/father.jpg"), SKIN, 40, 30);
		ActivityController<P18> controller = Robolectric.buildActivity(P18.class).setup();
		P18 page = controller.get();
		ImageView father = (ImageView) page.findViewById(R.id.father);
		ImageView mother = (ImageView) page.findViewById(R.id.mother);
		assertEquals(40, ((BitmapDrawable) father.getDrawable()).getBitmap().getWidth());
		assertEquals(R.drawable.nv_34_02, shadowOf(mother.getDrawable()).getCreatedFromResId());
		// Setting P18 up is expected to start the Shake service, and destroying the controller at
		// the end must stop that same service.
		assertEquals(Shake.class.getName(), shadowOf(page.getApplication())
				.getNextStartedService().getComponent().getClassName());

		// Each click is expected to set P13_01.mother before opening P13_01: the father's view
		// leaves it false and the mother's view sets it true.
		father.performClick();
		assertFalse(P13_01.mother);
		assertEquals(P13_01.class.getName(), nextStarted(page));
		mother.performClick();
		assertTrue(P13_01.mother);
		assertEquals(P13_01.class.getName(), nextStarted(page));

		controller.destroy();
		assertEquals(Shake.class.getName(), shadowOf(page.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void p13_01OpensStarsForTheParentAlbumPickAndCamera() throws Exception {
		// With mother true, the star list must be asked for the female sex.
		P13_01.mother = true;
		P13_01 page = Robolectric.setupActivity(P13_01.class);
		page.findViewById(R.id.star).performClick();
		Intent star = shadowOf(page).getNextStartedActivity();
		assertEquals(P13_star.class.getName(), star.getComponent().getClassName());
		assertEquals(P13_star.SEX_FEMALE, star.getIntExtra(P13_star.EXTRA_SEX, -1));

		page.findViewById(R.id.album).performClick();
		// The album button starts a pick for a result. Feeding back a file URI, as the gallery
		// would, must lead on to P13_xiangce carrying that file's path.
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = jpeg(sd("DCIM/a.jpg"), SKIN, 20, 20);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Intent xiangce = shadowOf(page).getNextStartedActivity();
		assertEquals(P13_xiangce.class.getName(), xiangce.getComponent().getClassName());
		assertEquals(photo.getPath(), xiangce.getStringExtra(P13_xiangce.EXTRA_PATH));

		page.findViewById(R.id.camera).performClick();
		assertEquals(P14_01.class.getName(), nextStarted(page));
	}

	@Test
	public void albumPhotoDragsPinchesAndIsSavedWhenAFaceIsFound() throws Exception {
		// False makes father.jpg the file that a successful finish is expected to write.
		P13_01.mother = false;
		File photo = jpeg(sd("DCIM/a.jpg"), SKIN, 200, 160);
		P13_xiangce page = xiangce(photo);
		View view = page.findViewById(R.id.change_view);
		Box box = box(page);
		// The corner is read before the drag so that the expected position can be stated relative
		// to it.
		int x = box.x;
		int y = box.y;

		// Dragging from (x+10, y+10) to (x+30, y+25) is a shift of (20, 15), and the box's corner
		// must follow it exactly.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x + 10, y + 10));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 25));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 25));
		assertEquals(x + 20, box.x);
		assertEquals(y + 15, box.y);

		// Spreading the fingers from 50 to 100 px apart is expected to widen the box to 210.
		// Closing them from 50 to 20 is expected to narrow it to 199.
		pinch(view, 50, 100);
		assertEquals(210, box.width);
		pinch(view, 50, 20);
		assertEquals(199, box.width);
		pinch(view, 8, 100); // fingers that start 10 px apart or less do not pinch
		assertEquals(199, box.width);

		// SKIN fills the whole photo, so the face check passes, father.jpg is written and the page
		// closes.
		page.findViewById(R.id.finish).performClick();
		assertTrue(sd("BabyFace/image/father.jpg").exists());
		assertTrue(page.isFinishing());
	}

	@Test
	public void albumPhotoWithoutAFaceStaysShownForAnotherTryAndNoPhotoDrawsBlack() throws Exception {
		P13_01.mother = false;
		// Red 32 is not over 95, so no pixel of this blue passes ShadowFaceDetector's skin test
		// and no face is found.
		File photo = jpeg(sd("DCIM/a.jpg"), 0xff2040c0, 200, 160);
		P13_xiangce page = xiangce(photo);
		page.findViewById(R.id.finish).performClick();
		// Without a face the page must stay open and write nothing, leaving the photo up for
		// another try.
		assertFalse(page.isFinishing());
		assertFalse(sd("BabyFace/image/father.jpg").exists());
		Bitmap shown = ScreenShot.takeScreenTakeFatherPhoto(page);
		Box box = box(page);
		// This point lies inside the box, and a blue above 150 there shows the photo (blue 192) is
		// still drawn under it.
		assertTrue(Color.blue(shown.getPixel(box.x + 100, box.y + 80)) > 150);

		// With external storage reported unmounted, a fresh page is expected to draw no photo,
		// which leaves black at the corner.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Bitmap none = ScreenShot.takeScreenTakeFatherPhoto(xiangce(photo));
		assertEquals(Color.BLACK, none.getPixel(0, 0));
	}

	@Test
	public void boxIsHeldNearTheViewCentreAndBetween200And800Wide() {
		// The view is 320×400, so its centre is (160, 200). The box starts far off at (5000,
		// 5000), and only drawing pulls it back.
		Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
		Box box = new Box(bitmap, 5000, 5000);
		PictureChangeView view = new PictureChangeView(RuntimeEnvironment.getApplication(), box);
		view.layout(0, 0, 320, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
		// For a 200×160 box, x 140 and y 120 put its centre at (240, 200), which is 80 right of
		// the view's centre and level with it.
		view.draw(canvas);
		assertEquals(140, box.x); // centre at most 80 px right of the view's
		assertEquals(120, box.y); // centre not below the view's
		box.x = -5000;
		box.y = -5000;
		// From (-5000, -5000) the corner comes to (-20, 20). For a 200×160 box that puts the
		// centre at (80, 100), 80 left of the view's centre and 100 above it.
		view.draw(canvas);
		assertEquals(-20, box.x);
		assertEquals(20, box.y); // centre at most 100 px above the view's

		// The width is brought into range on each draw, not when it is assigned: 1000 comes back
		// as 800 and 100 comes back as 200.
		box.width = 1000;
		view.draw(canvas);
		assertEquals(800, box.width);
		box.width = 100;
		view.draw(canvas);
		assertEquals(200, box.width);
	}

	@Test
	public void cameraPicksSizesStartsPreviewAndSavesAFaceItTakes() throws Exception {
		// True makes mother.jpg the target of the picture taken.
		P13_01.mother = true;
		P14_01 page = Robolectric.setupActivity(P14_01.class);
		CameraSurfaceView view = (CameraSurfaceView) page.findViewById(R.id.camera_view);
		// The camera is read only after surfaceCreated, and the sizes are checked only after
		// surfaceChanged reports a 320×470 surface.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 320, 470);
		Camera camera = view.getCamera();
		// every size has one ratio: the largest is taken
		assertEquals(800, camera.getParameters().getPictureSize().width);
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertTrue(shadowOf(camera).isPreviewing());

		page.findViewById(R.id.take).performClick(); // the host's camera gives an empty picture
		assertFalse(sd("BabyFace/image/mother.jpg").exists());
		// Handing onPictureTaken a 64×48 JPEG in SKIN gives it a face to find. After that,
		// mother.jpg must exist and the page must close.
		Bitmap face = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		face.eraseColor(SKIN);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		page.onPictureTaken(jpeg.toByteArray(), camera);
		assertTrue(sd("BabyFace/image/mother.jpg").exists());
		assertTrue(page.isFinishing());
	}

	@Test
	public void cameraPicksThePictureSizeOfTheNearestRatioAndFitsTheViewToIt() {
		P14_01 page = Robolectric.setupActivity(P14_01.class);
		CameraSurfaceView view = (CameraSurfaceView) page.findViewById(R.id.camera_view);
		view.surfaceCreated(view.getHolder());
		Camera camera = view.getCamera();
		Camera.Parameters parameters = camera.getParameters();
		// These sizes have ratios 4:3, 3:2 and 16:9. The 320×470 surface is about 1.47 tall per
		// unit of width, nearest 3:2, so 960×640 is expected.
		parameters.set("picture-size-values", "1280x960,960x640,1280x720");
		camera.setParameters(parameters);
		view.surfaceChanged(view.getHolder(), 0, 320, 470);
		// The view's height must be the display width times 1.5, the chosen ratio, capped at the
		// display height.
		int height = page.getWindowManager().getDefaultDisplay().getHeight();
		int width = page.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(960, camera.getParameters().getPictureSize().width);
		assertEquals(Math.min((int) (width * 1.5), height), view.getLayoutParams().height);
	}

	/**
	 * Opens the album photo page for a file path through the same extra that P13_01 is expected to
	 * send.
	 */
	private static P13_xiangce xiangce(File photo) {
		return Robolectric.buildActivity(P13_xiangce.class, new Intent()
				.putExtra(P13_xiangce.EXTRA_PATH, photo.getPath())).setup().get();
	}

	/**
	 * The box is reached through the view's touch listener, an OnScaleListener. That makes it the
	 * very Box the gestures move, so its fields show each change at once.
	 */
	private static Box box(Activity page) {
		View view = page.findViewById(R.id.change_view);
		return ((OnScaleListener) shadowOf(view).getOnTouchListener()).box;
	}

	/**
	 * Takes the activity off Robolectric's queue of started activities, so the next call sees the
	 * one started after it.
	 */
	private static String nextStarted(Activity page) {
		return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
	}

	/** A second finger comes down apart from the first, then moves to spread. */
	private static void pinch(View view, int apart, int spread) {
		// The first finger stays at (100, 100) throughout. The second is on the same row, so the
		// spacing is just apart and then spread.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Pointer index 1, shifted into the action, marks the second finger as the one going down;
		// the same is done later for it going up.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 100 + apart, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100 + spread, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 100 + spread, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
	}

	/**
	 * Builds an event from x, y pairs and gives the pointers ids 0, 1 and so on in order. An odd
	 * trailing value is dropped by the halving.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. The zeros and ones after the coordinates are meta
		// and button state, x and y precision of 1, then device id, edge flags, source and flags.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
