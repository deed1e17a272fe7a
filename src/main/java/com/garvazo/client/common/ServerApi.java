/*
 * Wraps the remote SOAP service in static methods. Each call builds a transport to SERVICE_URL,
 * puts its arguments into a SoapObject under SERVICE_NS as positional properties named arg0, arg1
 * and so on, sends it, and reads the answer from the envelope body. uploadImage collects the
 * device id and two photos from external storage and passes them to the shared connectWebService
 * helper. checkUpdate, getStarInfo and checkRandomBaby each build their own request. No state is
 * kept between calls, and failures are logged and returned as null, so callers must check for
 * null.
 */
package com.garvazo.client.common;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garvazo.client.ui.bbds.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/** 服务接口 */
public class ServerApi {
	// 服务器接口命名空间
	private static final String SERVICE_NS = "http://lee/";
	// 服务器接口地址，系统属性 service.url 可改
	private static final String SERVICE_URL = System.getProperty(
			"service.url", "http://203.0.113.10:8085/crazyit");
	// 超时时间
	private static final int TIMEOUT = 60000;
	// 获取明星列表
	private static final String METHOD_GET_STARINFO = "getStarInfo";
	// 上传影像
	private static final String METHOD_UPLOAD_IMAGE = "uploadImage";
	// 检查更新服务
	private static final String METHOD_CHECK_UPDATE = "checkUpdate";
	// 获取随机图片
	private static final String METHOD_CHECK_RANDOM_BABY = "checkRandomBaby";

	/**
	 * Sends the device id, yuseid, pid and the father and mother photos as Base64 text in arg0 to
	 * arg4, and returns the first result property. Returns null if either image file cannot be
	 * opened or read, or if the call fails, since every exception is caught below.
	 */
	public static String uploadImage(Context context, String yuseid, String pid) {

		try {
			// Both photos must already be saved in this external storage folder as father.jpg and
			// mother.jpg before the call.
			String imageDir = Environment.getExternalStorageDirectory()
					+ "/BabyFace/image/";

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String username = tm.getDeviceId();
			if (TextUtils.isEmpty(username)) {
				username = "00000000000";
			}
			System.out.println("P19b: " + username);
			System.out.println("P19c: " + yuseid);

			FileInputStream fatherInput = new FileInputStream(imageDir + "father.jpg");
			ByteArrayOutputStream fatherBytes = new ByteArrayOutputStream();
			byte[] fatherBuffer = new byte[1024];
			int fatherCount = 0;
			// read returns -1 at end of file, so the loop copies chunks of up to 1024 bytes until
			// then; a 2500-byte file is copied as 1024, 1024 and 452 bytes.
			while ((fatherCount = fatherInput.read(fatherBuffer)) >= 0) {
				fatherBytes.write(fatherBuffer, 0, fatherCount);
			}

			fatherInput.close();
			fatherBytes.close();
			// toByteArray still works after close, because closing a ByteArrayOutputStream has no
			// effect on its contents.
			String fatherBase64 = new String(Base64.encode(fatherBytes
					.toByteArray()));

			FileInputStream motherInput = new FileInputStream(imageDir + "mother.jpg");
			ByteArrayOutputStream motherBytes = new ByteArrayOutputStream();
			byte[] motherBuffer = new byte[1024];
			int motherCount = 0;
			while ((motherCount = motherInput.read(motherBuffer)) >= 0) {
				motherBytes.write(motherBuffer, 0, motherCount);
			}

			motherInput.close();
			motherBytes.close();
			String motherBase64 = new String(Base64.encode(motherBytes.toByteArray()));
			return connectWebService(METHOD_UPLOAD_IMAGE, username, yuseid,
					pid, fatherBase64, motherBase64);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Used only by uploadImage: sends five strings as arg0 to arg4 of methodname and returns the
	 * first property of the response body as a string.
	 */
	private static String connectWebService(String methodname, String p1,
			String p2, String p3, String p4, String p5) {
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new MyAndroidHttpTransport(SERVICE_URL,
				TIMEOUT);
		ht.debug = true;// 调试

		// 使用SOAP1.1协议创建Envelop对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(SERVICE_NS, methodname);

		// 设置需调用WebService接口需要传入的参数
		rpc.addProperty("arg0", p1);
		rpc.addProperty("arg1", p2);
		rpc.addProperty("arg2", p3);
		rpc.addProperty("arg3", p4);
		rpc.addProperty("arg4", p5);

		// 将SoapObject对象设置成 SOAP 消息
		envelope.bodyOut = rpc;
		// Stays null unless the call returns a non-null response, so a null result covers both an
		// empty answer and a caught exception.
		String finalresult = null;
		try {
			// 调用WebService
			ht.call(null, envelope);
			if (envelope.getResponse() != null) {
				// 取出WebService返回的结果
				finalresult = ((SoapObject) envelope.bodyIn).getProperty(0)
						.toString();
				System.out.println(finalresult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalresult;
	}

	/**
	 * Sends the device id, yuseid and pid as arg0 to arg2 of checkUpdate and returns the first
	 * response property as a string, or null on failure. It builds its own three-argument request
	 * instead of using the five-argument connectWebService.
	 */
	public static String checkUpdate(Context context, String yuseid, String pid) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String username = tm.getDeviceId();
		if (TextUtils.isEmpty(username)) {
			username = "00000000000";
		}
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new MyAndroidHttpTransport(SERVICE_URL,
				TIMEOUT);
		ht.debug = true;// 调试

		// 使用SOAP1.1协议创建Envelop对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(SERVICE_NS, METHOD_CHECK_UPDATE);

		// 设置需调用WebService接口需要传入的参数
		rpc.addProperty("arg0", username);
		rpc.addProperty("arg1", yuseid);
		rpc.addProperty("arg2", pid);

		// 将SoapObject对象设置成 SOAP 消息
		envelope.bodyOut = rpc;
		String finalresult = null;
		try {
			// 调用WebService
			ht.call(null, envelope);
			if (envelope.getResponse() != null) {
				// 取出WebService返回的结果
				finalresult = ((SoapObject) envelope.bodyIn).getProperty(0)
						.toString();
				System.out.println(finalresult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalresult;
	}

	/**
	 * Maps each child of the response body to a StarInfo, reading property 0 as head, 1 as img and
	 * 2 as name, each trimmed. Returns an empty list for a body with no children, and null for an
	 * empty response or an IO or XML parse error. Other exceptions are not caught and reach the
	 * caller, for example a child that is not a SoapObject.
	 */
	public static List<StarInfo> getStarInfo(int sex) {
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new MyAndroidHttpTransport(SERVICE_URL,
				TIMEOUT);
		ht.debug = true;// 调试
		// 使用SOAP1.1协议创建Envelop对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(SERVICE_NS, METHOD_GET_STARINFO);

		// 设置需调用WebService接口需要传入的参数
		rpc.addProperty("arg0", sex);

		// 将SoapObject对象设置成 SOAP 消息
		envelope.bodyOut = rpc;
		try {
			// 调用WebService
			ht.call(null, envelope);
			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				System.out.println(result);
				int num = result.getPropertyCount();
				List<StarInfo> siList = new ArrayList<StarInfo>();
				for (int i = 0; i < num; i++) {
					StarInfo si = new StarInfo();
					SoapObject detai = (SoapObject) result.getProperty(i);
					si.name = detai.getProperty(2).toString().trim();
					si.img = detai.getProperty(1).toString().trim();
					si.head = detai.getProperty(0).toString().trim();
					siList.add(si);
				}
				return siList;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends sex as arg0 and returns the first response property as a string. Returns null on an
	 * empty response or on an IO or XML parse error; other exceptions propagate.
	 */
	public static String checkRandomBaby(String sex) {
		// 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE ht = new MyAndroidHttpTransport(SERVICE_URL,
				TIMEOUT);
		ht.debug = true;// 调试
		// 使用SOAP1.1协议创建Envelop对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// 创建SoapObject对象
		SoapObject rpc = new SoapObject(SERVICE_NS, METHOD_CHECK_RANDOM_BABY);

		// 设置需调用WebService接口需要传入的参数
		rpc.addProperty("arg0", sex);

		// 将SoapObject对象设置成 SOAP 消息
		envelope.bodyOut = rpc;
		try {
			// 调用WebService
			ht.call(null, envelope);
			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				String finalresult = result.getProperty(0).toString();
				System.out.println(finalresult);
				return finalresult;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}

}
