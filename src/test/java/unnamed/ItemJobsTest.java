/*
 * Drives one item's screens (details, reviews, large image and similar products) against the local
 * HTTP service that Phone starts and reaches through the JVM proxy settings. Each test searches,
 * opens a result and then presses commands, so it relies on Phone waiting for each screen in turn.
 * shape reduces a form to comparable strings, using image widths to tell images apart. The
 * lookup-failure test points the proxy at a closed port to check that the error alert leads back
 * to the same result list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One item's screens: Details, Reviews, Large Image and Similar Products.
 */
public class ItemJobsTest {
	/**
	 * The service must be listening, with the proxy set, before the program makes any request.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.startStandIn();
		Phone.start();
	}

	/** Searches, selects the first result and waits for its details form. */
	private static Form details(String category, String field, String text) throws Exception {
		Phone.search(category, field, text);
		Phone.select(0);
		// An exact title match stops a screen whose title only starts with Details from being
		// taken.
		return (Form) Phone.waitFor("ShopEdge\nDetails", true);
	}

	/**
	 * What a form shows, one entry per item: "label text" of a non-blank StringItem, "image W" (its
	 * width) of an ImageItem, "price table" of a ProductTitleItem that has a size; spacers are left out.
	 */
	private static Vector shape(Form form) {
		Vector shape = new Vector();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item instanceof ProductTitleItem) {
				ProductTitleItem table = (ProductTitleItem) item;
				// A table with no preferred size would show nothing, so it is reported separately
				// instead of passing as a price table.
				boolean sized = table.getPrefContentWidth(-1) > 0 && table.getPrefContentHeight(-1) > 0;
				shape.addElement(sized ? "price table" : "price table of no size");
			} else if (item instanceof ImageItem) {
				Image image = ((ImageItem) item).getImage();
				shape.addElement(image == null ? "no image" : "image " + image.getWidth());
			} else if (item instanceof StringItem) {
				// A missing label counts as empty so text-only items do not begin with null.
				String label = item.getLabel() == null ? "" : item.getLabel();
				String text = (label + " " + ((StringItem) item).getText()).trim();
				// Items with blank label and text, such as spacers, are dropped so the expected
				// lists need not count them.
				if (text.length() > 0) {
					shape.addElement(text);
				}
			}
		}
		return shape;
	}

	@Test
	public void detailsShowTheCategoryFieldsInTheirOrder() throws Exception {
		// The stand-in's small image is 40 pixels wide, the noImage placeholder and star images 16.
		Phone.search("Books", "Title", "Java Fundamentals");
		// Details is pressed on the result list itself, rather than by selecting a row.
		Phone.press("Details");
		Form book = (Form) Phone.waitFor("ShopEdge\nDetails", true);
		// The book shows title, small image, rating image, price table, Status and Author, in the
		// order its category's field list gives.
		assertEquals(Arrays.asList("Java Fundamentals", "image 40", "Rating:", "image 16", "price table",
				"Status: Available", "Author: Ann Carter"), shape(book));
		assertTrue(Phone.commands(book).contains("Add To Cart"));

		assertTrue(shape(details("Movies", "Title", "Midnight Harbor")).contains("Status: Not Available"));

		Form restaurant = details("Restaurants", "Cuisine", "Seafood");
		// Restaurants have no price table and show Cuisine, Phone Number and Address instead. The
		// address lines are joined with newlines.
		assertEquals(Arrays.asList("Blue Harbor Grill", "image 40", "Rating:", "image 16", "Cuisine: Seafood",
				"Phone Number: 503-555-0142", "Address: 12 Pier Street\nPortland\nOR\nUSA"), shape(restaurant));
		// Unlike the book, the restaurant details offer no Add To Cart command.
		assertFalse(Phone.commands(restaurant).contains("Add To Cart"));
	}

	@Test
	public void aFailedLookupReturnsToTheResults() throws Exception {
		List results = Phone.search("Books", "Title", "java");
		// Saved so the finally block can restore the proxy port for later tests.
		String port = System.getProperty("http.proxyPort");
		// Binds a free loopback port. Closing it while the loading screen is up makes the pending
		// lookup fail.
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			System.setProperty("http.proxyPort", "" + gone.getLocalPort());
			Phone.select(0);
			Phone.waitFor("ShopEdge\nPlease wait");
			gone.close();
			Phone.alert("Operation could not be performed.");
			// assertSame proves that the program returns to the very same result list object, not
			// a rebuilt one.
			assertSame(results, Phone.waitFor("ShopEdge\n(Page"));
		} finally {
			// Closing an already closed ServerSocket does nothing. This second close covers a
			// failure before the first.
			gone.close();
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void reviewsPageThroughTheReviewsAndListThem() throws Exception {
		details("Books", "Title", "Java Fundamentals");
		Phone.press("Reviews");
		assertTrue(Phone.text((Form) Phone.waitFor("ShopEdge\nReview 1/7", true)).contains("Best first book"));
		Form review = null;
		// Five presses move from review 1 to review 6, each awaited by its exact title.
		for (int n = 2; n <= 6; n++) {
			Phone.press("Next");
			review = (Form) Phone.waitFor("ShopEdge\nReview " + n + "/7", true);
		}
		assertTrue(Phone.text(review).contains("The exercises are the best part."));
		Phone.press("Prev");
		assertTrue(Phone.text((Form) Phone.waitFor("ShopEdge\nReview 5/7", true)).contains("A handy reference too."));
		Phone.press("Go to");
		List list = (List) Phone.waitFor("Reviews: 1 to 7", true);
		// Go to groups the seven reviews five per row, giving rows 1 - 5 and 6 - 7.
		assertEquals(Arrays.asList("Reviews 1 - 5", "Reviews 6 - 7"), Phone.rows(list));
		Phone.select(1);
		// Row 1 opens the first review of its group, review 6.
		assertTrue(Phone.text((Form) Phone.waitFor("ShopEdge\nReview 6/7", true)).contains("Great exercises"));

		details("Books", "Title", "Java Network Programming Basics");
		Phone.press("Reviews");
		String text = Phone.text((Form) Phone.waitFor("ShopEdge\nReview 1/2", true));
		// Line breaks in a review arrive as newlines, with no br markup left in the text.
		assertTrue(text, text.contains("Sockets explained well.\nThe HTTP chapter alone is worth the price."));
		assertFalse(text, text.contains("<br"));
	}

	@Test
	public void largeImageShowsTheMediumImage() throws Exception {
		details("Books", "Title", "Java Fundamentals");
		Phone.press("Large Image");
		// The stand-in's medium image is 120 pixels wide, the noImage placeholder 16.
		assertEquals(Arrays.asList("Java Fundamentals:", "image 120"),
				shape((Form) Phone.waitFor("ShopEdge\nLarge Image", true)));
	}

	@Test
	public void similarProductsListsTheOtherItemsOfTheGroup() throws Exception {
		details("Music", "Title", "Songs of the Open Sky");
		Phone.press("Similar Products");
		// The list holds only the other music item, not the one being viewed.
		assertEquals(Arrays.asList("Blue Lantern Nights"), Phone.rows((List) Phone.waitFor("ShopEdge\n(Page")));
	}
}
