package unnamed;

/**
 * The ISBN or ASIN given for a lookup is missing or too long.
 */
public final class InvalidIsbnException extends Exception
{

	public InvalidIsbnException ()
	{
		super();
	}

}
