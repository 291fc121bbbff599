package unnamed;

/**
 * The user cancelled the request on the loading screen, so its outcome is dropped.
 */
public final class ApiException extends Exception
{

	public ApiException ()
	{
		super();
	}

}
