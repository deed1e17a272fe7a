/*
 * Runs as a started service that listens to the first accelerometer and treats a fast enough
 * change in acceleration as a shake. onStart registers the listener and onDestroy unregisters it.
 * onSensorChanged samples readings at most every 100 ms and compares each with the previous one.
 * At most once per second it shows a toast, vibrates briefly and passes two fixed photo files
 * under external storage to uploadFile, which collects the device ID and file name into a
 * parameter map and logs its progress.
 */
package com.garvazo.client.ui.bbds;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Shake extends Service implements SensorEventListener {
	Handler handler = new Handler();

	boolean apply_random = false;
	boolean apply_shake = true;
	boolean apply_dir = false;
	boolean apply_time = false;
	boolean show_toast = true;
	boolean en_vibrate = true;

	private SensorManager mSensorManager;
	private boolean mRegisteredSensor;

	int time = 0;
	int i = 0;

	/**
	 * Compared against the change rate computed in onSensorChanged; raising it makes a harder
	 * shake necessary.
	 */
	public int shakeThreshold = 2500;
	static final int UPDATE_INTERVAL = 100;

	long mLastUpdateTime;
	long mLastShakeTime;

	float mLastX;
	float mLastY;
	float mLastZ;

	public void onCreate() {
		super.onCreate();
		System.out.println("service started");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}

	public void onStart(Intent intent, int startId) {
		System.out.println("service started");

		if (apply_shake) {
			System.out.println(apply_shake);
			mRegisteredSensor = false;
			// 取得SensorManager
			mSensorManager = (SensorManager) (getSystemService(SENSOR_SERVICE));
			List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			// On a device with no accelerometer, mRegisteredSensor stays false, so onDestroy skips
			// unregistering.
			if (sensors.size() > 0) {
				// 取得第一個加速規
				Sensor sensor = sensors.get(0);
				mRegisteredSensor = mSensorManager.registerListener(this,
						sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void onDestroy() {
		Log.d("tag", "onDestroy");

		// 取消註冊
		if (mRegisteredSensor) {
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - mLastUpdateTime;
		// Readings closer than 100 ms to the last accepted one are dropped, so diffTime is at
		// least 100 in the formula below.
		if (diffTime < UPDATE_INTERVAL) {
			return;
		}
		mLastUpdateTime = currentTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// The first accepted reading is compared against zeroed fields and a zero mLastUpdateTime,
		// so diffTime is the whole clock value and delta is tiny; that reading only primes mLastX,
		// mLastY and mLastZ.
		float deltaX = x - mLastX;
		float deltaY = y - mLastY;
		float deltaZ = z - mLastZ;

		mLastX = x;
		mLastY = y;
		mLastZ = z;

		// The vector change is divided by elapsed milliseconds and scaled by 10000. A change of 30
		// m/s² across 100 ms gives 30 / 100 * 10000 = 3000, above the 2500 threshold, while the
		// same change over 150 ms gives 2000 and is ignored.
		float delta = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY
				+ deltaZ * deltaZ) / diffTime * 10000;
		if (delta > shakeThreshold) {

			// One shake triggers the actions at most once per 1000 ms, even if several readings
			// exceed the threshold.
			if (currentTime - mLastShakeTime > 1000) {
				mLastShakeTime = currentTime;
				if (show_toast) {
					Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd\ufffd\u013c\ufffd\ufffd\ufffd...",
							Toast.LENGTH_SHORT).show();
				}
				if (en_vibrate) {
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					long[] pattern = { 50, 50 };
					// Repeat index -1 plays the pattern once: wait 50 ms, then vibrate 50 ms.
					vibrator.vibrate(pattern, -1);
				}
				String rootpath = Environment.getExternalStorageDirectory().getPath();
				File destDir = new File(rootpath + "/" + "BabyFaceProject/MobileSide/FatherImage");
				File destDir1 = new File(rootpath + "/" + "BabyFaceProject/MobileSide/MotherImage");
				fatherphoto = new File(destDir + File.separator + "FatherPhoto.JPG");
				motherphoto = new File(destDir1 + File.separator + "MotherPhoto.JPG");
				Log.i(TAG, "\ufffd\ufffd\u01ac\ufffd\u013c\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\u06a3\ufffd" + fatherphoto);
				Log.i(TAG, "\ufffd\ufffd\u01ac\ufffd\u013c\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\u06a3\ufffd" + motherphoto);
				uploadFile(fatherphoto);
				uploadFile(motherphoto);
				Toast.makeText(getApplicationContext(), "\ufffd\u013c\ufffd\ufffd\u03f4\ufffd\ufffd\u0279\ufffd...",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	private File fatherphoto;
	private File motherphoto;
	private static final String TAG = "Shake";

	/**
	 * Any exception, such as a SecurityException when reading the device ID without phone-state
	 * permission, is caught and logged. A failure for one file therefore does not stop the call
	 * for the other.
	 */
	public void uploadFile(File temp) {
		Log.i(TAG, "upload start");
		try {
			Map<String, String> params = new HashMap<String, String>();

			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String IMEI = tm.getDeviceId();
			params.put("IMEI", IMEI);
			Log.i(TAG, IMEI);
			
			params.put("fileName", temp.getName());
			
			Log.i(TAG, "upload success");

		} catch (Exception e) {
			Log.i(TAG, "upload error");
			e.printStackTrace();
		}
		Log.i(TAG, "upload end");
	}

}
