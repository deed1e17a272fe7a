/*
 * Stand-in for the device's face detector: a Robolectric shadow of android.media.FaceDetector,
 * whose detector is native and which Robolectric does not shadow. Registered in
 * src/test/resources/robolectric.properties. findFaces counts one face when at least 5% of the
 * bitmap's pixels have a skin tone (r>95, g>40, b>20, r>g, r>b, r-g>15), else none.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

	@Implementation
	protected void __constructor__(int width, int height, int maxFaces) {
	}

	/**
	 * Unlike Android's FaceDetector, this never fills faces, finds at most one face, and skips the
	 * real checks of bitmap size and array length.
	 */
	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int skin = 0;
		for (int pixel : pixels) {
			int r = Color.red(pixel);
			int g = Color.green(pixel);
			int b = Color.blue(pixel);
			if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15) {
				skin++;
			}
		}
		return skin * 20 >= pixels.length ? 1 : 0;
	}
}
