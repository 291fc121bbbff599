package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The service cannot be reached.
 */
public class StandInDownTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.startStandIn();
		Phone.start();
		Phone.standIn.stop();
	}

	@Test
	public void aRequestEndsInAnErrorAlert() throws Exception {
		Form form = Phone.category("Music");
		Phone.type("Artist", "Quiet");
		Phone.press("Search");
		Alert alert = Phone.alert("Operation could not be performed.");
		assertEquals("Error", alert.getTitle());
		Phone.dismiss();
		assertSame(form, Phone.form());
	}
}
