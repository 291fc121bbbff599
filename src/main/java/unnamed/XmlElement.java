package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class XmlElement extends XmlNode {
	public String name;
	public String text;
	public Vector rows;
	public Vector attributes;
	public XmlNode parent;

	/**
	 * Lookups climb to the parent when there is one, so they resolve from the root.
	 */
	public final XmlElement findElement(String namespace, String elementName) {
		return this.parent == null ? super.findElement(namespace, elementName)
				: this.parent.findElement(namespace, elementName);
	}

	public final int rowCount() {
		return this.rows == null ? 0 : this.rows.size();
	}

	/**
	 * Each row is a String[3] of key, value, extra; each attribute is a String[2] of name, value.
	 */
	public final String rowKey(int index) {
		return ((String[]) this.rows.elementAt(index))[0];
	}

	public final String rowValue(int index) {
		return ((String[]) rows.elementAt(index))[1];
	}

	public final String rowExtra(int index) {
		return ((String[]) rows.elementAt(index))[2];
	}

	public final String attributeName(int index) {
		return ((String[]) attributes.elementAt(index))[0];
	}

	public final String attributeValue(int index) {
		return ((String[]) attributes.elementAt(index))[1];
	}

	public final void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Attributes belonging to this element lie between the row starts of the enclosing depth
		// and the current depth.
		for (int i = parser.getNamespaceCount(parser.getDepth() - 1); i < parser
				.getNamespaceCount(parser.getDepth()); ++i)
			this.addAttribute(parser.getNamespacePrefix(i),
					parser.getNamespaceUri(i));

		for (int i = 0; i < parser.getAttributeCount(); ++i)
			this.addRow(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser
					.getAttributeValue(i));

		if (parser.isEmptyElementTag()) {
			parser.next();
		} else {
			parser.next();
			super.parse(parser);
			// A non-empty element that yields no children still gets one empty IGNORABLE_WHITESPACE node.
			if (this.childCount() == 0) {
				this.addNode(XmlPullParser.IGNORABLE_WHITESPACE, "");
			}
		}

		// Parsing requires an END_TAG matching this element's name and text before moving on.
		parser.require(XmlPullParser.END_TAG, this.name, this.text);
		parser.next();
	}

	/**
	 * A null key is stored as "". A row with the same key and value is updated in place, or
	 * removed when extra is null. Otherwise the row is appended.
	 */
	public final void addRow(String rowKey, String rowValue, String rowExtra) {
		if (this.rows == null) {
			this.rows = new Vector();
		}

		if (rowKey == null) {
			rowKey = "";
		}

		for (int i = this.rows.size() - 1; i >= 0; --i) {
			String[] row = (String[]) this.rows.elementAt(i);
			if (row[0].equals(rowKey) && row[1].equals(rowValue)) {
				if (rowExtra == null) {
					this.rows.removeElementAt(i);
				} else {
					row[2] = rowExtra;
				}
				return;
			}
		}
		this.rows.addElement(new String[] { rowKey, rowValue, rowExtra });
	}

	public final void addAttribute(String key, String value) {
		if (this.attributes == null) {
			this.attributes = new Vector();
		}
		this.attributes.addElement(new String[] { key, value });
	}

	public final void writeElement(XmlSerializer serializer)
			throws IOException {
		if (this.attributes != null) {
			for (int i = 0; i < this.attributes.size(); ++i)
				serializer.setPrefix(this.attributeName(i), this
						.attributeValue(i));
		}
		serializer.startTag(this.name, this.text);
		int rowCount = this.rowCount();
		for (int i = 0; i < rowCount; ++i)
			serializer.attribute(this.rowKey(i), this.rowValue(i), this
					.rowExtra(i));
		this.writeChildren(serializer);
		serializer.endTag(this.name, this.text);
	}
}
