package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the program's name on a blank screen and moves on by itself after a short pause: type 0
 * (start) to the category list, type 1 (exit) to the end of the MIDlet.
 */
public final class SplashScreen extends Canvas implements Runnable
{

	private ShopEdge midlet;
	private int type;

	public SplashScreen (ShopEdge midlet, int type)
	{
		this.midlet = midlet;
		this.type = type;
		// The price table on the details screen takes the screen's width, and the height of the
		// bold price line and title line that it paints.
		Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		ProductTitleItem.minWidth = getWidth();
		ProductTitleItem.minHeight = bold.getHeight() + 6 + bold.getHeight();
		new Thread(this).start();
	}

	public final void paint (Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString("ShopEdge", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}

	public final void run ()
	{
		try { Thread.sleep(1500); } catch (InterruptedException ex) {}
		midlet.navigate(type == 0 ? (short) 13 : (short) 15);
	}

}
