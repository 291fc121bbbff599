/*
 * Identifies a category by search index, node name and label. Equality compares all three, with a
 * null label equal only to a null label, while the hash uses only the first two. Keys that differ
 * only by label therefore share a hash but are unequal. searchIndex and nodeName must be non-null.
 */
package unnamed;

public final class CategoryKey {
	public String searchIndex;
	public String nodeName;
	public String label;

	public CategoryKey(String searchIndex, String nodeName, String label) {
		this.searchIndex = searchIndex;
		this.nodeName = nodeName;
		this.label = label;
	}

	public final boolean equals(Object any) {
		if (!(any instanceof CategoryKey)) {
			return false;
		} else {
			CategoryKey other = (CategoryKey) any;
			return nodeName.equals(other.nodeName)
					&& searchIndex.equals(other.searchIndex)
					&& (label == null ? other.label == null : label
							.equals(other.label));
		}
	}

	public final int hashCode() {
		return nodeName.hashCode() ^ searchIndex.hashCode();
	}

	public final String toString() {
		return label;
	}
}
