package unnamed;

import java.util.Vector;

public final class XmlNode2
{

	/**
	 * Shared Class references for comparing getClass() results. Here value starts as objectClass
	 * rather than null.
	 */
	public static final Class objectClass = (new Object()).getClass();
	public static final Class stringClass = "".getClass();
	public static final Class integerClass = (new Integer(0)).getClass();
	public static final Class longClass = (new Long(0)).getClass();
	public static final Class booleanClass = (new Boolean(true)).getClass();
	public static final Class vectorClass = (new Vector()).getClass();

	public static final XmlNode2 empty = new XmlNode2();
	
	public String tagName;

	public Object value = objectClass;

	public String text;

	public int intValue;

	public boolean enabled;

	public XmlNode2 parent;

}
