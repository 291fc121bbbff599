/*
 * An exception whose message joins the optional text, the parser position and the cause. Its
 * printStackTrace prints that message and then the cause's trace.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

public final class XmlException extends Exception {
	public Throwable cause;

	public XmlException(String msg) {
		super(msg);
	}

	public XmlException(String msg, XmlPullParser parser, Throwable cause) {
		// A null msg, parser and cause give an empty message; a msg "bad" with only a cause gives
		// "bad caused by: " followed by the cause.
		super((msg != null ? msg + " " : "")
				+ (parser != null ? "(position:" + parser.getPositionDescription() + ") "
						: "") + (cause != null ? "caused by: " + cause : ""));
		this.cause = cause;
	}

	public final void printStackTrace() {
		if (cause == null) {
			super.printStackTrace();
		} else {
			// Locking System.err keeps the message line and the cause's trace together if other
			// threads lock the same stream.
			synchronized (System.err) {
				System.err
						.println(super.getMessage() + "; nested exception is:");
				cause.printStackTrace();
			}
		}
	}
}
