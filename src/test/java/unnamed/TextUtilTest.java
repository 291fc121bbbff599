package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The text rules that settings, searches, reviews and e-mail rest on.
 */
public class TextUtilTest {
	@Test
	public void isValidEmail() {
		assertTrue(TextUtil.isValidEmail("ann@example.com"));
		assertTrue(TextUtil.isValidEmail("a.b@mail.example.co"));
		String[] bad = { "", "ann", "@example.com", "ann@@example.com", "ann@ex@ample.com", "ann@example",
				"ann@.com", "ann@example.", "ann @example.com", "ann@exa mple.com" };
		for (int i = 0; i < bad.length; i++) {
			assertFalse(bad[i], TextUtil.isValidEmail(bad[i]));
		}
	}

	@Test
	public void splitListKeepsEveryPartInOrder() {
		assertEquals("[a@x.com,  b@y.org, , c]", TextUtil.splitList("a@x.com, b@y.org,,c").toString());
		assertEquals("[one]", TextUtil.splitList("one").toString());
	}

	@Test
	public void appendEncodedKeepsAValueWhole() throws Exception {
		StringBuffer query = new StringBuffer("details=");
		TextUtil.appendEncoded("1) Tea & Cake=2 50% \u00e9-_.*~", query);
		assertEquals("details=1%29%20Tea%20%26%20Cake%3D2%2050%25%20%C3%A9-_.*%7E", query.toString());
	}

	@Test
	public void parseRatingGivesWholeStars() {
		assertEquals(4, TextUtil.parseRating("4.5"));
		assertEquals(5, TextUtil.parseRating("5"));
		try {
			TextUtil.parseRating("n/a");
			throw new AssertionError("no number must throw");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void productGroupsBecomeTheTemplateCategories() {
		String[] groups = { "Book", "DVD", "Music", "Electronics", "Health and Beauty", "Kitchen", "Personal Computer",
				"Photography", "Restaurant", "Software", "Sports", "Tools", "Toy", "Video Games", "Wireless",
				"Wireless Phone Accessory" };
		String[] categories = { "book", "movie", "music", "electronics", "health/personal care item", "kitchen item",
				"PC hardware", "photography", "restaurant", "software", "sporting goods", "tool", "toy", "video game",
				"wireless item", "wireless accessory" };
		for (int i = 0; i < groups.length; i++) {
			assertEquals(categories[i], TextUtil.mapProductGroup(groups[i]));
		}
		assertEquals("Grocery", TextUtil.mapProductGroup("Grocery"));
	}

	@Test
	public void formatTextTurnsReviewMarkupIntoPlainText() {
		assertEquals("Good.\nBetter\nBest bold\n\nend",
				TextUtil.formatText("Good.<br />Better<BR>Best <b>bold</b><p><Br/>end"));
	}
}
