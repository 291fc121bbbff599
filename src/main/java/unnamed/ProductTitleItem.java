package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ProductTitleItem extends CustomItem {
	private String titleText;
	private String priceText;
	private String badgeText;
	private String originalPriceText;
	/**
	 * Static and shared by every instance. Both the preferred and minimum sizes return these
	 * values, so they must be set before layout or the item has zero size.
	 */
	public static int minHeight = 0;
	public static int minWidth = 0;

	public ProductTitleItem(String titleText, String priceText,
			String badgeText, String originalPriceText) {
		super("");
		this.titleText = titleText;
		this.priceText = priceText;
		this.badgeText = badgeText;
		this.originalPriceText = originalPriceText;
	}

	public final int getMinContentHeight() {
		return minHeight;
	}

	public final int getMinContentWidth() {
		return minWidth;
	}

	public final int getPrefContentHeight(int width) {
		return this.getMinContentHeight();
	}

	public final int getPrefContentWidth(int height) {
		return this.getMinContentWidth();
	}

	/**
	 * All four strings must be non-null. Font.getFont(0, 1, 0) is system face, bold, medium;
	 * anchor 20 is TOP|LEFT.
	 */
	public final void paint(Graphics graphics, int width, int height) {
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(Font.getFont(0, 1, 0));
		int lineOffset = graphics.getFont().getHeight();
		int totalOffset = 1;
		// The title line starts six pixels below the bold font height. A bold height of 15 puts
		// the title at y 21, below the price line at y 1.
		int priceTotalOffset = lineOffset + 5 + 1;
		int lineIncrement = graphics.getFont().stringWidth(this.titleText);
		int priceWidth = graphics.getFont().stringWidth(this.priceText);
		graphics.setFont(Font.getFont(0, 0, 0));
		int lineHeight = graphics.getFont().getHeight();
		int originalPriceWidth = graphics.getFont().stringWidth(
				this.originalPriceText);
		graphics.setColor(0, 0, 0);
		graphics.setFont(Font.getFont(0, 1, 0));
		graphics.drawString(this.titleText, 0, priceTotalOffset, 20);
		graphics.drawString(this.priceText, 0, totalOffset, 20);
		graphics.setFont(Font.getFont(0, 0, 0));
		graphics.drawString(this.originalPriceText.trim(), priceWidth + 3,
				totalOffset, 20);
		// The original price is struck through unless it starts with "N/A".
		if (!this.originalPriceText.startsWith("N/A")) {
			graphics.drawLine(priceWidth + 3, lineHeight / 2, priceWidth + 3
					+ originalPriceWidth, lineHeight / 2);
		}

		// The badge is drawn in red, three pixels after the title's bold width.
		graphics.setColor(255, 0, 0);
		graphics.drawString(this.badgeText.trim(), lineIncrement + 3,
				priceTotalOffset, 20);
	}
}
