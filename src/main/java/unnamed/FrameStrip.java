/*
 * Draws a row of equal cells from an image split into four columns. setFrame turns a value from 0
 * to totalLength into the index of the current cell and which column it shows; draw paints that
 * cell and, with column 3, every later cell, so higher values draw fewer cells. With a mirrored
 * image the row grows leftward from x.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameStrip
{
	private Image image;

	private short frameWidth;
	private short frameHeight;

	private byte frame;

	private byte frameCount;

	private byte totalLength;

	private short spacing;

	private byte frameIndex;
	private byte segment;

	private byte direction;

	public FrameStrip(Image image, byte frameCount, byte totalLength, byte spacing, SpriteRenderer painter, boolean hasMirroredImage)
	{
		if (hasMirroredImage)
		{
			this.image = (Image)painter.copyRegion(image, 0, 0, image.getWidth(), image.getHeight(), (byte)1);
			direction = -1;
		}
		else
		{
			this.image = image;
			direction = 1;
		}

		// Each cell is a quarter of the image width, so the image must hold four columns.
		frameWidth = (short)(image.getWidth() >> 2);
		frameHeight = (short)image.getHeight();

		this.frameCount = frameCount;

		this.totalLength = totalLength;

		this.spacing = spacing;
	}

	public final void setFrame(byte frame)
	{
		this.frame = frame;
		// With totalLength 40 and frameCount 4, s is 10 and q 2; frame 13 gives cell 1 and
		// remainder 3, below 4, so column 2, and cells 2 and 3 show column 3.
		byte s = (byte)(totalLength / frameCount);
		byte q = (byte)(s >> 2);

		if (frame == totalLength)
		{
			frameIndex = frameCount;
			return;
		}
		else if (frame == 0)
		{
			frameIndex = 0;
			segment = 3;
			return;
		}

		frameIndex = (byte)(frame / s);

		byte m = (byte)(frame % s);
		if (m < (q << 1))
		{
			segment = 2;
		}
		else if (m < (q * 3))
		{
			segment = 1;
		}
		else
		{
			segment = 0;
		}
	}

	public final void draw(Object g, SpriteRenderer painter, short x, short y)
	{
		int dx = x + (direction * (frameIndex * (frameWidth + spacing)));

		// Mirrored rows extend leftward, so the cell's left edge sits one cell width further left.
		if (direction == -1)
			dx -= frameWidth;

		if (frameIndex != frameCount)
		{
			// The mirrored copy reverses column order, so column c is read at 3 - c.
			int sx = ((direction == 1) ? segment : (3 - segment)) * frameWidth;
			painter.drawRegion(g, image, sx, 0, dx, y, frameWidth, frameHeight);

			dx += direction * (frameWidth + spacing);

			sx = ((direction == 1) ? 3 : 0) * frameWidth;
			for (int i = frameIndex; i < (frameCount - 1); ++i)
			{
				painter.drawRegion(g, image, sx, 0, dx, y, frameWidth, frameHeight);
				dx += direction * (frameWidth + spacing);
			}
		}
	}
}
