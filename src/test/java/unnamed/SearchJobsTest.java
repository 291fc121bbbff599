/*
 * Covers searching from a category form to result pages, through the local HTTP service Phone
 * starts. Tests that must see the loading screen call hold before pressing. Phone.reply then waits
 * for Please wait, releases the reply and waits for the next screen, while tests without hold wait
 * for the result list directly. Refusals made before any request, such as no input or a bad ISBN,
 * use Phone.alert. dismissed checks that each alert leads back to the search form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Searching a category: results, refusals, cancelling, pages, sorting and ISBN look-ups.
 */
public class SearchJobsTest {
	/**
	 * Shown both for a field search and for an ISBN that match nothing.
	 */
	private static final String NO_RESULTS = "There are no results available for the entered criteria!";

	@BeforeClass
	public static void start() throws Exception {
		Phone.startStandIn();
		Phone.start();
	}

	/** Dismisses the error alert on screen, waits for the search form and returns the alert. */
	private static Alert dismissed(Displayable alert) throws Exception {
		// Dismissing first and then waiting for the form makes the test fail if the alert leads
		// anywhere else.
		Phone.dismiss();
		Phone.form();
		return (Alert) alert;
	}

	@Test
	public void searchByAFieldShowsTheMatchingTitles() throws Exception {
		// A single match gives one page, titled Page 1/1.
		List list = Phone.search("Music", "Artist", "mara");
		assertEquals("ShopEdge\n(Page 1/1)", list.getTitle());
		assertEquals(Arrays.asList("Blue Lantern Nights"), Phone.rows(list));
		list = Phone.search("All Products", "Enter Keywords", "Sonora");
		assertEquals("ShopEdge\n(Page 1/1)", list.getTitle());
		assertEquals(Arrays.asList("Pocket Radio Deluxe"), Phone.rows(list));
	}

	@Test
	public void searchWithoutMatchesOrInputIsRefused() throws Exception {
		Phone.category("Movies");
		Phone.type("Director", "Nobody");
		// Held so the alert comes through reply, which must first see the loading screen.
		Phone.standIn.hold();
		Phone.press("Search");
		// The alert's title is No Results, while waitFor matched its longer text.
		assertEquals("No Results", dismissed(Phone.reply(NO_RESULTS)).getTitle());
		Phone.category("Electronics");
		// An empty form is refused before any request. Multi-field categories ask for at least one
		// detail, and All Products asks for its only field.
		Phone.press("Search");
		dismissed(Phone.alert("Please enter at least one of the details."));
		Phone.category("All Products");
		Phone.press("Search");
		dismissed(Phone.alert("Please enter the specified detail."));
	}

	@Test
	public void cancelOnTheLoadingScreenDropsTheReply() throws Exception {
		Form form = Phone.category("Software");
		Phone.type("Name", "Photo");
		Phone.standIn.hold();
		Phone.press("Search");
		Form loading = (Form) Phone.waitFor("ShopEdge\nPlease wait");
		// Item 1 of the loading form carries a tip, which after trimming must be one of
		// ShopData.tips.
		assertEquals("Did you know?", loading.get(1).getLabel());
		String tip = ((StringItem) loading.get(1)).getText().trim();
		assertTrue(tip, Arrays.asList(ShopData.tips).contains(tip));
		Phone.press("Cancel");
		assertSame(form, Phone.form());
		// The late reply is released after Cancel. The 1.5 second pause gives it time to arrive,
		// and the form must still be current, so the reply is dropped.
		Phone.standIn.release();
		Thread.sleep(1500);
		assertSame(form, Phone.current());
	}

	@Test
	public void pagesAreReachedByNextPrevAndGoTo() throws Exception {
		List list = Phone.search("Books", "Title", "java");
		// Thirteen java titles make two pages: ten rows on page 1 and three on page 2.
		assertEquals("ShopEdge\n(Page 1/2)", list.getTitle());
		assertEquals(10, list.size());
		Phone.standIn.hold();
		Phone.press("Next page");
		list = (List) Phone.reply("ShopEdge\n(Page 2/2)");
		assertEquals(Arrays.asList("Java Performance Notes", "Enterprise Java Handbook", "Zen of Java Style"), Phone.rows(list));
		Phone.standIn.hold();
		Phone.press("Prev page");
		assertEquals("Mobile Java in Practice", ((List) Phone.reply("ShopEdge\n(Page 1/2)")).getString(0));
		Phone.press("Go to");
		assertEquals(Arrays.asList("Page 1", "Page 2"), Phone.rows((List) Phone.waitFor("ShopEdge\nPages: 1-2", true)));
		Phone.standIn.hold();
		// Choosing a page fetches again, so it needs the hold and reply pair.
		Phone.select("Page 2");
		assertEquals(3, ((List) Phone.reply("ShopEdge\n(Page 2/2)")).size());
	}

	@Test
	public void sortByOrdersTheResults() throws Exception {
		Form form = Phone.category("Books");
		// Best Selling is the value of the Default sort option.
		assertTrue(Phone.text(form), Phone.text(form).contains("Sort By:  Best Selling\n"));
		Phone.press("Sort by");
		Phone.waitFor("ShopEdge\nSort by", true);
		Phone.select("Price: high to low");
		form = Phone.form();
		assertTrue(Phone.text(form), Phone.text(form).contains("Sort By:  Price: high to low\n"));
		Phone.type("Title", "java");
		Phone.press("Search");
		// Choosing high to low before searching puts a different title first.
		assertEquals("Enterprise Java Handbook", ((List) Phone.waitFor("ShopEdge\n(Page 1/2)")).getString(0));
		Phone.press("Sort by");
		Phone.waitFor("ShopEdge\nSort by", true);
		// Changing the sort on the result list runs the search again, held and released like a
		// page change.
		Phone.standIn.hold();
		Phone.select("Alphabetical: Z to A");
		List list = (List) Phone.reply("ShopEdge\n(Page 1/2)");
		assertEquals(Arrays.asList("Zen of Java Style", "Mobile Java in Practice", "Java XML Processing"), Phone.rows(list).subList(0, 3));
	}

	@Test
	public void isbnOpensThatOneItem() throws Exception {
		List list = Phone.search("Books", "ISBN", "098765408X");
		assertEquals("ShopEdge\n(Page 1/1)", list.getTitle());
		assertEquals(Arrays.asList("Java XML Processing"), Phone.rows(list));
		Phone.category("Books");
		// Nine characters get Invalid ISBN on the phone before any request, so no hold is needed.
		Phone.type("ISBN", "098765408");
		Phone.press("Search");
		dismissed(Phone.alert("Invalid ISBN."));
		// This value passes the local check, reaches the service and comes back as No Results.
		Phone.type("ISBN", "0000000000");
		Phone.standIn.hold();
		Phone.press("Search");
		dismissed(Phone.reply(NO_RESULTS));
	}
}
