/*
 * Holds one category's list flag and name together with the search settings that
 * CategoryParser.loadCategory fills in.
 */
package unnamed;

import java.util.Vector;

public final class ListMode {
	public boolean isLists;
	public String name;
	public String searchIndex;
	public Vector sortOptions;
	public IconInfo iconInfo;
	public Vector criteria;
}
