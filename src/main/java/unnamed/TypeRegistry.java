package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The envelope of one call: it writes request as the Body's content and reads the reply's Body
 * content into response, with a Marshal for each registered class and xsi:type.
 */
public final class TypeRegistry extends SoapEnvelope {
	/**
	 * The XML Schema namespace, which the envelope binds to the prefix xsd.
	 */
	public String namespace = XSD;

	public PropertyBag request;

	/**
	 * A PropertyBag for content with child elements, otherwise the String or marshalled value.
	 */
	public Object response;

	/**
	 * Class to { namespace, name, marshal } for writing; "{namespace}name" to marshal for reading.
	 */
	private Hashtable classes = new Hashtable();
	private Hashtable types = new Hashtable();

	/**
	 * version is the SOAP version times 100; only 110, SOAP 1.1, is written and read.
	 */
	public TypeRegistry(int version) {
		new PrimitiveSerializer().register(this);
	}

	public final void add(String namespace, String name, Class type, Marshal marshal) {
		this.classes.put(type, new Object[] { namespace, name, marshal });
		this.types.put("{" + namespace + "}" + name, marshal);
	}

	/**
	 * The request is an element in its namespace named by its tag.
	 */
	protected final void writeContent(XmlSerializer serializer) throws IOException {
		serializer.startTag(this.request.namespace, this.request.tag);
		this.writeProperties(serializer, this.request);
		serializer.endTag(this.request.namespace, this.request.tag);
	}

	protected final void readContent(XmlPullParser parser) throws IOException, XmlPullParserException {
		this.response = this.readElement(parser);
	}

	/**
	 * Each property becomes an element with no namespace: a bag nests, null is marked xsi:nil and
	 * any other value is written by the Marshal of its class, with its xsi:type. Every registered
	 * type is in namespace, hence the prefix xsd.
	 */
	private final void writeProperties(XmlSerializer serializer, PropertyHolder holder) throws IOException {
		PropertyDefinition definition = new PropertyDefinition();
		for (int i = 0; i < holder.size(); ++i) {
			holder.copyDefinition(i, null, definition);
			Object value = holder.getValue(i);
			serializer.startTag("", definition.tagName);
			if (value == null) {
				serializer.attribute(XSI, "nil", "true");
			} else if (value instanceof PropertyHolder) {
				this.writeProperties(serializer, (PropertyHolder) value);
			} else {
				Object[] type = (Object[]) this.classes.get(value.getClass());
				serializer.attribute(XSI, "type", "xsd:" + type[1]);
				((Marshal) type[2]).writeValue(serializer, value);
			}
			serializer.endTag("", definition.tagName);
		}
	}

	/**
	 * Reads the element the parser stands on and stops on its end tag. An xsi:type with a Marshal
	 * is read by it; an element with child elements becomes a PropertyBag of them in document order,
	 * the text between them ignored; any other element gives its text, "" when empty.
	 */
	private final Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		for (int i = 0; i < parser.getAttributeCount(); ++i) {
			if (XSI.equals(parser.getAttributeNamespace(i)) && parser.getAttributeName(i).equals("type")) {
				String type = parser.getAttributeValue(i);
				int colon = type.indexOf(':');
				String typeName = type.substring(colon + 1);
				String typeNamespace = this.findNamespace(parser, colon < 0 ? "" : type.substring(0, colon));
				Marshal marshal = (Marshal) this.types.get("{" + typeNamespace + "}" + typeName);
				if (marshal != null) {
					Object value = marshal.readValue(parser, typeNamespace, typeName, null);
					parser.require(XmlPullParser.END_TAG, namespace, name);
					return value;
				}
			}
		}

		PropertyHolder bag = null;
		String text = "";
		int type = parser.next();
		while (type != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				if (bag == null) {
					bag = new PropertyBag(namespace, name);
				}
				String childName = parser.getName();
				bag.addProperty(childName, this.readElement(parser));
			} else {
				text = parser.getText();
			}
			type = parser.next();
		}
		return bag != null ? (Object) bag : text;
	}

	/**
	 * The URI bound to prefix at the current tag; "" is the default namespace.
	 */
	private static final String findNamespace(XmlPullParser parser, String prefix) throws XmlPullParserException {
		for (int i = parser.getNamespaceCount(parser.getDepth()) - 1; i >= 0; --i) {
			String declared = parser.getNamespacePrefix(i);
			if (prefix.equals(declared == null ? "" : declared)) {
				return parser.getNamespaceUri(i);
			}
		}
		return null;
	}
}
