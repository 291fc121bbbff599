package unnamed;

/**
 * One Field of the detail template: label from Name, key from Value and type from Control.
 */
public final class FieldDescriptor
{

	public String label;
	public String key;
	public String type;

}
