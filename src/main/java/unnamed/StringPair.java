/*
 * Mutable pair of two strings, a key and a value, both starting as null.
 */
package unnamed;

public final class StringPair
{

	public String key;
	public String value;

}
