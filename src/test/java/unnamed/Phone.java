package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import standin.AmazonStandIn;

/**
 * Test helper: starts the stand-in service and the MIDlet in MicroEmulator without a display, and
 * reads and drives the current screen the way a user would.
 */
final class Phone {
	static AmazonStandIn standIn;
	static File outbox;
	/** The screen that the program showed first. */
	static Displayable first;

	/** Starts the stand-in on a free port and points this JVM's HTTP proxy at it. */
	static void startStandIn() throws Exception {
		outbox = File.createTempFile("outbox", ".txt");
		standIn = new AmazonStandIn(0, "stubs/catalog.xml", outbox.getPath());
		standIn.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + standIn.port());
	}

	/** Starts the MIDlet from its start and waits for the category list. */
	static void start(String... options) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String[] args = new String[options.length + 3];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = "--appclassloader";
		args[options.length + 1] = "system";
		args[options.length + 2] = ShopEdge.class.getName();
		Headless.main(args);
		first = current();
		waitFor("ShopEdge\nCategories");
	}

	static ShopEdge midlet() {
		return (ShopEdge) MIDletBridge.getCurrentMIDlet();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** The title of a screen, or for an alert its text. */
	static String title(Displayable d) {
		return d instanceof Alert ? ((Alert) d).getString() : d.getTitle();
	}

	/** Waits up to 20 seconds for a screen whose title (an alert's text) starts with the text. */
	static Displayable waitFor(String title) throws InterruptedException {
		return waitFor(title, false);
	}

	/** Waits up to 20 seconds for a screen whose title (an alert's text) is the text. */
	static Displayable waitFor(String title, boolean exact) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		Displayable d = null;
		while (System.currentTimeMillis() < end) {
			d = current();
			String t = d == null ? null : title(d);
			if (t != null && (exact ? t.equals(title) : t.startsWith(title))) {
				return d;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("waited for \"" + title + "\" but saw \"" + (d == null ? null : title(d)) + "\"");
	}

	/** Waits for the search form. */
	static Form form() throws InterruptedException {
		return (Form) waitFor("ShopEdge", true);
	}

	/** The labels of the commands on a screen. */
	static Vector commands(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector labels = new Vector();
		Vector cmds = (Vector) m.invoke(d);
		for (int i = 0; i < cmds.size(); i++) {
			labels.addElement(((Command) cmds.elementAt(i)).getLabel());
		}
		return labels;
	}

	/** Fires the command with this label on the current screen, as its soft key would. */
	static void press(String label) throws Exception {
		Displayable d = current();
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector cmds = (Vector) m.invoke(d);
		for (int i = 0; i < cmds.size(); i++) {
			Command c = (Command) cmds.elementAt(i);
			if (c.getLabel().equals(label)) {
				fire(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on \"" + title(d) + "\", only " + commands(d));
	}

	static void fire(Command c, Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommandListener");
		m.setAccessible(true);
		if (m.invoke(d) == null) {
			throw new AssertionError("no listener on \"" + title(d) + "\"");
		}
		display().commandAction(c, d);
	}

	/** Selects row i of the current list. */
	static void select(int i) throws Exception {
		List list = (List) current();
		list.setSelectedIndex(i, true);
		fire(List.SELECT_COMMAND, list);
	}

	/** Selects the row of the current list that shows this text. */
	static void select(String row) throws Exception {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(row)) {
				select(i);
				return;
			}
		}
		throw new AssertionError("no row " + row + " in " + rows(list));
	}

	static Vector rows(List list) {
		Vector rows = new Vector();
		for (int i = 0; i < list.size(); i++) {
			rows.addElement(list.getString(i));
		}
		return rows;
	}

	/** Dismisses the alert on screen. */
	static void dismiss() throws Exception {
		Alert alert = (Alert) current();
		fire(Alert.DISMISS_COMMAND, alert);
	}

	/** Types into the text field with this label on the current form. */
	static void type(String label, String text) throws Exception {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item instanceof TextField && label.equals(item.getLabel())) {
				((TextField) item).setString(text);
				return;
			}
		}
		throw new AssertionError("no field " + label + " in " + text(form));
	}

	/** A form's items as "label text" lines. */
	static String text(Form form) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			b.append(item.getLabel()).append(' ');
			if (item instanceof StringItem) {
				b.append(((StringItem) item).getText());
			} else if (item instanceof TextField) {
				b.append('[').append(((TextField) item).getString()).append(']');
			}
			b.append('\n');
		}
		return b.toString();
	}

	/** Goes back to the category list, as New search does. */
	static void newSearch() throws Exception {
		midlet().navigate((short) 13);
		waitFor("ShopEdge\nCategories");
	}

	/** Opens a category's search form from the category list. */
	static Form category(String row) throws Exception {
		newSearch();
		select(row);
		return form();
	}

	/** Searches a category by one field and waits for the result list. */
	static List search(String category, String field, String text) throws Exception {
		category(category);
		type(field, text);
		press("Search");
		return (List) waitFor("ShopEdge\n(Page");
	}

	/** Waits for the loading screen of a held request, lets the reply through and waits for the next screen. */
	static Displayable reply(String title) throws Exception {
		waitFor("ShopEdge\nPlease wait");
		standIn.release();
		return waitFor(title, true);
	}

	/** Waits for an alert with this text. */
	static Alert alert(String text) throws Exception {
		return (Alert) waitFor(text, true);
	}
}
