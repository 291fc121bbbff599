package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes and reads a SOAP 1.1 envelope; subclasses supply the Body's content.
 */
public abstract class SoapEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Set by readBody to a SoapFault when the Body holds a Fault, and then no content is read.
	 */
	public Object fault;

	/**
	 * "true" and "1" are true; anything else is false.
	 */
	public static final boolean parseBoolean(String text) {
		text = text.trim();
		return text.equals("true") || text.equals("1");
	}

	/**
	 * Writes Envelope and Body, with the prefixes soap, xsi and xsd declared on the Envelope.
	 */
	public final void writeBody(XmlSerializer serializer) throws IOException {
		serializer.setPrefix("soap", ENV);
		serializer.setPrefix("xsi", XSI);
		serializer.setPrefix("xsd", XSD);
		serializer.startTag(ENV, "Envelope");
		serializer.startTag(ENV, "Body");
		this.writeContent(serializer);
		serializer.endTag(ENV, "Body");
		serializer.endTag(ENV, "Envelope");
	}

	/**
	 * Reads from the start of the document to the Envelope's end tag. Whitespace between the
	 * envelope's elements is passed over.
	 */
	public final void readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		nextTag(parser);
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		nextTag(parser);
		if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Header")
				&& ENV.equals(parser.getNamespace())) {
			// The Header is read only so that the Body can follow; its entries are not used.
			parser.next();
			XmlNode header = new XmlNode();
			header.parse(parser);
			parser.require(XmlPullParser.END_TAG, ENV, "Header");
			nextTag(parser);
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (nextTag(parser) == XmlPullParser.START_TAG) {
			if (parser.getName().equals("Fault") && ENV.equals(parser.getNamespace())) {
				this.fault = readFault(parser);
			} else {
				this.readContent(parser);
			}
			nextTag(parser);
		}
		parser.require(XmlPullParser.END_TAG, ENV, "Body");
		nextTag(parser);
		parser.require(XmlPullParser.END_TAG, ENV, "Envelope");
	}

	/**
	 * Writes the Body's content.
	 */
	protected abstract void writeContent(XmlSerializer serializer) throws IOException;

	/**
	 * Reads the element the parser stands on, the Body's content, and stops on its end tag.
	 */
	protected abstract void readContent(XmlPullParser parser) throws IOException, XmlPullParserException;

	/**
	 * From the Fault's start tag to its end tag; only faultstring is kept.
	 */
	private static final SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String faultstring = null;
		while (nextTag(parser) == XmlPullParser.START_TAG) {
			if (parser.getName().equals("faultstring")) {
				faultstring = parser.nextText();
			} else {
				parser.next();
				new XmlNode().parse(parser);
			}
		}
		return new SoapFault(faultstring);
	}

	/**
	 * Advances past text to the next tag or the end of the document.
	 */
	private static final int nextTag(XmlPullParser parser) throws IOException, XmlPullParserException {
		int type = parser.next();
		while (type == XmlPullParser.TEXT) {
			type = parser.next();
		}
		return type;
	}
}
