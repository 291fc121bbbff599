package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Wish List category: an e-mail address's list, its items and their details.
 */
public class WishListTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.startStandIn();
		Phone.start();
	}

	@Test
	public void anAddressListsItsWishListItems() throws Exception {
		List list = Phone.search("Wish List", "E-mail Address", "bob@example.com");
		assertEquals(Arrays.asList("Castle Quest", "Cordless Drill 12V", "Mobile Java in Practice"), Phone.rows(list));
		Phone.select("Mobile Java in Practice");
		Form item = (Form) Phone.waitFor("ShopEdge\nList Item", true);
		assertEquals("Title: Mobile Java in Practice\n\nCustomer Name: Bob Sample\n\nDate Added: 2004-12-24\n\nQty. Desired: 2\n\nQty. Received: 1\n\n",
				Phone.text(item));
		Phone.press("Details");
		assertTrue(Phone.text((Form) Phone.waitFor("ShopEdge\nDetails", true)).contains("Mobile Java in Practice"));
		Phone.press("Back");
		Phone.waitFor("ShopEdge\nList Item", true);

		Phone.category("Wish List");
		Phone.type("E-mail Address", "nobody@example.com");
		Phone.press("Search");
		assertEquals("No Results", Phone.alert("There are no results available for the entered criteria!").getTitle());
		Phone.dismiss();
		Phone.form();
		Phone.type("E-mail Address", "bob.example.com");
		Phone.press("Search");
		Alert refused = Phone.alert("Invalid e-mail address.");
		assertEquals("Error", refused.getTitle());
	}

	@Test
	public void aLongListIsPagedAndSortedFromItsResultList() throws Exception {
		List list = Phone.search("Wish List", "E-mail Address", "alice@example.com");
		assertEquals("ShopEdge\n(Page 1/2)", list.getTitle());
		assertEquals(10, list.size());
		Phone.standIn.hold();
		Phone.press("Next page");
		assertEquals(Arrays.asList("Universal Car Charger"), Phone.rows((List) Phone.reply("ShopEdge\n(Page 2/2)")));
		Phone.press("Sort by");
		Phone.waitFor("ShopEdge\nSort by", true);
		Phone.standIn.hold();
		Phone.select("Price");
		assertEquals(Arrays.asList("Lavender Hand Cream", "Universal Car Charger", "Blue Lantern Nights",
				"Midnight Harbor", "The Kitchen Garden Guide", "Yoga Mat Pro", "Cast Iron Skillet",
				"Camera Bag Classic", "Java Fundamentals", "Wooden Train Set"), Phone.rows((List) Phone.reply("ShopEdge\n(Page 1/2)")));
	}
}
