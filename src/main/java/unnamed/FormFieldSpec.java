package unnamed;

/**
 * One Field of a category's Criteria: label from Name, kind from Control, format from Type,
 * maxSize from MaxLength and value from InitialValue.
 */
public final class FormFieldSpec
{

	public String label;
	public String kind;
	public String format;
	public int maxSize;
	public String value;

}
