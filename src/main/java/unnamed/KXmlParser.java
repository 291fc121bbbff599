package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The tag tokenizer of the catalog parsers (setInput, next, currentTag, attribute, consumeTag,
 * readText, skip), over kXML2's pull parser.
 */
public final class KXmlParser {
    private final org.kxml2.io.KXmlParser parser = new org.kxml2.io.KXmlParser();

    /**
     * Name of the tag that next() or skip() stopped on. A start and an end tag give the same name.
     */
    public String currentTag;

    public final void setInput(Reader reader) throws XmlException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    private final int advance() throws IOException, XmlException {
        try {
            return parser.next();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    private final int eventType() throws XmlException {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage(), null, e);
        }
    }

    /**
     * Moves to the next start or end tag, passing text, and sets currentTag to its name. The end
     * of the document throws XmlException.
     */
    public final void next() throws IOException, XmlException {
        int type = advance();
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlException("no more tags", parser, null);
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
        if (eventType() != XmlPullParser.END_TAG) {
            advance();
        }
    }

    /**
     * The text the parser stands on, or "" when it stands on the end tag of an empty element. The
     * parser does not move.
     */
    public final String readText() throws IOException, XmlException {
        return eventType() == XmlPullParser.TEXT ? parser.getText() : "";
    }

    /**
     * Counts levels from one and stops on the end tag that brings the count to zero: at a start
     * tag that is the element's own end tag, just after an end tag it is the parent's.
     */
    public final void skip() throws IOException, XmlException {
        int level = 1;
        while (level > 0) {
            int type = advance();
            if (type == XmlPullParser.START_TAG) {
                ++level;
            } else if (type == XmlPullParser.END_TAG) {
                --level;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlException("no more tags", parser, null);
            }
        }
        currentTag = parser.getName();
    }
}
