package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A list of child nodes, each kept with its event type: START_TAG for an XmlElement, otherwise
 * the text of a text-like event.
 */
public class XmlNode {
	private Vector types;
	private Vector children;

	/**
	 * Makes the element for a start tag.
	 */
	public XmlElement createElement(String namespace, String name) {
		XmlElement element = new XmlElement();
		element.namespace = namespace;
		element.name = name;
		return element;
	}

	/**
	 * Reads children from the current event up to the enclosing end tag, and stops on it.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int type = parser.getEventType();
		while (type != XmlPullParser.END_TAG && type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				XmlElement child = this.createElement(parser.getNamespace(), parser.getName());
				child.parent = this;
				this.addNode(XmlPullParser.START_TAG, child);
				// The child's parse also moves past its end tag.
				child.parse(parser);
			} else {
				this.addNode(type, parser.getText());
				parser.next();
			}
			type = parser.getEventType();
		}
	}

	public final int childCount() {
		return this.children == null ? 0 : this.children.size();
	}

	public final void addNode(int type, Object child) {
		if (this.children == null) {
			this.types = new Vector();
			this.children = new Vector();
		}
		this.types.addElement(new Integer(type));
		this.children.addElement(child);
	}

	public final void writeChildren(XmlSerializer serializer) throws IOException {
		for (int i = 0; i < this.childCount(); ++i) {
			if (((Integer) this.types.elementAt(i)).intValue() == XmlPullParser.START_TAG) {
				((XmlElement) this.children.elementAt(i)).writeElement(serializer);
			} else {
				serializer.text((String) this.children.elementAt(i));
			}
		}
	}
}
