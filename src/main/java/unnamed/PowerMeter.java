/*
 * Draws a bar of repeated boxes cut from one image split into three equal-width parts, growing
 * right from x, or left when built with flip, which uses a copy made by painter.copyRegion.
 * setValue turns a level into boxAmount and paint draws from it, so setValue should run first;
 * before that boxAmount is 0 and only the start cap is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PowerMeter {
	private Image image;
	private short boxWidth;
	private short boxHeight;
	private byte maxAmount;
	private byte totalAmount;
	private byte boxAmount;
	private byte level;
	private byte direction;
	
	public PowerMeter(
		final Image image,
		final byte maxAmount,
		final byte totalAmount,
		final SpriteRenderer painter,
		final boolean flip) {
		if(flip) {
			this.image = (Image)painter.copyRegion(
				image, 0, 0, image.getWidth(), image.getHeight(), (byte)1);
			this.direction = -1;
		} else {
			this.image = image;
			this.direction = 1;
		}
		this.boxWidth = (short)(image.getWidth() / 3);
		this.boxHeight = (short)image.getHeight();
		this.maxAmount = maxAmount;
		this.totalAmount = totalAmount;
	}

	public final void setValue(final byte level) {
		this.level = level;
		// totalAmount must be at least maxAmount, or levelPerBox is 0 and the division throws. With
		// total 100, max 10 and level 35, boxAmount is 2; level 5 gives -1, meaning nothing is
		// drawn.
		final byte levelPerBox = (byte)(this.totalAmount / this.maxAmount);
		if(this.level == this.totalAmount) {
			this.boxAmount = (byte)(this.maxAmount - 1);
		} else this.boxAmount = (byte)(level / levelPerBox - 1);
	}

	public final void paint(final Object g, final SpriteRenderer painter, final short x, final short y) {
		int curX = x;
		// Leftward, the first box ends at x instead of starting there.
		if(this.direction == -1) {
			curX -= this.boxWidth;
		}
		if(this.boxAmount == -1) {
			return;
		}
		// the image holds three boxes: start cap, middle part, end cap
		painter.drawRegion(
			g,
			this.image,
			this.direction != 1 ? 2 * this.boxWidth : 0,
			0,
			curX,
			y,
			this.boxWidth,
			this.boxHeight);
		curX += this.direction * this.boxWidth;
		// A boxAmount of 0 draws the start cap alone.
		if(this.boxAmount == 0) {
			return;
		}
		// Counting both caps, boxAmount + 1 boxes are drawn; boxAmount 2 gives start cap, one
		// middle, end cap.
		for(int i = 1; i < this.boxAmount; i++) {
			painter.drawRegion(g, this.image, this.boxWidth, 0, curX, y, this.boxWidth, this.boxHeight);
			curX += this.direction * this.boxWidth;
		}
		painter.drawRegion(
			g,
			this.image,
			this.direction == 1 ? 2 * this.boxWidth : 0,
			0,
			curX,
			y,
			this.boxWidth,
			this.boxHeight);
	}
}
