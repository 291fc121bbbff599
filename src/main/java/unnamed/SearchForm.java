/*
 * Builds the category list once from ShopData and turns its commands into midlet navigation,
 * setting the chosen category before navigate runs.
 */
package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The category list. Row i shows the label and icon of ShopData.categoryIcons at 2*i and 2*i+1;
 * choosing it hands ShopData.searchIndexNames[i] to the search controller through navigate 11.
 */
public final class SearchForm implements CommandListener
{

	/**
	 * Stays null until a row is chosen.
	 */
	public String category;
	/**
	 * True for Wish List, the one category kept under Lists.
	 */
	public boolean isLists;

	private ShopEdge midlet;
	private List list;
	private Command cartCommand;
	private Command helpCommand;
	private Command aboutCommand;
	private Command exitCommand;

	public SearchForm (ShopEdge midlet)
	{
		this.midlet = midlet;
		list = new List("ShopEdge\nCategories", List.IMPLICIT);
		// categoryIcons holds label and icon path pairs, hence half its length: a length of 8
		// gives four rows, from indexes 0 and 1 up to 6 and 7.
		for (int i = 0; i < ShopData.categoryIcons.length / 2; i++)
		{
			Image icon = null;
			// An icon that fails to load leaves its row with text only.
			try { icon = Image.createImage(ShopData.categoryIcons[2 * i + 1]); }
			catch (IOException ex) {}
			list.append(ShopData.categoryIcons[2 * i], icon);
		}
		cartCommand = new Command("My cart", Command.ITEM, 1);
		helpCommand = new Command("Help", Command.ITEM, 2);
		aboutCommand = new Command("About", Command.ITEM, 3);
		exitCommand = new Command("Exit", Command.EXIT, 4);
		list.addCommand(cartCommand);
		list.addCommand(helpCommand);
		list.addCommand(aboutCommand);
		list.addCommand(exitCommand);
		list.setCommandListener(this);
	}

	public final void show ()
	{
		Display.getDisplay(midlet).setCurrent(list);
	}

	public final void commandAction (Command c, Displayable d)
	{
		// An IMPLICIT list sends SELECT_COMMAND when a row is chosen, so searchIndexNames needs at
		// least one entry per row.
		if (c == List.SELECT_COMMAND)
		{
			category = ShopData.searchIndexNames[list.getSelectedIndex()];
			isLists = category.equals("Wish List");
			midlet.navigate((short) 11);
		}
		else if (c == cartCommand)
		{
			// Cart, Help and About each hand the list to setScreen before navigating: Cart with 2,
			// the other two with 4.
			midlet.setScreen((short) 2, list);
			midlet.navigate((short) 12);
		}
		else if (c == helpCommand)
		{
			midlet.setScreen((short) 4, list);
			midlet.navigate((short) 9);
		}
		else if (c == aboutCommand)
		{
			midlet.setScreen((short) 4, list);
			midlet.navigate((short) 10);
		}
		else if (c == exitCommand)
		{
			midlet.navigate((short) 14);
		}
	}

}
