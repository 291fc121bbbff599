/*
 * Sends a SOAP envelope as an HTTP POST and parses the reply back into the same envelope. call
 * serializes the body into memory first, so Content-Length is known before the connection opens,
 * writes the request, then passes the response stream to a namespace-aware kXML parser through
 * envelope.readBody. The connection and streams are kept in public fields so that close can
 * release them. close also clears busy, which call checks in its finally block. A fault left on
 * the envelope after reading is thrown as a SoapFault.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class SoapTransport
{
    public String url;

    public HttpConnection connection;

    public OutputStream requestStream;

    public InputStream responseStream;

    private boolean busy = false;

    public boolean debugLog;

    /// Constructor for the Http transport serialization class.
    /// @param url Target URL for submitting the SOAP request.
    public SoapTransport(String url)
    {
        this.url = url;
    }


    // The core method to perform the actual http request/response
    // operation. The response is read back into the envelope.
    public final void call(String soapAction, SoapEnvelope envelope)
                        throws IOException, XmlPullParserException
    {
        // A null action is sent as two quote characters, an empty quoted string, because the
        // SOAPAction header is always set.
        if(soapAction == null)
            soapAction = "\"\"";

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(bos, null);
        envelope.writeBody(serializer);
        serializer.flush();
        // pad with newline
        bos.write('\r');
        bos.write('\n');
        byte[] requestData = bos.toByteArray();

        try
        {
            busy = true;

            connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);

            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml");
            connection.setRequestProperty("Content-Length", ""+requestData.length);
            connection.setRequestProperty("User-Agent", "kSOAP/2.0");

            connection.setRequestMethod(HttpConnection.POST);
            requestStream = connection.openOutputStream();
            requestStream.write(requestData, 0, requestData.length);
            requestStream.close();

            responseStream = connection.openInputStream();
            
            // With debugLog set, the whole response is read in 256-byte chunks and the network
            // stream is closed. An in-memory stream then replaces it, so the parser reads from
            // memory.
            if(debugLog)
            {
                // read the whole response into memory

                bos = new ByteArrayOutputStream();

                byte buf[] = new byte[256];

                int i;
                while ((i = responseStream.read(buf, 0, 256)) != -1)
                    bos.write(buf,0,i);

                byte[] retData = bos.toByteArray();

                responseStream.close();
                responseStream = new ByteArrayInputStream(retData);
            }

            //Initializing the parser
            XmlPullParser parser = new org.kxml2.io.KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(responseStream, null);

            envelope.readBody(parser);
        }
        finally
        {
        	// busy is false here only if close ran while call was still in progress, for example
        	// from another thread. The InterruptedIOException thrown here replaces any result or
        	// exception from the try block.
        	if (!busy) {
        		throw new InterruptedIOException();
        	}
        	
            close();
        }
        
        if(envelope.fault instanceof SoapFault)
            throw (SoapFault) envelope.fault;
    }


    public final void close()
    {
        busy = false;

        if(responseStream != null)
        {
            try
            {
                responseStream.close();
            }
            catch(Throwable ignore) {}
            responseStream = null;
        }

        if(connection != null)
        {
            try
            {
                connection.close();
            }
            catch(Throwable ignore) {}
            connection = null;
        }
    }
}
