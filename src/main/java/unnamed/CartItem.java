/*
 * Mutable cart line holding a quantity, identifiers and display strings for one item.
 */
package unnamed;

public final class CartItem
{

	public int quantity;

	public String asin;
	public String cartItemId;
	public String price;
	public String category;
	public String title;
	
}
