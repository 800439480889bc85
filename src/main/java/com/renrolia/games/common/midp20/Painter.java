/*
 * Draws and copies image regions with the MIDP 2.0 Graphics.drawRegion and Image.createImage
 * calls, casting the untyped graphics and image arguments to their lcdui types.
 */
package com.renrolia.games.common.midp20;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.SpriteRenderer;

public class Painter implements SpriteRenderer
{
	/**
	 * Anchor 0 places the region's top-left corner at x_dest, y_dest, with no transform.
	 */
	public final void drawRegion(Object g, Object image, int x_src, int y_src, int x_dest, int y_dest, int width, int height)
	{
		((Graphics)g).drawRegion((Image)image, x_src, y_src, width, height, Sprite.TRANS_NONE, x_dest, y_dest, 0);
	}

	public final Object copyRegion(Object image, int x, int y, int width, int height, byte transform)
	{
		int flip;

		// Transform 1 mirrors the copied region horizontally; any other value copies it unchanged.
		switch (transform)
		{
		case 1:
			flip = Sprite.TRANS_MIRROR;
			break;
		default:
			flip = Sprite.TRANS_NONE;
		}

		return Image.createImage((Image)image, x, y, width, height, flip);
	}
}
