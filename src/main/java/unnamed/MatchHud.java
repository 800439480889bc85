/*
 * Draws the fighting HUD and a tournament standings table. paint draws, in order, the optional
 * score backdrop, both portraits, the health bars, the power meters that blink while full, the
 * centred names with "VS.", up to three result ticks per side and the countdown. The set* methods
 * feed values in, and updateBlink must run each frame for the blinking to happen. leftWrestler and
 * rightWrestler must be assigned before paint. The standings table works only between initLayout,
 * which loads the white fonts, computes the column layout and stores matchData, and releaseLayout,
 * which clears them again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the match HUD (portraits, health and power bars, names, win ticks, timer) and the
 * tournament standings table with its scrolling.
 */
public final class MatchHud {

	// Fields
	private Image scoreImage;
	private HealthBar leftHealthBar;
	private HealthBar rightHealthBar;
	private PowerMeter leftPowerMeter;
	private PowerMeter rightPowerMeter;
	private BitmapFont largeFont;
	private BitmapFont smallFont;
	/**
	 * Whether the left meter is drawn this frame. It starts false, so the meter stays hidden until
	 * setLeftPower(0) sets it or a blink toggles it on.
	 */
	private boolean leftBlinkOn;
	private boolean leftBlinking;
	/**
	 * Time of the last left toggle, or of the moment blinking started; updateBlink measures its
	 * 250 ms from here.
	 */
	private long leftBlinkTime;
	private boolean rightBlinkOn;
	private boolean rightBlinking;
	private long rightBlinkTime;
	public Fighter leftWrestler;
	public Fighter rightWrestler;
	private Image ticImage;
	private short ticWidth;
	private short ticHeight;
	private WrestlingCanvas canvas;
	private TextTable textTable;
	private MatchData matchData;
	private BitmapFont whiteLargeFont;
	private BitmapFont whiteSmallFont;
	private int largeCharWidth;
	private int smallCharWidth;
	private int largeCharHeight;
	private int smallCharHeight;
	private int popstarWidth;
	/**
	 * X of the first vertical divider in the standings table, where the rank-and-name column ends
	 * and the data columns begin.
	 */
	private int nameStartX;
	private int availableWidth;
	/**
	 * Number of standings rows visible at once; scrollOffset moves this window over the records.
	 */
	private int maxRows;
	/**
	 * Horizontal gap unit between data columns; each column boundary is placed two gaps after the
	 * previous column's two-character width.
	 */
	private int gapWidth;
	private int headerHeight;
	private int listHeight;
	/**
	 * Index of the first record shown in the standings table, kept in 0..9 - maxRows by scrollDown
	 * and scrollUp.
	 */
	private byte scrollOffset;
	/**
	 * Shared scratch buffer used to format numbers and names without a new buffer per draw. Every
	 * use resets its length first, so callers must not rely on its contents between calls.
	 */
	private static StringBuffer textBuffer = new StringBuffer();

	// Constructors
	public MatchHud(SpriteRenderer painter, WrestlingCanvas canvasRef,
			TextTable textTableRef) throws IOException {
		// One image backs both health bars; the two bars differ only in their last constructor
		// argument.
		Image healthBarImage = Image.createImage("/barravida.png");
		leftHealthBar = new HealthBar(healthBarImage, (byte) 10, (byte) 100,
				(byte) 2, painter, false);
		rightHealthBar = new HealthBar(healthBarImage, (byte) 10, (byte) 100,
				(byte) 2, painter, true);

		Image powerMeterImage = Image.createImage("/marcadorpotencia.png");
		leftPowerMeter = new PowerMeter(powerMeterImage, (byte) 20, (byte) 100,
				painter, false);
		rightPowerMeter = new PowerMeter(powerMeterImage, (byte) 20, (byte) 100,
				painter, true);

		Image largeFontImage = Image.createImage("/tipo8x.png");
		// Only upper-case letters and the period are listed for the large font, so names and
		// captions drawn with it are limited to those characters.
		largeFont = new BitmapFont(largeFontImage, "ABCDEFGHIJKLMNOPQRSTUVWXYZ.");

		Image smallFontImage = Image.createImage("/tipopeq.png");
		smallFont = new BitmapFont(smallFontImage, "1234567890:-");

		ticImage = Image.createImage("/ticsmarcador2.png");
		// The tick image is a strip of four equal cells side by side; paintTicks picks cells 1 to
		// 3 by multiplying the cell index by this width.
		ticWidth = (short) (ticImage.getWidth() / 4);
		ticHeight = (short) ticImage.getHeight();

		canvas = canvasRef;
		textTable = textTableRef;
	}

	// Public Methods
	public final void loadScoreImage() {
		try {
			// On failure scoreImage stays null, which paint skips and getScoreHeight reports as
			// height 0.
			scoreImage = Image.createImage("/marcador.png");
		} catch (IOException ioEx) {
		}
	}

	public final void releaseScoreImage() {
		scoreImage = null;
		System.gc();
		try {
			Thread.sleep(50L);
		} catch (InterruptedException ex) {
		}
	}

	public final void paint(Object graphics, SpriteRenderer painter, short screenWidth) {
		// The backdrop is drawn first so that everything after it is painted on top.
		if (scoreImage != null) {
			painter.drawRegion(graphics, scoreImage, 0, 0, 0, 0,
					scoreImage.getWidth(), scoreImage.getHeight());
		}
		Image leftImage = leftWrestler.image;
		// Both portraits are drawn with the left image's size, so the two fighters' images must
		// have the same dimensions.
		int frameWidth = leftImage.getWidth();
		int frameHeight = leftImage.getHeight();
		painter.drawRegion(graphics, leftImage, 0, 0, 0, 0, frameWidth, frameHeight);
		painter.drawRegion(graphics, rightWrestler.image, 0, 0, 132, 0, frameWidth,
				frameHeight);
		leftHealthBar.paint(graphics, painter, (short) 4, (short) 58);
		rightHealthBar.paint(graphics, painter, (short) 173, (short) 58);
		// A meter is drawn only while its blink flag is on, so a full meter flashes as updateBlink
		// toggles the flag.
		if (leftBlinkOn) {
			leftPowerMeter.paint(graphics, painter, (short) 5, (short) 66);
		}
		if (rightBlinkOn) {
			rightPowerMeter.paint(graphics, painter, (short) 173, (short) 66);
		}
		paintNames(graphics, painter);
		paintTicks(graphics, painter);
		if (canvas.timerEnabled) {
			paintTimer(graphics, painter, screenWidth);

		}
	}

	private void paintNames(Object graphics, SpriteRenderer painter) {
		short fontHeight = largeFont.charHeight;
		// The shift binds after the subtraction, so with an 8-pixel font the padding is (44 - 24)
		// >> 2 = 5 and the three lines land at y = 5, 18 and 31, each centred on x = 90.
		int padding = 44 - fontHeight * 3 >> 2;
		int leftNameX = 90 - (largeFont.stringWidth(leftWrestler.name) >> 1);
		int y = padding;
		largeFont.drawString(graphics, painter, leftNameX, y, leftWrestler.name);
		int vsX = 90 - (largeFont.stringWidth("VS.") >> 1);
		y += padding + fontHeight;
		largeFont.drawString(graphics, painter, vsX, y, "VS.");
		int rightNameX = 90 - (largeFont.stringWidth(rightWrestler.name) >> 1);
		y += padding + fontHeight;
		largeFont.drawString(graphics, painter, rightNameX, y, rightWrestler.name);
	}

	private void paintTimer(Object graphics, SpriteRenderer painter, short screenWidth) {
		textBuffer.setLength(0);
		// In screen state 4 the timer counts down from 60 seconds since canvas.timerBase; after
		// 12.5 s, (60000 - 12500) / 1000 gives 47. State 2 shows 0 and every other state shows 60.
		if (canvas.screenState == 4) {
			textBuffer.append((60000L - (System
					.currentTimeMillis() - canvas.timerBase)) / 1000L);
		} else if (canvas.screenState == 2) {
			textBuffer.append(0);
		} else {
			textBuffer.append(60L);
		}
		String timerText = textBuffer.toString();
		int timerStartX = (screenWidth >> 1) - (smallFont.stringWidth(timerText) >> 1);
		// Centres the digits vertically on y = 51 and horizontally on the screen.
		int timerY = 51 - (smallFont.charHeight >> 1);
		smallFont.drawString(graphics, painter, timerStartX, timerY, timerText);
	}

	private void paintTicks(Object graphics, SpriteRenderer painter) {
		byte[] leftHistory = leftWrestler.history;
		int y = 2;
		// At most three results per side are drawn, and a 0 entry ends the list early. History
		// value 1 selects cell 2, value 2 selects cell 1, and any other nonzero value selects cell
		// 3. Entries stack downward from y = 2 with a 2-pixel gap, the left column at x = 48 and
		// the right column at x = 120.
		for (int idx = 0; idx < 3 && leftHistory[idx] != 0; idx++) {
			int srcX = (leftHistory[idx] == 1) ? 2
					: ((leftHistory[idx] == 2) ? 1 : 3);
			srcX *= ticWidth;
			painter.drawRegion(graphics, ticImage, srcX, 0, 48, y, ticWidth, ticHeight);
			y += ticHeight + 2;
		}
		byte[] rightHistory = rightWrestler.history;
		y = 2;
		for (int idx = 0; idx < 3 && rightHistory[idx] != 0; idx++) {
			int srcX = (rightHistory[idx] == 1) ? 2
					: ((rightHistory[idx] == 2) ? 1 : 3);
			srcX *= ticWidth;
			painter.drawRegion(graphics, ticImage, srcX, 0, 120, y, ticWidth, ticHeight);
			y += ticHeight + 2;
		}
	}

	public final void updateBlink() {
		// Each flag toggles at most once per call, and only after more than 250 ms since its last
		// toggle.
		if (leftBlinking && System.currentTimeMillis() - leftBlinkTime > 250L) {
			leftBlinkOn = !leftBlinkOn;
			leftBlinkTime = System.currentTimeMillis();
		}
		if (rightBlinking && System.currentTimeMillis() - rightBlinkTime > 250L) {
			rightBlinkOn = !rightBlinkOn;
			rightBlinkTime = System.currentTimeMillis();
		}
	}

	public final void setLeftHealth(byte health) {
		leftHealthBar.setValue(health);
	}

	public final void setRightHealth(byte health) {
		rightHealthBar.setValue(health);
	}

	public final void setLeftPower(byte power) {
		leftPowerMeter.setValue(power);
		// A full value of 100 starts blinking from now. A value of 0 stops blinking and leaves the
		// meter visible. Other values keep whatever blink state is current.
		if (power == 100) {
			leftBlinking = true;
			leftBlinkTime = System.currentTimeMillis();
		} else if (power == 0) {
			leftBlinking = false;
			leftBlinkOn = true;
		}
	}

	public final void setRightPower(byte power) {
		rightPowerMeter.setValue(power);
		if (power == 100) {
			rightBlinking = true;
			rightBlinkTime = System.currentTimeMillis();
		} else if (power == 0) {
			rightBlinking = false;
			rightBlinkOn = true;
		}
	}

	public final int getScoreHeight() {
		if (scoreImage == null) {
			return 0;
		}
		return scoreImage.getHeight();
	}

	public final void drawText(Graphics graphics, SpriteRenderer painter, String text,
			int x, int y, boolean centered) {
		// When centered, (x, y) is the centre of the text; a 40-pixel-wide string at x = 88 starts
		// at x = 68.
		if (centered) {
			x -= largeFont.stringWidth(text) >> 1;
			y -= largeFont.charHeight >> 1;
		}
		largeFont.drawString(graphics, painter, x, y, text);
	}

	public final void initLayout(MatchData matchData_, short screenWidth,
			short screenHeight) {
		matchData = matchData_;
		try {
			Image whiteLargeImage = Image.createImage("/tipo8xblanca.png");
			whiteLargeFont = new BitmapFont(whiteLargeImage,
					"ABCDEFGHIJKLMNOPQRSTUVWXYZ.");

			Image whiteSmallImage = Image.createImage("/tipopeqblanca.png");
			whiteSmallFont = new BitmapFont(whiteSmallImage, "1234567890.-");
		} catch (IOException ex) {

		} finally {
			// The collection request and the 50 ms pause run whether or not the font images
			// loaded.
			System.gc();
			try {
				Thread.sleep(50L);
			} catch (InterruptedException iex) {
			}
		}
		largeCharWidth = whiteLargeFont.charWidth;
		smallCharWidth = whiteSmallFont.charWidth;
		largeCharHeight = whiteLargeFont.charHeight;
		smallCharHeight = whiteSmallFont.charHeight;

		popstarWidth = whiteLargeFont.stringWidth("POPSTAR");
		// The name column is sized for the width of "POPSTAR" plus three large characters and one
		// small character for the rank. With a 56-pixel word, 8-pixel large glyphs and 6-pixel
		// small glyphs, nameStartX = 56 + 24 + 6 = 86.
		nameStartX = popstarWidth + largeCharWidth * 3 + smallCharWidth;
		availableWidth = screenWidth - nameStartX;
		headerHeight = largeCharHeight * 5;
		listHeight = screenHeight - headerHeight;
		// Rows are two large lines tall, and one row height is left for the header and one more is
		// subtracted. With a 208-pixel screen and 8-pixel glyphs, listHeight = 168 and maxRows =
		// (168 - 16) / 16 - 1 = 8.
		maxRows = (listHeight - (largeCharHeight << 1))
				/ (largeCharHeight << 1) - 1;
		// Each of the columnTextIds.length - 1 data columns takes two large characters, and the
		// width that remains is split into columnTextIds.length + 3 gap units.
		gapWidth = (availableWidth - (largeCharWidth << 1)
				* (Assets.columnTextIds.length - 1)) / (Assets.columnTextIds.length + 3);
	}

	public final void releaseLayout() {
		if (whiteLargeFont != null) {
			whiteLargeFont.release();
			whiteLargeFont = null;
		}
		if (whiteSmallFont != null) {
			whiteSmallFont.release();
			whiteSmallFont = null;
		}
		// With matchData cleared, paintStandings returns immediately until initLayout runs again.
		matchData = null;
		System.gc();
		try {
			Thread.sleep(50L);
		} catch (InterruptedException ies) {
		}
	}

	public final void paintStandings(Object graphics, SpriteRenderer painter,
			short screenWidth) {
		if (matchData == null) {
			return;
		}
		int rowY = largeCharHeight;
		byte[][] records = matchData.table;
		Fighter[] fighters = matchData.fighters;
		// Column 0's caption heads the rank-and-name column; the later captions each advance by
		// one column width of 2 characters plus 2 gaps.
		String title = textTable.get(Assets.columnTextIds[0]);
		whiteLargeFont.drawString(graphics, painter, largeCharWidth, rowY, title);
		int contentX = nameStartX + gapWidth;
		String caption;
		for (int col = 1; col < Assets.columnTextIds.length; col++) {
			caption = textTable.get(Assets.columnTextIds[col]);
			whiteLargeFont.drawString(graphics, painter, contentX, rowY, caption);
			contentX += (largeCharWidth << 1) + (gapWidth << 1);
		}
		Graphics g = (Graphics) graphics;
		// 16777215 is 0xFFFFFF, so all dividers and separators are white.
		g.setColor(16777215);

		// The vertical dividers run from the top down to half a line below the last visible row.
		int y1 = (largeCharHeight << 1) * (this.maxRows + 1)
				+ (largeCharHeight >> 1);
		int lineX;
		g.drawLine(nameStartX, 0, nameStartX, y1);
		lineX = nameStartX + (largeCharWidth << 1) + (gapWidth << 1);
		g.drawLine(lineX, 0, lineX, y1);
		lineX = nameStartX + (largeCharWidth << 2) + (gapWidth << 2);
		g.drawLine(lineX, 0, lineX, y1);
		// Draws maxRows entries starting at scrollOffset. In each record, index 0 is the fighter
		// slot, 2 the difference, and 3 the points, shown in tenths.
		int rowIdx = this.scrollOffset;
		while (rowIdx < this.scrollOffset + this.maxRows) {
			// Column 0 of a record indexes matchData.fighters, and this lookup happens before the
			// index-8 check, so the record must exist.
			Fighter fighter = fighters[records[rowIdx][0]];
			rowY += largeCharHeight << 1;
			contentX = largeCharWidth;
			// Each row's separator sits half a line above its text.
			g.drawLine(0, rowY - (largeCharHeight >> 1), screenWidth - 1, rowY
					- (largeCharHeight >> 1));
			// Records past index 8 get only a separator. Because scrollDown keeps scrollOffset +
			// maxRows at or below 9, this exit is reached only when the layout fits more than nine
			// rows.
			if (rowIdx > 8) {
				break;
			}
			textBuffer.setLength(0);
			textBuffer.append(rowIdx + 1);
			String number = textBuffer.toString();
			// The rank number uses the small font and is bottom-aligned with the large name text.
			int numberY = rowY + largeCharHeight - smallCharHeight;
			whiteSmallFont.drawString(graphics, painter, contentX, numberY, number);

			textBuffer.setLength(0);
			textBuffer.append(".");
			textBuffer.append(fighter.name);
			String nameText = textBuffer.toString();
			// The player's own wrestler is drawn with the normal font
			BitmapFont font = (fighter != leftWrestler) ? whiteLargeFont : largeFont;
			font.drawString(graphics, painter, contentX + smallCharWidth, rowY, nameText);
			// The matches value is right-aligned to the end of the first data column by
			// subtracting its width from the column's right edge.
			int matchesStartX = nameStartX + gapWidth + (largeCharWidth << 1);
			textBuffer.setLength(0);
			textBuffer.append(fighter.matchesPlayed);
			String matchesText = textBuffer.toString();
			matchesStartX -= whiteSmallFont.stringWidth(matchesText);
			whiteSmallFont.drawString(graphics, painter, matchesStartX, rowY, matchesText);
			int pointsStartX = nameStartX + gapWidth + (largeCharWidth << 1)
					+ (largeCharWidth << 1) + (gapWidth << 1);
			textBuffer.setLength(0);
			// Points are stored in tenths. A period is inserted before the last digit, and a
			// leading zero is added when nothing precedes it: 25 gives "2.5", 5 gives ".5" and
			// then "0.5", and 0 gives "0.0".
			textBuffer.append(records[rowIdx][3]);
			textBuffer.insert(textBuffer.length() - 1, '.');
			if (textBuffer.charAt(0) == '.') {
				textBuffer.insert(0, '0');
			}
			String pointsText = textBuffer.toString();
			pointsStartX -= whiteSmallFont.stringWidth(pointsText);
			whiteSmallFont.drawString(graphics, painter, pointsStartX, rowY,
					pointsText);

			// The right edge of the third data column is nameStartX + gap + 3 × (2 characters) + 2
			// × (2 gaps).
			int differenceStartX = nameStartX + gapWidth + largeCharWidth * 6
					+ (gapWidth << 2);
			textBuffer.setLength(0);
			byte difference = records[rowIdx][2];
			textBuffer.append(difference);
			String differenceText = textBuffer.toString();
			differenceStartX -= whiteSmallFont.stringWidth(differenceText);
			whiteSmallFont.drawString(graphics, painter, differenceStartX, rowY,
					differenceText);
			rowIdx++;
		}
		// The footer starts one and a half lines below the last row, under a full-width line, and
		// draws text entries 16, 19, 17 and 18 in that order, indenting all but the first by one
		// character.
		rowY += (largeCharHeight >> 1) + largeCharHeight;
		g.drawLine(0, rowY, screenWidth - 1, rowY);
		rowY += largeCharHeight;
		contentX = largeCharWidth;

		caption = textTable.get(16);
		whiteLargeFont.drawString(graphics, painter, contentX, rowY, caption);
		contentX += largeCharWidth;
		rowY += largeCharHeight + (largeCharHeight >> 1);
		caption = textTable.get(19);
		whiteLargeFont.drawString(graphics, painter, contentX, rowY, caption);
		rowY += largeCharHeight;
		caption = textTable.get(17);
		whiteLargeFont.drawString(graphics, painter, contentX, rowY, caption);
		rowY += largeCharHeight;
		caption = textTable.get(18);
		whiteLargeFont.drawString(graphics, painter, contentX, rowY, caption);
	}

	public final void scrollDown() {
		// Scrolling down is allowed only while the window's end stays within nine records; with
		// maxRows = 8, the offset can only go from 0 to 1.
		if (scrollOffset + maxRows < 9) {
			scrollOffset++;
		}
	}

	public final void scrollUp() {
		// The offset is decremented first and then clamped, so scrolling up at the top leaves it
		// at 0.
		scrollOffset--;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
	}

	public final void resetScroll() {
		scrollOffset = 0;
	}
}
