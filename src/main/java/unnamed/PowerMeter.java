package unnamed;

import javax.microedition.lcdui.Image;

public final class PowerMeter {
	private Image image;
	private short boxWidth;
	private short boxHeight;
	private byte boxCount;
	private byte maxLevel;
	private byte lastBox;
	private byte level;
	private byte direction;
	
	public PowerMeter(
		final Image image,
		final byte boxCount,
		final byte maxLevel,
		final SpriteRenderer painter,
		final boolean flip) {
		// When flipped, the image is mirrored and boxes are laid out right to left from x.
		if(flip) {
			this.image = (Image)painter.copyRegion(
				image, 0, 0, image.getWidth(), image.getHeight(), (byte)1);
			this.direction = -1;
		} else {
			this.image = image;
			this.direction = 1;
		}
		// The image holds three equal boxes, so its width should divide by 3.
		this.boxWidth = (short)(image.getWidth() / 3);
		this.boxHeight = (short)image.getHeight();
		this.boxCount = boxCount;
		this.maxLevel = maxLevel;
	}

	public final void setValue(final byte level) {
		this.level = level;
		// maxLevel must be at least boxCount, or levelPerBox is 0 and the division throws. With
		// maxLevel 100, boxCount 10 and level 35, lastBox is 2; level 5 gives -1, meaning nothing is
		// drawn.
		final byte levelPerBox = (byte)(this.maxLevel / this.boxCount);
		if(this.level == this.maxLevel) {
			this.lastBox = (byte)(this.boxCount - 1);
		} else this.lastBox = (byte)(level / levelPerBox - 1);
	}

	public final void paint(final Object g, final SpriteRenderer painter, final short x, final short y) {
		int curX = x;
		if(this.direction == -1) {
			// Shifts left so the first mirrored box ends at x.
			curX -= this.boxWidth;
		}
		if(this.lastBox == -1) {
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
		if(this.lastBox == 0) {
			return;
		}
		// lastBox n draws n + 1 boxes: one start cap, n - 1 middle parts and one end cap.
		for(int i = 1; i < this.lastBox; i++) {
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
