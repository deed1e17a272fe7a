/*
 * Draws one photo on a black background, sized and positioned from a shared Box whose width, x and
 * y fields are also edited by touch handling such as OnScaleListener. On each redraw it clamps the
 * width to 200–800 pixels and rescales the bitmap to that width, keeping its aspect ratio. It then
 * pulls x and y back so the photo cannot drift far from the view's centre, writing the corrected
 * values back into the Box.
 */
package com.garvazo.client.ui.bbds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class PictureChangeView extends View {
	private Box box;

	public PictureChangeView(Context context, Box box) {
		super(context);
		this.box = box;
	}

	public PictureChangeView(Context context, AttributeSet atrrs) {
		super(context, atrrs);
	}

	public void setBox(Box box) {
		this.box = box;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.BLACK);

		// box is null until setBox, which the page skips when it has no photo.
		if (box != null && box.mBitmap != null && (!box.mBitmap.isRecycled())) {
			// The clamp writes back into the Box, so a pinch that pushes the width past 800 is
			// undone on the next draw.
			if (box.width > 800) {
				box.width = 800;
			}
			if (box.width < 200) {
				box.width = 200;
			}
			Bitmap persontemp = box.mBitmap;

			// The uniform scale keeps the aspect ratio: a 1000-pixel-wide bitmap with width
			// clamped to 800 gives scale 0.8, so 1000x1500 becomes 800x1200.
			if (box.width != box.mBitmap.getWidth()) {
				float scale = (float) box.width / box.mBitmap.getWidth();
				Matrix scalematrix = new Matrix();
				scalematrix.postScale(scale, scale);
				persontemp = Bitmap.createBitmap(box.mBitmap, 0, 0,
						box.mBitmap.getWidth(), box.mBitmap.getHeight(),
						scalematrix, true);
			}

			int x_move = persontemp.getWidth() / 2 - 20;
			int y_move = persontemp.getHeight() / 2 + 20;
			int width = getWidth();
			int height = getHeight();

			// The photo's centre may sit at most x_move, half its width minus 20, left or right of
			// the view centre. For a 400x600 photo in a 480x800 view, x_move is 180, so box.x
			// stays within -140 to 220. Vertically the centre may not go below the view centre
			// (box.y at most 100) and may rise up to y_move = 320 above it (box.y at least -220).
			if (box.x + persontemp.getWidth() / 2 - width / 2 > x_move) {
				box.x = x_move + width / 2 - persontemp.getWidth() / 2;
			}
			if (width / 2 - (box.x + persontemp.getWidth() / 2) > x_move) {
				box.x = width / 2 - x_move - persontemp.getWidth() / 2;
			}
			if (box.y + persontemp.getHeight() / 2 - height / 2 > 0) {
				box.y = height / 2 - persontemp.getHeight() / 2;
			}
			if (height / 2 - (box.y + persontemp.getHeight() / 2) > y_move) {
				box.y = height / 2 - y_move - persontemp.getHeight() / 2;
			}

			canvas.drawBitmap(persontemp, box.x, box.y, null);
		}
	}
}
