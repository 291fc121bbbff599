package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Streaming XML writer contract. The attribute and start-tag methods return an XmlSerializer, so
 * calls can be chained. The methods declare IllegalStateException for calls made in a state that
 * does not allow them.
 */
public interface XmlSerializer {
    /**
     * Must be called before any output method, since it sets the target stream and encoding.
     */
    void setOutput(OutputStream os, String encoding) throws IOException, IllegalArgumentException, IllegalStateException;
    void setProperty(String name, String value) throws IOException, IllegalArgumentException, IllegalStateException;
    String getFeature(String name, boolean enable) throws IllegalArgumentException;
    XmlSerializer attribute(String name, String val) throws IOException, IllegalArgumentException, IllegalStateException;
    XmlSerializer attributeNs(String namespace, String name, String val) throws IOException, IllegalArgumentException, IllegalStateException;
    XmlSerializer startTagNs(String namespace, String tag) throws IOException, IllegalArgumentException, IllegalStateException;
    XmlSerializer startTag(String tag) throws IOException, IllegalArgumentException, IllegalStateException;
    void text(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void comment(String comment) throws IOException, IllegalArgumentException, IllegalStateException;
    void endTag(String tag) throws IOException, IllegalArgumentException, IllegalStateException;
    void docType(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void whitespace(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void processingInstruction(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void flush() throws IOException;
}
