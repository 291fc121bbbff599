/*
 * Checks category loading at three levels: the parser that fills a ListMode from the category
 * markup, the parser that reads the detail template, and the search forms the running program
 * builds from them. Setup starts the program once and points CategoryParser at the first
 * CatalogXml reader, so every test shares that source. The one test that swaps in an inline
 * document restores it in a finally block. Form tests open each category through Phone from the
 * category list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Category markup (CategoryParser), the detail template (CatalogParser) and the search form that
 * each category opens.
 */
public class CategoryTest {
	/**
	 * Element 0 holds the category markup and element 1 the detail template. The readers are kept
	 * so a test can re-point CategoryParser after changing it.
	 */
	private static Vector readers;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		readers = CatalogXml.getXmlReaders();
		CategoryParser.setSource((Reader) readers.elementAt(0));
	}

	/**
	 * Sets only the name and lists flag that loadCategory matches on. A name the document lacks
	 * leaves searchIndex null, as the inline-document test expects.
	 */
	private static ListMode load(String name, boolean isLists) {
		ListMode category = new ListMode();
		category.name = name;
		category.isLists = isLists;
		CategoryParser.loadCategory(category);
		return category;
	}

	@Test
	public void loadCategoryReadsCriteriaSortOptionsAndListsFromTheSameReader() {
		ListMode book = load("book", false);
		assertEquals("Books", book.searchIndex);
		assertEquals("/Resources/books.PNG", book.iconInfo.iconUrl);
		assertEquals(5, book.criteria.size());
		// The fourth of five criteria. The joined string checks label, kind, format, size 11 and
		// default value in one assertion.
		FormFieldSpec isbn = (FormFieldSpec) book.criteria.elementAt(3);
		assertEquals("ISBN Input AlphaNumeric 11 default",
				isbn.label + " " + isbn.kind + " " + isbn.format + " " + isbn.maxSize + " " + isbn.value);
		// Each sort option pairs the shown key with the value sent. There are at least nine, and
		// the first maps Default to Best Selling.
		StringPair first = (StringPair) book.sortOptions.elementAt(0);
		StringPair last = (StringPair) book.sortOptions.elementAt(8);
		assertEquals("Default=Best Selling", first.key + "=" + first.value);
		assertEquals("Featured items=relevancerank", last.key + "=" + last.value);

		ListMode wishList = load("Wish List", true);
		assertEquals("WishList", wishList.searchIndex);
		assertEquals("E-mail Address", ((FormFieldSpec) wishList.criteria.elementAt(0)).label);
		assertEquals(4, wishList.sortOptions.size());

		// A category with no sort options leaves sortOptions null, not empty. This matches its
		// form, which has no Sort by command.
		ListMode all = load("All Products", false);
		assertEquals("Blended", all.searchIndex);
		assertEquals(1, all.criteria.size());
		assertNull(all.sortOptions);
	}

	/**
	 * The timeout stops the test if the read loop below never reaches the end of the reader.
	 */
	@Test(timeout = 10000)
	public void anotherBuildKeepsOneDocumentAndLoadingSkipsOtherChildren() throws Exception {
		Reader again = (Reader) CatalogXml.getXmlReaders().elementAt(0);
		StringBuffer xml = new StringBuffer();
		for (int c = again.read(); c >= 0; c = again.read()) {
			xml.append((char) c);
		}
		// A lastIndexOf of 0 means the root tag occurs once, at the very start, so building the
		// readers again does not append a second document.
		assertEquals(0, xml.toString().lastIndexOf("<AllCategories>"));
		try {
			// A Note element comes before the Category inside Lists, so finding X shows that
			// loading skips elements it does not match.
			CategoryParser.setSource(new StringReader("<AllCategories><Lists><Note>n</Note>"
					+ "<Category Name=\"x\"><SearchIndex>X</SearchIndex></Category></Lists></AllCategories>"));
			assertEquals("X", load("x", true).searchIndex);
			assertNull(load("Gadgets", false).searchIndex);
		} finally {
			// Restores the shared source so later tests read the real markup whatever order JUnit
			// runs them in.
			CategoryParser.setSource((Reader) readers.elementAt(0));
		}
	}

	@Test
	public void catalogParserReadsFieldsAndTheirOrderPerCategory() {
		CatalogTemplate template = CatalogParser.parse((Reader) readers.elementAt(1));
		assertEquals(22, template.fields.size());
		FieldDescriptor title = (FieldDescriptor) template.fields.elementAt(3);
		assertEquals("Default Title Display", title.label + " " + title.key + " " + title.type);
		FieldDescriptor platform = (FieldDescriptor) template.fields.elementAt(21);
		assertEquals("Platform", platform.key);
		assertEquals(16, template.categories.size());
		CsvIntList restaurant = (CsvIntList) template.categories.elementAt(8);
		assertEquals("restaurant", restaurant.label);
		// Restaurant lists field positions, starting with 3, the Title descriptor checked above.
		assertEquals("[3, 0, 1, 2, 4, 5, 6, 19, 17, 18]", restaurant.values.toString());
	}

	@Test
	public void everyCategoryOpensItsSearchForm() throws Exception {
		// Stepping by 2 reads every other entry, the category name, and skips the entry after it.
		for (int i = 0; i < ShopData.categoryIcons.length; i += 2) {
			String row = ShopData.categoryIcons[i];
			Form form = Phone.category(row);
			String text = Phone.text(form);
			// All Products has no sort options and its text field comes first. Other forms start
			// with a heading, so their first field is at index 1.
			boolean sorted = !row.equals("All Products");
			assertTrue(row + ": " + text, form.size() > 0 && form.get(sorted ? 1 : 0) instanceof TextField);
			assertEquals(row + ": " + text, sorted, text.indexOf("Sort By:  ") >= 0);
			assertEquals(row, sorted, Phone.commands(form).contains("Sort by"));
		}
	}

	@Test
	public void booksFormHasItsFieldsAndSortList() throws Exception {
		Form form = Phone.category("Books");
		// TextFields print their contents in brackets. The separator line ends in null, which is
		// how StringBuffer appends a null text.
		assertEquals("Enter book details \nTitle []\nAuthor []\n - OR -  null\nISBN []\nSort By:  Best Selling\n",
				Phone.text(form));
		assertEquals(11, ((TextField) form.get(4)).getMaxSize());
		Phone.press("Sort by");
		List sorts = (List) Phone.waitFor("ShopEdge\nSort by");
		// Nine sort options were parsed but eight rows are shown, because Default is not offered.
		assertEquals(8, sorts.size());
		assertFalse(Phone.rows(sorts).contains("Default"));
		Phone.select("Price: low to high");
		// Item 5 is the Sort By item, now showing the chosen label.
		assertEquals("Price: low to high", ((StringItem) Phone.form().get(5)).getText());
	}

	@Test
	public void allProductsAndWishListForms() throws Exception {
		Form all = Phone.category("All Products");
		assertEquals("Enter Keywords []\n", Phone.text(all));
		assertFalse(Phone.commands(all).contains("Sort by"));
		Form wishList = Phone.category("Wish List");
		assertEquals("Enter Wish List details \nE-mail Address []\nSort By:  Date Added\n", Phone.text(wishList));
		Phone.press("Sort by");
		// Shows three rows from the four parsed Wish List options.
		assertEquals("[Date Added, Last Updated, Price]", Phone.rows((List) Phone.waitFor("ShopEdge\nSort by")).toString());
	}
}
