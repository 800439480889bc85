/*
 * Cuts each sheet image into a grid of equal cells and draws one cell per call. The constructor
 * works out each sheet's cell size and sizes a per-sheet frame table, addFrame fills that table,
 * and draw turns a frame's first cell plus a slot number into a source position before passing the
 * region to a SpriteRenderer.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Each sheet is cut into equal cells. Every animation frame stores a first cell, a frame count and
 * a frame rate.
 */
public final class ArrowSprite {

	private Image[] sheets;
	/**
	 * Pixel width and height of one cell per sheet, found by dividing the sheet's size by the
	 * column and row counts given in sizes.
	 */
	private short[][] frameSizes;
	/**
	 * Indexed by sheet, then frame, then 0 for first cell, 1 for count and 2 for rate; counts sets
	 * how many frames each sheet holds.
	 */
	private short[][][] frameData;
	private static short[] scratch = new short[2];

	public ArrowSprite(Image[] sheets, short[][] sizes, byte[] counts) {
		this.sheets = sheets;
		this.frameSizes = new short[sheets.length][2];
		for (int i = 0; i < frameSizes.length; ++i) {
			this.frameSizes[i][0] = (short)(sheets[i].getWidth() / sizes[i][0]);
			this.frameSizes[i][1] = (short)(sheets[i].getHeight() / sizes[i][1]);
		}

		this.frameData = new short[sheets.length][][];

		for (int i = 0; i < counts.length; ++i) {
			this.frameData[i] = new short[counts[i]][3];
		}
	}

	public final void release() {
		this.frameData = null;
		this.sheets = null;
		this.frameSizes = null;
	}

	public final void addFrame(short sheet, short frame, short firstCell, short frameCount, byte rate) {
		this.frameData[sheet][frame][0] = firstCell;
		this.frameData[sheet][frame][1] = frameCount;
		this.frameData[sheet][frame][2] = rate;
	}

	public final short getWidth(short sheet) {
		return this.frameSizes[sheet][0];
	}

	public final short getHeight(short sheet) {
		return this.frameSizes[sheet][1];
	}

	public final short getFrameRate(short sheet, short frame) {
		return this.frameData[sheet][frame][2];
	}

	public final short getFrameCount(short sheet, short frame) {
		return this.frameData[sheet][frame][1];
	}

	private void computeCell(short sheet, short frame, short slot, short[] out) {
		short firstCell = frameData[sheet][frame][0];
		short sheetCols = (short)(sheets[sheet].getWidth() / frameSizes[sheet][0]);
		// Cells are numbered row by row: a 64-pixel-wide sheet with 16-pixel cells has 4 columns,
		// so first cell 5 plus slot 2 is cell 7, row 1, column 3, giving source x 48 and y one
		// cell height.
		int row = (firstCell + slot) / sheetCols;
		int col = (firstCell + slot) % sheetCols;
		out[1] = (short)(row * this.frameSizes[sheet][1]);
		out[0] = (short)(col * this.frameSizes[sheet][0]);
	}

	public final void draw(Object graphics, SpriteRenderer renderer, short x, short y, short sheet, short frame,
			short slot, byte mode) {
		// The shared static scratch array avoids an allocation per draw, so draw calls must
		// not overlap across threads.
		this.computeCell(sheet, frame, slot, ArrowSprite.scratch);
		renderer.drawRegion(graphics, this.sheets[sheet], ArrowSprite.scratch[0], ArrowSprite.scratch[1], x, y,
				this.frameSizes[sheet][0], this.frameSizes[sheet][1]);
	}
}
