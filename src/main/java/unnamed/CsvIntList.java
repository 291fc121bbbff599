/*
 * Splits csvText at commas into Integer values, consuming the text as it goes. For example,
 * "3,5,8" gives 3, 5 and 8, and leaves csvText as "8". An empty or non-numeric piece throws
 * NumberFormatException, and the values collected up to that point stay in values.
 */
package unnamed;

import java.util.Vector;

public final class CsvIntList {
	public String label;
	public Vector values;
	public String csvText;

	public final void parseValues() {
		int index = this.csvText.indexOf(',');
		this.values = new Vector();
		String value = null;
		while (index != -1) {
			value = this.csvText.substring(0, index);
			values.addElement(Integer.valueOf(value));
			this.csvText = this.csvText.substring(index + 1, this.csvText
					.length());
			index = this.csvText.indexOf(',');
		}
		values.addElement(Integer.valueOf(this.csvText));
	}
}
