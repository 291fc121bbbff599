/*
 * Describes one property of a property bag; TypeRegistry.writeProperties reuses a single instance
 * for all of a bag's properties, refilling it through PropertyHolder.copyDefinition before each
 * one.
 */
package unnamed;

import java.util.Vector;

public final class PropertyDefinition
{

	/**
	 * Shared Class references for comparing getClass() results. Here type starts as objectClass
	 * rather than null.
	 */
	public static final Class objectClass = (new Object()).getClass();
	public static final Class stringClass = "".getClass();
	public static final Class integerClass = (new Integer(0)).getClass();
	public static final Class longClass = (new Long(0)).getClass();
	public static final Class booleanClass = (new Boolean(true)).getClass();
	public static final Class vectorClass = (new Vector()).getClass();

	public static final PropertyDefinition empty = new PropertyDefinition();
	
	/**
	 * Filled by copyDefinition and written as the property's element name, with no namespace.
	 */
	public String tagName;

	public Object type = objectClass;

	public String text;

	public int intValue;

	public boolean enabled;

	public PropertyDefinition parent;

}
