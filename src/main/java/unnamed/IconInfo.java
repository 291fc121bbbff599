package unnamed;

/**
 * The resource path of a category's icon.
 */
public final class IconInfo
{

	public String iconUrl;

}
