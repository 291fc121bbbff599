package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParserException;

/**
 * XmlParser over kXML2's pull parser. It also serves as the tag tokenizer of the catalog parsers
 * (setInput(Reader), next, currentTag, attribute, consumeTag, readText, skip).
 */
public final class KXmlParser implements XmlParser {
    private final org.kxml2.io.KXmlParser parser = new org.kxml2.io.KXmlParser();

    /**
     * Name of the tag that next() or skip() stopped on. A start and an end tag give the same name.
     */
    public String currentTag;

    public final void setFeature(String name, boolean state) throws XmlException {
        try {
            parser.setFeature(name, state);
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    public final void setInput(InputStream is, String encoding) throws XmlException {
        try {
            parser.setInput(is, encoding);
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    public final void setInput(Reader reader) throws XmlException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    public final String position() {
        return parser.getPositionDescription();
    }

    public final int advance() throws IOException, XmlException {
        try {
            return parser.next();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    public final void expect(int type, String namespace, String name) throws IOException, XmlException {
        try {
            parser.require(type, namespace, name);
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    public final String nextText() throws IOException, XmlException {
        try {
            return parser.nextText();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    public final int eventType() throws XmlException {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    public final String name() {
        return parser.getName();
    }

    public final String namespace() {
        return parser.getNamespace();
    }

    public final String text() {
        return parser.getText();
    }

    public final int depth() {
        return parser.getDepth();
    }

    public final boolean isEmptyElement() throws XmlException {
        try {
            return parser.isEmptyElementTag();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    public final int rowStart(int depth) {
        return parser.getNamespaceCount(depth);
    }

    public final String attributeName(int index) {
        return parser.getNamespacePrefix(index);
    }

    public final String attributeValue(int index) {
        return parser.getNamespaceUri(index);
    }

    public final int rowCount() {
        return parser.getAttributeCount();
    }

    public final String rowKey(int index) {
        return parser.getAttributeNamespace(index);
    }

    public final String rowValue(int index) {
        return parser.getAttributeName(index);
    }

    public final String rowExtra(int index) {
        return parser.getAttributeValue(index);
    }

    /**
     * Moves to the next start or end tag, passing text, and sets currentTag to its name. The end
     * of the document throws XmlException.
     */
    public final void next() throws IOException, XmlException {
        int type = advance();
        while (type != 2 && type != 3) {
            if (type == 1) {
                throw new XmlException("no more tags", this, null);
            }
            type = advance();
        }
        currentTag = parser.getName();
    }

    /**
     * Value of the current start tag's attribute at index.
     */
    public final String attribute(int index) {
        return parser.getAttributeValue(index);
    }

    /**
     * At a start tag, moves into the element; at its text, moves to the end tag; at an end tag,
     * stays. So consumeTag, readText, consumeTag around a text-only element end on its end tag.
     */
    public final void consumeTag() throws IOException, XmlException {
        if (eventType() != 3) {
            advance();
        }
    }

    /**
     * The text the parser stands on, or "" when it stands on the end tag of an empty element. The
     * parser does not move.
     */
    public final String readText() throws IOException, XmlException {
        return eventType() == 4 ? parser.getText() : "";
    }

    /**
     * Counts levels from one and stops on the end tag that brings the count to zero: at a start
     * tag that is the element's own end tag, just after an end tag it is the parent's.
     */
    public final void skip() throws IOException, XmlException {
        int level = 1;
        while (level > 0) {
            int type = advance();
            if (type == 2) {
                ++level;
            } else if (type == 3) {
                --level;
            } else if (type == 1) {
                throw new XmlException("no more tags", this, null);
            }
        }
        currentTag = parser.getName();
    }
}
