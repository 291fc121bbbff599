package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start of the program: splash screen, category list, Help and About.
 */
public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void startShowsTheSplashThenTheCategoryListWithItsIcons() throws Exception {
		assertTrue(Phone.first instanceof SplashScreen);
		List list = (List) Phone.waitFor("ShopEdge\nCategories");
		assertEquals(18, list.size());
		assertEquals("All Products", list.getString(0));
		assertEquals("Wish List", list.getString(17));
		for (int i = 0; i < list.size(); i++) {
			assertNotNull(list.getString(i), list.getImage(i));
		}
	}

	@Test
	public void helpAndAboutReturnToTheCategoryList() throws Exception {
		Phone.newSearch();
		Phone.press("Help");
		Phone.waitFor("ShopEdge\nHelp");
		Phone.press("Back");
		Phone.waitFor("ShopEdge\nCategories");
		Phone.press("About");
		Phone.waitFor("ShopEdge\nAbout");
		Phone.press("Back");
		Phone.waitFor("ShopEdge\nCategories");
	}
}
