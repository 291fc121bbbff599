/*
 * Checks that e-mail addresses saved in settings survive a restart and that a list with an invalid
 * address is refused and not stored. The program runs with file-backed record stores under a fresh
 * home directory. Each test restarts it with the same options and reopens the settings text box
 * from the category list through My Cart and Settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E-mail settings (My cart, Settings, E-mail Settings...), kept in the record store.
 */
public class SettingsTest {
	@BeforeClass
	public static void start() throws Exception {
		// The record stores go to files under a fresh home, so that a restart can read them.
		File home = File.createTempFile("home", "");
		// createTempFile makes a file, so it is deleted and recreated as a directory under the
		// same unique name.
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		Phone.startStandIn();
		Phone.start("--rms", "file");
	}

	private static TextBox openEmailSettings() throws Exception {
		Phone.newSearch();
		Phone.press("My cart");
		Phone.waitFor("ShopEdge\nMy Cart");
		Phone.press("Settings");
		Phone.waitFor("ShopEdge\nSettings");
		Phone.select("E-mail Settings...");
		return (TextBox) Phone.waitFor("Enter ',' separated");
	}

	@Test
	public void savedAddressesAreShownAgainAfterARestart() throws Exception {
		openEmailSettings().setString("ann@example.com, bo@example.org");
		Phone.press("OK");
		Phone.waitFor("ShopEdge\nSettings");
		Phone.start("--rms", "file");
		assertEquals("ann@example.com, bo@example.org", openEmailSettings().getString());
	}

	@Test
	public void anInvalidAddressIsRefusedAndNotSaved() throws Exception {
		openEmailSettings().setString("cy@example.com,dee@example");
		Phone.press("OK");
		Phone.alert("Invalid E-mail: dee@example");
		Phone.dismiss();
		Phone.waitFor("Enter ',' separated");
		Phone.press("Cancel");
		Phone.waitFor("ShopEdge\nSettings");
		Phone.press("Back");
		Phone.waitFor("ShopEdge\nMy Cart");
		Phone.start("--rms", "file");
		assertFalse(openEmailSettings().getString().indexOf("dee@") >= 0);
	}
}
