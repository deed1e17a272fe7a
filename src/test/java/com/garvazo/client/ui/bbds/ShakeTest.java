/*
 * Checks the Shake service against accelerometer readings sent through Robolectric's sensor
 * manager. Once started, the service must be registered as a listener and ignore a small change in
 * x. A large change must produce two toasts, a 50/50 ms vibration and two upload logs under the
 * tag Shake. A second large change within a second of that one must be ignored.
 */
package com.garvazo.client.ui.bbds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import com.garvazo.client.ui.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class ShakeTest extends AppTest {

	@Test
	public void aHardShakeToastsVibratesAndUploadsBothPhotosOnceASecond() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before the service is created, so it exists when the service is
		// expected to register on it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Shake shake = Robolectric.buildService(Shake.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(sensors).hasListener(shake));

		sense(sensors, accelerometer, 0);
		sense(sensors, accelerometer, 1); // 1 in 110 ms: about 90, under the threshold
		assertEquals(0, ShadowToast.shownToastCount());

		sense(sensors, accelerometer, 1001); // 1000 in 110 ms: about 90000, over 2500
		assertEquals(2, ShadowToast.shownToastCount());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 50, 50 }, shadowOf(vibrator).getPattern());
		// Counts only log lines under the tag Shake whose message is exactly upload start. One is
		// expected per parent photo.
		assertEquals(2, ShadowLog.getLogsForTag("Shake").stream()
				.filter(log -> "upload start".equals(log.msg)).count());

		sense(sensors, accelerometer, 0); // as hard, but within a second of the last
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/** An accelerometer reading of x, at least 100 ms after the last. */
	private static void sense(SensorManager sensors, Sensor accelerometer, float x)
			throws InterruptedException {
		// A real sleep, since the readings must be at least 100 ms apart in time and not just in
		// order.
		Thread.sleep(110);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder(accelerometer, new float[] { x, 0, 0 }).build());
		// Runs the main looper's pending tasks, so that anything the reading posted is done before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
