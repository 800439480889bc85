/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves. It holds only what
 * com.renrolia.games.common.nokia calls, built on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils
{
	/**
	 * A new mutable image filled with the colour. MIDP mutable images are opaque, so the alpha
	 * byte is dropped.
	 */
	public static Image createImage(int width, int height, int argb)
	{
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(argb & 0xFFFFFF);
		g.fillRect(0, 0, width, height);
		return image;
	}

	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawImage(Image image, int x, int y, int anchor, int manipulation)
			{
				int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
