package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.soltelor.ShopEdge.midlets.ShopEdge;

/**
 * Exit from the category list shows the splash screen, then ends the MIDlet: MicroEmulator takes
 * the display back for its launcher.
 */
public class ExitTest {
	@Test
	public void exitShowsTheSplashAndEndsTheProgram() throws Exception {
		Phone.start();
		Phone.press("Exit");
		boolean splash = false;
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() instanceof ShopEdge; i++) {
			// The display goes away while the MIDlet is being destroyed.
			DisplayAccess display = Phone.display();
			splash |= display != null && display.getCurrent() instanceof SplashScreen;
			Thread.sleep(20);
		}
		assertTrue(splash);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ShopEdge);
	}
}
