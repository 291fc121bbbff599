/*
 * Draws two price lines on a white background. The top line, at y 1, shows the list-price label
 * followed by the original price, which is struck through unless it starts with "N/A". The line
 * below shows the price label and the current price in red. The item's size comes from the static
 * minHeight and minWidth, which are shared by every instance and are 0 until set.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ProductTitleItem extends CustomItem {
	private String priceLabel;
	private String listPriceLabel;
	private String price;
	private String originalPriceText;
	/**
	 * Shared by every instance, so setting either value resizes every ProductTitleItem.
	 */
	public static int minHeight = 0;
	public static int minWidth = 0;

	public ProductTitleItem(String priceLabel, String listPriceLabel,
			String price, String originalPriceText) {
		super("");
		this.priceLabel = priceLabel;
		this.listPriceLabel = listPriceLabel;
		this.price = price;
		this.originalPriceText = originalPriceText;
	}

	public final int getMinContentHeight() {
		return minHeight;
	}

	public final int getMinContentWidth() {
		return minWidth;
	}

	/**
	 * The preferred size is always the minimum, whatever width or height is offered.
	 */
	public final int getPrefContentHeight(int width) {
		return this.getMinContentHeight();
	}

	public final int getPrefContentWidth(int height) {
		return this.getMinContentWidth();
	}

	/**
	 * All four strings must be non-null.
	 */
	public final void paint(Graphics graphics, int width, int height) {
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		int boldHeight = graphics.getFont().getHeight();
		int listPriceLineY = 1;
		// The price line starts six pixels below the bold font height. A bold height of 15 puts
		// the price at y 21, below the list price line at y 1.
		int priceLineY = boldHeight + 5 + 1;
		// The labels are measured in bold because they are drawn bold. A label width of 40 places
		// its value at x 43.
		int priceLabelWidth = graphics.getFont().stringWidth(this.priceLabel);
		int listPriceLabelWidth = graphics.getFont().stringWidth(this.listPriceLabel);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		int lineHeight = graphics.getFont().getHeight();
		// The width is measured on the untrimmed text, so the strike line covers any trailing
		// spaces that the trimmed drawing leaves out.
		int originalPriceWidth = graphics.getFont().stringWidth(
				this.originalPriceText);
		graphics.setColor(0, 0, 0);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		graphics.drawString(this.priceLabel, 0, priceLineY, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(this.listPriceLabel, 0, listPriceLineY, Graphics.TOP | Graphics.LEFT);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		graphics.drawString(this.originalPriceText.trim(), listPriceLabelWidth + 3,
				listPriceLineY, Graphics.TOP | Graphics.LEFT);
		if (!this.originalPriceText.startsWith("N/A")) {
			// The strike line sits at half the plain font height. A height of 14 puts it at y 7,
			// across the top line.
			graphics.drawLine(listPriceLabelWidth + 3, lineHeight / 2, listPriceLabelWidth + 3
					+ originalPriceWidth, lineHeight / 2);
		}

		// The price is drawn in red, three pixels after the price label's bold width.
		graphics.setColor(255, 0, 0);
		graphics.drawString(this.price.trim(), priceLabelWidth + 3,
				priceLineY, Graphics.TOP | Graphics.LEFT);
	}
}
