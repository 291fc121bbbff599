/*
 * Custom item that asks for one pixel of content in each direction. The preferred sizes ignore the
 * given width or height and return those minimums, and paint sets white and draws a single point
 * at the origin.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

public final class SpacerItem extends CustomItem
{

	public final int getMinContentHeight ()
	{
		return 1;
	}

	public final int getMinContentWidth ()
	{
		return 1;
	}

	public final int getPrefContentHeight (int width)
	{
		return getMinContentHeight();
	}

	public final int getPrefContentWidth (int height)
	{
		return getMinContentWidth();
	}

	public final void paint (Graphics g, int w, int h)
	{
		g.setColor(255, 255, 255);
		g.drawLine(0,0,0,0);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Initialization

	public SpacerItem ()
	{
		super("");
	}

}
