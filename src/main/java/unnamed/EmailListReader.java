package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads back the string that DataBuffer.writeString stored in a record.
 */
public final class EmailListReader
{

	private byte[] record;

	public EmailListReader (byte[] record)
	{
		this.record = record;
	}

	/**
	 * A null record, as an empty store gives, reads as null.
	 */
	public final String read () throws IOException
	{
		if (record == null)
		{
			return (null);
		}
		return new DataInputStream(new ByteArrayInputStream(record)).readUTF();
	}

}
