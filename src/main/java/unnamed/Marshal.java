package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads and writes the values of the classes it registers with a TypeRegistry.
 */
public interface Marshal {
    /**
     * The parser stands on the value's start tag and is left on its end tag. name is the local
     * name of the value's xsi:type.
     */
    Object readValue(XmlPullParser parser, String namespace, String name, PropertyDefinition expectedType) throws IOException, XmlPullParserException;

    /**
     * Writes the content of the element that holds obj.
     */
    void writeValue(XmlSerializer writer, Object obj) throws IOException;

    void register(TypeRegistry reg);
}
