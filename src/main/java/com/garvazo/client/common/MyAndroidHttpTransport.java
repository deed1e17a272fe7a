/*
 * A ksoap2 HTTP transport whose only addition is passing a timeout to the parent along with the
 * service URL.
 */
package com.garvazo.client.common;

import org.ksoap2.transport.HttpTransportSE;

/** 带超时的 WebService 传输 */
public class MyAndroidHttpTransport extends HttpTransportSE {
	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
