/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves. It holds only what
 * com.renrolia.games.common.nokia calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 1;

	/**
	 * Draws the whole image at x, y by anchor, mirrored left to right when manipulation holds
	 * FLIP_HORIZONTAL.
	 */
	public abstract void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
