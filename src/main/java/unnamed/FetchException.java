package unnamed;

/**
 * A request to the service or the mail script could not be completed.
 */
public final class FetchException extends Exception
{

	public FetchException (String message)
	{
		super(message);
	}

}
