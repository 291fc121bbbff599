/*
 * Writes strings into memory with DataOutputStream.writeUTF, each as a two-byte length followed by
 * modified UTF-8. toBytes returns everything written so far, and write errors are silently
 * dropped.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class DataBuffer
{

	public final void writeString (String s)
	{
		try { dataStream.writeUTF(s); } catch (Exception ex) {}
	}
	
	public final byte[] toBytes ()
	{
		try { return bytes.toByteArray(); } catch (Exception ex) {} return (null);
	}

	////////////////////////////////////////////////////////////////////////////////
	
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private DataOutputStream dataStream = new DataOutputStream(bytes);

}
