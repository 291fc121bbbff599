package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class XmlElement extends XmlNode {
	public String namespace;
	public String name;
	public Vector attributes;
	public Vector prefixes;
	public XmlNode parent;

	/**
	 * Creation climbs to the parent when there is one, so elements are made by the root.
	 */
	public final XmlElement createElement(String namespace, String name) {
		return this.parent == null ? super.createElement(namespace, name)
				: this.parent.createElement(namespace, name);
	}

	public final int getAttributeCount() {
		return this.attributes == null ? 0 : this.attributes.size();
	}

	/**
	 * Each attribute is a String[3] of namespace, name, value; each prefix is a String[2] of prefix,
	 * namespace.
	 */
	public final String getAttributeNamespace(int index) {
		return ((String[]) this.attributes.elementAt(index))[0];
	}

	public final String getAttributeName(int index) {
		return ((String[]) attributes.elementAt(index))[1];
	}

	public final String getAttributeValue(int index) {
		return ((String[]) attributes.elementAt(index))[2];
	}

	public final String getNamespacePrefix(int index) {
		return ((String[]) prefixes.elementAt(index))[0];
	}

	public final String getNamespaceUri(int index) {
		return ((String[]) prefixes.elementAt(index))[1];
	}

	public final void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Prefixes declared on this element lie between the namespace counts of the enclosing depth
		// and the current depth.
		for (int i = parser.getNamespaceCount(parser.getDepth() - 1); i < parser
				.getNamespaceCount(parser.getDepth()); ++i)
			this.addPrefix(parser.getNamespacePrefix(i),
					parser.getNamespaceUri(i));

		for (int i = 0; i < parser.getAttributeCount(); ++i)
			this.setAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser
					.getAttributeValue(i));

		if (parser.isEmptyElementTag()) {
			parser.next();
		} else {
			parser.next();
			super.parse(parser);
			// A non-empty element that yields no children still gets one empty IGNORABLE_WHITESPACE
			// node.
			if (this.childCount() == 0) {
				this.addNode(XmlPullParser.IGNORABLE_WHITESPACE, "");
			}
		}

		// Parsing requires an END_TAG matching this element's namespace and name before moving on.
		parser.require(XmlPullParser.END_TAG, this.namespace, this.name);
		parser.next();
	}

	/**
	 * A null namespace is stored as "". An attribute with the same namespace and name is updated in
	 * place, or removed when value is null. Otherwise the attribute is appended.
	 */
	public final void setAttribute(String namespace, String name, String value) {
		if (this.attributes == null) {
			this.attributes = new Vector();
		}

		if (namespace == null) {
			namespace = "";
		}

		for (int i = this.attributes.size() - 1; i >= 0; --i) {
			String[] attribute = (String[]) this.attributes.elementAt(i);
			if (attribute[0].equals(namespace) && attribute[1].equals(name)) {
				if (value == null) {
					this.attributes.removeElementAt(i);
				} else {
					attribute[2] = value;
				}
				return;
			}
		}
		this.attributes.addElement(new String[] { namespace, name, value });
	}

	public final void addPrefix(String prefix, String namespace) {
		if (this.prefixes == null) {
			this.prefixes = new Vector();
		}
		this.prefixes.addElement(new String[] { prefix, namespace });
	}

	public final void writeElement(XmlSerializer serializer)
			throws IOException {
		if (this.prefixes != null) {
			for (int i = 0; i < this.prefixes.size(); ++i)
				serializer.setPrefix(this.getNamespacePrefix(i), this
						.getNamespaceUri(i));
		}
		serializer.startTag(this.namespace, this.name);
		int attributeCount = this.getAttributeCount();
		for (int i = 0; i < attributeCount; ++i)
			serializer.attribute(this.getAttributeNamespace(i), this.getAttributeName(i), this
					.getAttributeValue(i));
		this.writeChildren(serializer);
		serializer.endTag(this.namespace, this.name);
	}
}
