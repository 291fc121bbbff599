package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cart: adding items, My cart with its item details and quantity, deleting and clearing, and
 * e-mailing the cart. The cart lives on for the whole class, so each test adds its own items.
 */
public class CartJobsTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.startStandIn();
		Phone.start();
	}

	/** Waits until the screen changes asked for so far have been made (MicroEmulator queues them). */
	private static void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(Phone.midlet()).callSerially(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	/** Highlights a row of the current list without selecting it. */
	private static void highlight(String row) {
		List list = (List) Phone.current();
		int i = Phone.rows(list).indexOf(row);
		assertTrue(row + " not in " + Phone.rows(list), i >= 0);
		list.setSelectedIndex(i, true);
	}

	/** Adds a row of the current result list with "Add to cart" and waits for the alert. */
	private static void addFromList(String row, String alert) throws Exception {
		highlight(row);
		Phone.press("Add to cart");
		Phone.alert(alert);
	}

	/** Adds a row of the current result list and opens My cart from the list. */
	private static List addAndOpenCart(String row) throws Exception {
		addFromList(row, "Added successfully");
		Phone.waitFor("ShopEdge\n(Page");
		Phone.press("My cart");
		return (List) Phone.waitFor("ShopEdge\nMy Cart");
	}

	/** Types a quantity on the cart item form, saves it and waits for the alert. */
	private static void save(String quantity, String alert) throws Exception {
		Phone.type("Quantity", quantity);
		Phone.press("Save");
		Phone.alert(alert);
	}

	@Test
	public void addToCartFromTheResultListAndTheDetails() throws Exception {
		Phone.search("All Products", "Enter Keywords", "Harbor");
		addFromList("Java Games Step by Step", "Added successfully");
		Phone.waitFor("ShopEdge\n(Page");
		addFromList("Java Games Step by Step", "Selected item is already available in cart");
		Phone.dismiss();
		Phone.waitFor("ShopEdge\n(Page");
		addFromList("Midnight Harbor", "Item is unavailable");
		Phone.dismiss();
		Phone.waitFor("ShopEdge\n(Page");
		Phone.select("Midnight Harbor");
		Phone.waitFor("ShopEdge\nDetails");
		Phone.press("Add To Cart");
		Phone.alert("Item is unavailable");
		Phone.dismiss();
		Phone.waitFor("ShopEdge\nDetails");
		Phone.press("Back");
		Phone.waitFor("ShopEdge\n(Page");
		Phone.select("Java XML Processing");
		Phone.waitFor("ShopEdge\nDetails");
		Phone.press("Add To Cart");
		Phone.alert("Added successfully");
		// The loading screen of a later search can be cancelled again.
		Phone.standIn.hold();
		try {
			Phone.category("Books");
			Phone.type("Title", "Java");
			Phone.press("Search");
			Vector commands = Phone.commands(Phone.waitFor("ShopEdge\nPlease wait"));
			assertTrue(commands.toString(), commands.contains("Cancel"));
		} finally {
			Phone.standIn.release();
		}
		Phone.waitFor("ShopEdge\n(Page");
	}

	@Test
	public void myCartShowsAnItemAndChangesItsQuantity() throws Exception {
		Phone.search("Kitchen", "Name", "Skillet");
		List cart = addAndOpenCart("Cast Iron Skillet");
		for (int i = 0; i < cart.size(); i++) {
			assertNotNull(cart.getString(i), cart.getImage(i));
		}
		Phone.select("Cast Iron Skillet");
		Form item = (Form) Phone.waitFor("ShopEdge\nCart item details");
		assertEquals("Title: Cast Iron Skillet\n\nCategory: kitchen item\n\nPrice: $29.95\n\nQuantity: 1\n\n", Phone.text(item));
		Phone.press("Modify");
		settle();
		save("", "Invalid quantity");
		Phone.dismiss();
		Phone.waitFor("ShopEdge\nCart item details");
		save("0", "Qty. should be more than 0 and less than 1000");
		Phone.dismiss();
		Phone.waitFor("ShopEdge\nCart item details");
		save("1", "New qty. specified is as current qty.");
		Phone.waitFor("ShopEdge\nCart item details");
		save("3", "Updated successfully");
		Phone.waitFor("ShopEdge\nMy Cart");
		Phone.select("Cast Iron Skillet");
		assertTrue(Phone.text((Form) Phone.waitFor("ShopEdge\nCart item details")).contains("Quantity: 3\n"));
	}

	@Test
	public void deleteItemAndClearCartEachSaySoAndAnEmptyCartRefusesBoth() throws Exception {
		Phone.search("Toys", "Keywords", "a");
		addFromList("Wooden Train Set", "Added successfully");
		Phone.waitFor("ShopEdge\n(Page");
		List cart = addAndOpenCart("Puzzle Cube Classic");
		highlight("Wooden Train Set");
		Phone.press("Delete item");
		Phone.alert("Item deleted successfully");
		assertFalse(Phone.rows(cart).contains("Wooden Train Set"));
		assertTrue(Phone.rows(cart).contains("Puzzle Cube Classic"));
		Phone.waitFor("ShopEdge\nMy Cart");
		Phone.press("Clear cart");
		Phone.alert("Cart cleared successfully");
		Phone.waitFor("ShopEdge\nMy Cart");
		assertEquals("[Cart is empty]", Phone.rows(cart).toString());
		for (String command : new String[] { "Delete item", "Clear cart" }) {
			Phone.press(command);
			Phone.alert("Cart is empty");
			Phone.dismiss();
			Phone.waitFor("ShopEdge\nMy Cart");
		}
		// What the server's cart holds now: only what is added after the clear.
		Phone.press("Back");
		Phone.waitFor("ShopEdge\n(Page");
		assertEquals("[Wooden Train Set]", Phone.rows(addAndOpenCart("Wooden Train Set")).toString());
	}

	@Test
	public void emailCartAsksForAddressesThenSendsTheNumberedTitles() throws Exception {
		Phone.search("Music", "Title", "Open Sky");
		List cart = addAndOpenCart("Songs of the Open Sky");
		Phone.press("E-mail cart");
		Phone.alert("Email Settings not configured");
		Phone.dismiss();
		Phone.waitFor("ShopEdge\nSettings");
		Phone.select("E-mail Settings...");
		((TextBox) Phone.waitFor("Enter ',' separated")).setString("ann@example.com,bo@example.org");
		Phone.press("OK");
		Phone.waitFor("ShopEdge\nSettings");
		Phone.press("Back");
		Phone.waitFor("ShopEdge\nMy Cart");
		Phone.press("E-mail cart");
		Phone.alert("Email sent successfully");
		String mail = new String(Files.readAllBytes(Phone.outbox.toPath()), StandardCharsets.UTF_8);
		assertTrue(mail, mail.contains("To: ann@example.com,bo@example.org\n"));
		Vector rows = Phone.rows(cart);
		assertTrue(rows.contains("Songs of the Open Sky"));
		for (int i = 0; i < rows.size(); i++) {
			assertTrue(mail, mail.contains((i + 1) + ") " + rows.elementAt(i) + "\n"));
		}
	}
}
