package unnamed;

/**
 * Mutable holder; strings start null and count starts at 0.
 */
public final class ItemInfo
{

	public String name;
	public String index;
	public int count;

}
