package unnamed;

/**
 * The remote cart's handle. cartId and hmac stay null until the first CartCreate answers, and
 * every later cart call repeats both.
 */
public final class Cart
{

	public String cartId;
	public String hmac;
	public String purchaseUrl;

}
