/*
 * Camera page for a parent photo. The take button asks CameraSurfaceView's camera for a picture,
 * and onPictureTaken decodes it. The picture is kept only when findFaces sees a face; it is then
 * saved as father or mother according to P13_01.mother and the page closes. Otherwise the preview
 * restarts so the user can shoot again.
 */
package com.garvazo.client.ui.bbds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garvazo.client.ui.BaseActivity;
import com.garvazo.client.ui.R;

/** 拍父母照片：拍到人脸时存为父亲或母亲的照片 */
public class P14_01 extends BaseActivity implements Camera.PictureCallback {
	private CameraSurfaceView mCameraView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p14_01);
		mCameraView = (CameraSurfaceView) findViewById(R.id.camera_view);
		findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Camera camera = mCameraView.getCamera();
				// The click does nothing while the view has no camera.
				if (camera != null) {
					camera.takePicture(null, null, P14_01.this);
				}
			}
		});
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null && findFaces(this, bitmap)) {
			ScreenShot.shootTakeParentPhoto(bitmap, P13_01.mother ? "mother" : "father");
			finish();
		} else {
			camera.startPreview();
		}
	}

	/** 照片里有人脸时为 true；没有时提示并返回 false */
	public static boolean findFaces(Context context, Bitmap bitmap) {
		// FaceDetector 只接受偶数宽度的 RGB_565 位图
		int width = bitmap.getWidth() / 2 * 2;
		// Example: a 641×480 picture gets width 640, so its last column is dropped before the
		// RGB_565 copy.
		Bitmap face = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight())
				.copy(Bitmap.Config.RGB_565, false);
		// Asks for at most one face; any count above zero counts as found.
		FaceDetector detector = new FaceDetector(width, face.getHeight(), 1);
		if (detector.findFaces(face, new FaceDetector.Face[1]) > 0) {
			return true;
		}
		Toast.makeText(context, "没有找到人脸，请换一张照片", Toast.LENGTH_SHORT).show();
		return false;
	}
}
