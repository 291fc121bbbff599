package unnamed;

import java.util.Vector;

/**
 * The detail template: fields holds FieldDescriptors in document order, so the FieldOrder numbers
 * of each CsvIntList in categories are positions in it.
 */
public final class CatalogTemplate
{

	public Vector fields;
	public Vector categories;

}
