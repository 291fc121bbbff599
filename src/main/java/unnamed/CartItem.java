package unnamed;

/**
 * asin is sent on CartAdd, cartItemId on CartModify, quantity on both.
 */
public final class CartItem
{

	public int quantity;

	public String asin;
	public String cartItemId;
	public String description;
	public String imageUrl;
	public String title;
	
}
