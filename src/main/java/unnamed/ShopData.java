/*
 * Constant tables. categoryIcons alternates a category label with its icon resource path, giving
 * 18 pairs. searchIndexNames has 18 entries in the same order, so entry i matches the pair at 2i
 * and 2i+1. For example, entry 4, "electronics", matches "Electronics" and its path at 8 and 9.
 * Wish List reuses the movies icon.
 */
package unnamed;

public final class ShopData {
	public static final String[] categoryIcons = new String[] { "All Products",
			"/Resources/allproducts.PNG", "Books", "/Resources/books.PNG",
			"Movies", "/Resources/movies.PNG", "Music",
			"/Resources/music.PNG", "Electronics",
			"/Resources/electronics.PNG", "Restaurants",
			"/Resources/restaurant.PNG", "Health/Personal Care",
			"/Resources/healthcare.PNG", "Kitchen",
			"/Resources/kitchen.PNG", "PC Hardware",
			"/Resources/pchardware.PNG", "Photography",
			"/Resources/photography.PNG", "Software",
			"/Resources/software.PNG", "Sporting Goods",
			"/Resources/sportgoods.PNG", "Tools",
			"/Resources/tools.PNG", "Toys", "/Resources/toys.PNG",
			"Video Games", "/Resources/videogame.PNG", "Wireless",
			"/Resources/wireless.PNG", "Wireless Accessories",
			"/Resources/waccessories.PNG", "Wish List", "/Resources/movies.PNG" };

	// Item labels, one per category
	public static final String[] searchIndexNames = new String[] {
			"All Products", "book", "movie", "music", "electronics",
			"restaurant", "health/personal care item", "kitchen item",
			"PC hardware", "photography", "software", "sporting goods", "tool",
			"toy", "video game", "wireless item", "wireless accessory",
			"Wish List" };
	/**
	 * Eight promotional texts.
	 */
	public static final String[] tips = new String[] {
			"With Amazon you can find, discover, and buy anytime, anywhere.",
			"Amazon has over 100,000 items and makes 2 million transactions a day.",
			"Amazon.com advantage is a proven and powerful means of distribution and order fulfillment.",
			"At Amazon marketplace, it is easy for anyone to sell new and used products.",
			"With ShopEdge, you can check someone\'s Amazon wish list while shopping so you can always pick out the perfect gift.",
			"You can set up 1-Click\u00AE buying to easily purchase items. Any purchase can be cancelled within 90 minutes of order.",
			"You can share ShopEdge with all your friends. Just tell them to go to http://app.example on their mobile phones.",
			"You can enter an ISBN or ASIN or any of the keyword search fields to go directly to a product." };
}
