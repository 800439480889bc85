/*
 * Draws image regions and mirrored copies with the Nokia UI API instead of MIDP 2.0 calls.
 * drawRegion clips to the destination rectangle, draws the whole image shifted so the wanted
 * region falls inside that clip, then restores the caller's clip. copyRegion paints the region,
 * optionally flipped, into a new image of the region's size.
 */
package com.renrolia.games.common.nokia;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.SpriteRenderer;

public class Painter implements SpriteRenderer
{
	public final void drawRegion(Object g, Object image, int x_src, int y_src, int x_dest, int y_dest, int width, int height)
	{
		Graphics G = (Graphics)g;
		Image img = (Image)image;

		int x = G.getClipX();
		int y = G.getClipY();
		int dx = x_dest;
		int dy = y_dest;

		int w = G.getClipWidth();
		int h = G.getClipHeight();

		int dw = width;
		int dh = height;

		// Trims the part left of the clip: source and destination both shift right by the overlap
		// and both widths shrink, e.g. clip x 10 and x_dest 4 move x_src up by 6 and draw at 10.
		if (x > dx)
		{
			int d = x - dx;
			dx = x;
			x_src += d;
			width -= d;
			dw -= d;
		}

		if (y > dy)
		{
			int d = y - dy;
			dy = y;
			y_src += d;
			height -= d;
			dh -= d;
		}

		// A region lying wholly left of or above the clip has nothing left to draw.
		if (width < 1 || height < 1)
		{
			return;
		}
		// Right and bottom overhangs only shrink the clip size; the source origin stays put.
		if (dx + dw > x + w)
		{
			dw = x + w - dx;
		}
		if (dy + dh > y + h)
		{
			dh = y + h - dy;
		}

		// Image origin chosen so source pixel (x_src, y_src) lands on (dx, dy).
		int xx = dx - x_src;
		int yy = dy - y_src;

		G.setClip(dx, dy, dw, dh);
		G.clipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
		G.drawImage(img, xx, yy, Graphics.LEFT | Graphics.TOP);
		// Restores the clip saved on entry.
		G.setClip(x, y, w, h);
		G.clipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public final Object copyRegion(Object image, int x, int y, int width, int height, byte transform)
	{
		int flip;
		switch (transform)
		{
		case 1:
			flip = DirectGraphics.FLIP_HORIZONTAL;
			break;
		default:
			flip = 0;
		}

		// For a mirror, e.g. image width 40, region x 8 and width 10: the flipped image is drawn
		// at -22, so source columns 17 down to 8 land on columns 0 to 9.
		Image img = (Image)image;
		// Creates the blank target image with exactly the region's size.
		Image ret = DirectUtils.createImage(width, height, 0);
		Graphics g = ret.getGraphics();

		// The image is placed so that the region, mirrored or not, lands on the new image.
		DirectUtils.getDirectGraphics(g).drawImage(img, flip == 0 ? -x : x + width - img.getWidth(), -y, Graphics.LEFT | Graphics.TOP, flip);
		return ret;
	}
}
