/*
 * Stand-in for kSOAP2's SoapSerializationEnvelope, which no registry here serves: the members that
 * ServerApi calls, plus the writing and reading that HttpTransportSE needs. It writes bodyOut as a
 * SOAP 1.1 request and reads the answer's body with Android's XmlPullParser: an element with child
 * elements becomes a nested SoapObject, a text element its text; a SOAP fault becomes an
 * IOException.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Each bodyOut property is written as an unprefixed child element holding its value's
 * String.valueOf text, and leaf answer elements become plain Strings, not the SoapPrimitive values
 * kSOAP2 gives.
 */
public class SoapSerializationEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	/** Only SOAP 1.1 (version 110) is written. */
	public SoapSerializationEnvelope(int version) {
	}

	/** The answer's first property, or null when it has none. */
	public Object getResponse() {
		SoapObject answer = (SoapObject) bodyIn;
		return answer.getPropertyCount() == 0 ? null : answer.getProperty(0);
	}

	public void write(OutputStream out) throws IOException {
		SoapObject call = (SoapObject) bodyOut;
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(out, "UTF-8");
		xs.startDocument("UTF-8", null);
		xs.setPrefix("soap", ENV);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Body");
		xs.setPrefix("n0", call.namespace);
		xs.startTag(call.namespace, call.name);
		for (int i = 0; i < call.names.size(); i++) {
			xs.startTag("", call.names.get(i));
			xs.text(String.valueOf(call.values.get(i)));
			xs.endTag("", call.names.get(i));
		}
		xs.endTag(call.namespace, call.name);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName())
				|| !ENV.equals(p.getNamespace())) {
			if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP body");
			}
		}
		p.nextTag();
		SoapObject answer = read(p, new StringBuilder());
		// A fault throws here, so call itself fails, whereas kSOAP2 stores a SoapFault in bodyIn
		// and getResponse throws it.
		if (ENV.equals(answer.namespace) && "Fault".equals(answer.name)) {
			int index = answer.names.indexOf("faultstring");
			throw new IOException("SOAP fault: "
					+ (index < 0 ? answer : answer.values.get(index)));
		}
		bodyIn = answer;
	}

	/** Reads the element at the parser; its own text is appended to text. */
	private static SoapObject read(XmlPullParser p, StringBuilder text)
			throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(p.getNamespace(), p.getName());
		for (int event = p.next(); event != XmlPullParser.END_TAG; event = p.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = p.getName();
				StringBuilder childText = new StringBuilder();
				SoapObject child = read(p, childText);
				object.addProperty(name, child.getPropertyCount() > 0 ? child
						: childText.toString());
			} else if (event == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unclosed " + object.name);
			}
		}
		return object;
	}
}
