package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A named record store. Store errors other than an unknown record id leave as RuntimeException,
 * so callers only need to handle InvalidRecordIDException.
 */
public final class ShopStore
{

	private String name;
	private RecordStore store;

	public ShopStore (String name)
	{
		this.name = name;
	}

	/**
	 * Opens the store, making it when it does not exist yet.
	 */
	public final void open ()
	{
		try { store = RecordStore.openRecordStore(name, true); }
		catch (RecordStoreException ex) { throw new RuntimeException(ex.toString()); }
	}

	public final RecordEnumeration enumerateRecords ()
	{
		try { return store.enumerateRecords(null, null, false); }
		catch (RecordStoreException ex) { throw new RuntimeException(ex.toString()); }
	}

	public final void updateRecord (byte[] data, int recordId, int length) throws InvalidRecordIDException
	{
		try { store.setRecord(recordId, data, 0, length); }
		catch (InvalidRecordIDException ex) { throw ex; }
		catch (RecordStoreException ex) { throw new RuntimeException(ex.toString()); }
	}

	public final void addRecord (byte[] data)
	{
		try { store.addRecord(data, 0, data.length); }
		catch (RecordStoreException ex) { throw new RuntimeException(ex.toString()); }
	}

	/**
	 * Close errors are dropped, so this can run in a finally block.
	 */
	public final void close ()
	{
		try { store.closeRecordStore(); } catch (Exception ex) {}
	}

}
