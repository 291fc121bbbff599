package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import org.kxml2.io.KXmlSerializer;

/**
 * XmlSerializer over kXML2's serializer. The names follow their callers: setProperty declares a
 * prefix, attribute opens a start tag, attributeNs writes an attribute, startTagNs closes an
 * element and startTag writes text.
 */
public final class XmlSerializer2 implements XmlSerializer {
    private final KXmlSerializer serializer = new KXmlSerializer();

    public final void setOutput(OutputStream os, String encoding) throws IOException {
        serializer.setOutput(os, encoding);
    }

    /**
     * Binds prefix name to namespace value for the next start tag.
     */
    public final void setProperty(String name, String value) throws IOException {
        serializer.setPrefix(name, value);
    }

    /**
     * "true" or "false" for the named feature; enable is not used.
     */
    public final String getFeature(String name, boolean enable) {
        return String.valueOf(serializer.getFeature(name));
    }

    public final XmlSerializer attribute(String name, String val) throws IOException {
        serializer.startTag(name, val);
        return this;
    }

    public final XmlSerializer attributeNs(String namespace, String name, String val) throws IOException {
        serializer.attribute(namespace, name, val);
        return this;
    }

    public final XmlSerializer startTagNs(String namespace, String tag) throws IOException {
        serializer.endTag(namespace, tag);
        return this;
    }

    public final XmlSerializer startTag(String tag) throws IOException {
        serializer.text(tag);
        return this;
    }

    public final void text(String text) throws IOException {
        serializer.text(text);
    }

    public final void comment(String comment) throws IOException {
        serializer.comment(comment);
    }

    /**
     * Closes the element named tag that has no namespace.
     */
    public final void endTag(String tag) throws IOException {
        serializer.endTag(null, tag);
    }

    public final void docType(String text) throws IOException {
        serializer.docdecl(text);
    }

    public final void whitespace(String text) throws IOException {
        serializer.ignorableWhitespace(text);
    }

    public final void processingInstruction(String text) throws IOException {
        serializer.processingInstruction(text);
    }

    public final void flush() throws IOException {
        serializer.flush();
    }
}
