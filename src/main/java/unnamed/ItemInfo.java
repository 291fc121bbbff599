package unnamed;

/**
 * Mutable holder for one review; strings start null and rating starts at 0.
 */
public final class ItemInfo
{

	public String content;
	public String summary;
	public int rating;

}
