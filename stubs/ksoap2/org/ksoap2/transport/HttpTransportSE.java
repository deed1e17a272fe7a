/*
 * Stand-in for kSOAP2's HttpTransportSE, which no registry here serves: the members that ServerApi
 * and MyAndroidHttpTransport call. call posts the envelope to the URL over HTTP and reads the answer
 * into it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each call opens a fresh HttpURLConnection with the one timeout for connect and read, and parses
 * the error stream when the status is 400 or more.
 */
public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/** Set by the callers; this stand-in keeps no dumps. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
		OutputStream out = connection.getOutputStream();
		envelope.write(out);
		out.close();
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		try {
			envelope.parse(in);
		} finally {
			in.close();
		}
	}
}
