package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pull parser contract. Event types are numbered as in XmlPull: 0 start of document, 1 end of
 * document, 2 start tag, 3 end tag, 4 text, 7 ignorable whitespace.
 */
public interface XmlParser {
    String FEATURE_PROCESS_NAMESPACES = "http://xmlpull.org/v1/doc/features.html#process-namespaces";

    void setFeature(String name, boolean state) throws XmlException;
    void setInput(InputStream is, String encoding) throws XmlException;

    /**
     * Describes where the parser stands, for error messages.
     */
    String position();

    /**
     * Moves to the next event, with adjacent text joined into one text event, and returns its type.
     */
    int advance() throws IOException, XmlException;

    /**
     * Throws XmlException unless the current event has this type, namespace and name. A null
     * namespace or name matches any.
     */
    void expect(int type, String namespace, String name) throws IOException, XmlException;

    /**
     * At a start tag, returns the element's text and leaves the parser on its end tag.
     */
    String nextText() throws IOException, XmlException;

    int eventType() throws XmlException;
    String name();
    String namespace();
    String text();
    int depth();
    boolean isEmptyElement() throws XmlException;

    /**
     * Number of namespace declarations in scope at depth d. Declaration i has prefix
     * attributeName(i), null for the default namespace, and URI attributeValue(i).
     */
    int rowStart(int depth);
    String attributeName(int index);
    String attributeValue(int index);

    /**
     * The current start tag's attributes: rowKey is the namespace, rowValue the name and rowExtra
     * the value.
     */
    int rowCount();
    String rowKey(int index);
    String rowValue(int index);
    String rowExtra(int index);
}
