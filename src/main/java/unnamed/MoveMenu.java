/*
 * Draws the fight HUD panel and a tournament ranking table, and keeps the blink and scroll state
 * they read. The drawing calls drawPanel, drawRoster and drawHeaderTexts use state that the
 * setters put in place first: player and opponent pieces, life and power frames, blink flags
 * advanced by updateBlink, and the roster. drawRoster and any white-font drawing need setRoster
 * (or initWhiteFonts) to have loaded the white fonts and computed the table geometry. release and
 * releaseWhiteFonts undo that. Every numeric label is built in the one static scratchBuffer,
 * cleared with setLength(0) before each use.
 */
package unnamed;

import com.renrolia.games.common.nokia.Painter;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MoveMenu {
    /**
     * Iconos que muestran el nivel de vida del jugador
     */
    private TileStrip lifeBarLeft, lifeBarRight;

    /**
     * Animacion que muestra el contador del nivel de poder del jugador
     */
    private FrameStrip powerMarkerLeft, powerMarkerRight;

    /**
     * Fuente de tamaño normal
     */
    private BitmapFont bigFont;

    /**
     * Fuente para el tamaño pequeño
     */
    private BitmapFont smallFont;

    /**
     * Indica si el contador del poder debe parpadear, en funcion del nivel
     * de poder del jugador
     */
    private boolean leftBlinkOn, leftBlinkActive;
    /**
     * Time of the last toggle of leftBlinkOn, compared against 250 ms in updateBlink; leftBlinkOn
     * starts false, so the left power marker stays hidden until a toggle or setLeftPowerLevel(0)
     * turns it on.
     */
    private long leftBlinkTime;
    private boolean rightBlinkOn, rightBlinkActive;
    private long rightBlinkTime;

    /**
     * Piezas
     */
    public Piece player, opponent;

    /**
     * Marcador de movimiento.
     * Se utiliza un unico frame y se dibuja un trozo recortado
     */
    private Image markerImage;
    /**
     * The image holds three equal frames side by side, so the width is a third of the image
     * (integer division, e.g. 31 px gives 10); the height also sets the marker row height in
     * drawPanel.
     */
    private short markerFrameWidth, markerHeight;

    /**
     * Kanvas
     */
    private GameCanvas canvas;

    /**
     * Texto
     */
    private TextBundle text;

    /**
     * Avance total del torneo
     */
    private Tournament roster;

    /**
     * Fuente grande blanca
     */
    private BitmapFont whiteBigFont;

    /**
     * Fuente pequeña blanca
     */
    private BitmapFont whiteSmallFont;

    /**
     * Medidas geometricas de reuso de fuentes blancas
     */
    private int bigFontWidth, smallFontWidth;
    /**
     * Read from the white fonts in initWhiteFonts, so they hold 0 until that runs; drawPanel also
     * uses smallFontHeight to centre the timer.
     */
    private int bigFontHeight, smallFontHeight;
    /**
     * Width of the sample text "JACKO" in the white big font, used to size the name column of the
     * roster table.
     */
    private int sampleTextWidth;

    /**
     * Posiciones X e Y de referencia de la tabla
     */
    private int columnStartX, columnSpanWidth;
    /**
     * Set in setRoster: how many table rows fit below the header, and the spacing that spreads the
     * stat columns across the width to the right of the name column.
     */
    private int visibleRowCount, columnGap;
    private int headerHeight, rowAreaHeight;

    /**
     * Posicion que indica la fila superior en scroll
     */
    private byte scrollOffset;

    /**
     * Posicion vertical del final del panel
     * Se utiliza como referencia para otros recursos
     */
    public short panelEndY;

    /**
     * Buffer de caracteres para convertir a texto los valores numericos
     */
    private static StringBuffer scratchBuffer = new StringBuffer();

    /**
     * Construir el menu de accion / progreso del combate en tiempo real
     */
    public MoveMenu(Painter painter, GameCanvas canvas, TextBundle text) throws IOException {
        /**
         * Creando las tiras de vida y el contador del marcador de potencia (tanto
         * para el jugador, como para el oponente
         */
        Image barravida = Image.createImage("/barravida.png");
        // Both life strips share one image and differ only in the final flag; the right one is
        // drawn at x = width - 1 in drawPanel, and the power markers below follow the same
        // pattern.
        lifeBarLeft = new TileStrip(barravida, (byte) 11, (byte) 100, (byte) 1, painter, false);
        lifeBarRight = new TileStrip(barravida, (byte) 11, (byte) 100, (byte) 1, painter, true);
        Image marcadorpotencia = Image.createImage("/marcadorpotencia.png");
        powerMarkerLeft = new FrameStrip(marcadorpotencia, (byte) 20, (byte) 100, painter, false);
        powerMarkerRight = new FrameStrip(marcadorpotencia, (byte) 20, (byte) 100, painter, true);

        /**
         * Creando la fuente grande
         */
        Image tipo8x = Image.createImage("/tipo8x.png");
        // This font only has glyphs for capital letters and the period, which is why drawRoster
        // prefixes names with '.' rather than other punctuation.
        this.bigFont = new BitmapFont(tipo8x, "ABCDEFGHIJKLMNOPQRSTUVWXYZ.", (short) 1);

        /**
         * Fuente pequeña
         */
        Image tipopeq = Image.createImage("/tipopeq.png");
        // Digits, colon and dash cover the timer text, including a negative count's leading minus
        // sign.
        this.smallFont = new BitmapFont(tipopeq, "1234567890:-");

        /**
         * Marcador
         */
        this.markerImage = Image.createImage("/ticsmarcador2.png");
        // Source x of a frame is its index times this width, as used by drawMoveMarkers.
        this.markerFrameWidth = (short) (this.markerImage.getWidth() / 3);
        this.markerHeight = (short) this.markerImage.getHeight();

        /**
         * ATAJOS
         */
        this.canvas = canvas;
        this.text = text;
    }

    /**
     * Dibujar panel inferior
     */
    public final void drawPanel(Object buffer, Painter painter, short width) {
        /**
         * Nombres de los jugadores
         */
        this.drawPlayerNames(buffer, painter, width);

        /**
         * Dibujar tiras de vida del jugador y la maquina
         */
        short y = (short) this.bigFont.charHeight;
        // The panel is built top-down: names row of bigFont height, a white line, life strips, a
        // line, power markers, a line. For example, with char height 8 and a strip height of 5 the
        // first lines fall at y 8 and 14 and the strips start at y 9.
        Graphics g = (Graphics) buffer;
        g.setColor(0xFFFFFF);
        g.drawLine(0, y, width, y);
        y++;
        lifeBarLeft.draw(buffer, painter, (short) 0, y);
        lifeBarRight.draw(buffer, painter, (short) (width - 1), y);
        y += lifeBarLeft.height;
        g.drawLine(0, y, width, y);
        y++;

        /**
         * Dibujar marcador de potencia del jugador
         */
        if (this.leftBlinkOn) {
            powerMarkerLeft.draw(buffer, painter, (short) 0, y);
        }
        if (this.rightBlinkOn) {
            powerMarkerRight.draw(buffer, painter, (short) (width - 1), y);
        }
        y += powerMarkerLeft.height;
        g.drawLine(0, y, width, y);
        // Vertical divider at mid-width from the top to the power row's bottom splits player side
        // from opponent side.
        g.drawLine(width >> 1, 0, width >> 1, y);
        y++;

        /**
         * Marcador de movimiento del jugador y la maquina
         */
        this.drawMoveMarkers(buffer, painter, y, width);

        /**
         * Temporizador
         */
        if (canvas.timed) {
            // Centres the timer in the marker row: y plus half the marker height minus half
            // smallFontHeight, a value that only initWhiteFonts assigns.
            this.drawTimer(buffer, painter, width, y + (markerHeight >> 1) - (smallFontHeight >> 1));
        }
        y += markerHeight;
        g.drawLine(0, y, width, y);
        // One pixel below the last separator; public so other drawing can be placed under the
        // panel.
        this.panelEndY = (short) (y + 1);
    }
    private void drawPlayerNames(Object buffer, Painter painter, int width) {
        int auxX;
        // Names are centred at one quarter and three quarters of the width: with width 128 the
        // centres are 32 and 96, so a 40 px name starts at 12 and 76.
        auxX = (width >> 2) - (this.bigFont.textWidth(this.player.name) >> 1);
        this.bigFont.drawText(buffer, painter, auxX, 0, this.player.name);
        auxX = ((width >> 2) * 3) - (this.bigFont.textWidth(this.opponent.name) >> 1);
        this.bigFont.drawText(buffer, painter, auxX, 0, this.opponent.name);
    }
    /**
     * Shows seconds left from 60000 ms since canvas.pausedTime when screenState is 4, 0 when it is
     * 2, and 60 otherwise; e.g. 15500 ms elapsed gives 44500 / 1000 = 44. Nothing clamps it, so
     * past 60 s the text turns negative.
     */
    private void drawTimer(Object buffer, Painter painter, short width, int y) {
        MoveMenu.scratchBuffer.setLength(0);
        if (this.canvas.screenState == 4) {
            MoveMenu.scratchBuffer.append((60000 - (System.currentTimeMillis() - this.canvas.pausedTime)) / 1000);
        } else if (this.canvas.screenState == 2) {
            MoveMenu.scratchBuffer.append(0);
        } else {
            MoveMenu.scratchBuffer.append(60);
        }
        String auxStr = MoveMenu.scratchBuffer.toString();
        this.smallFont.drawText(buffer, painter, (width >> 1) - (this.smallFont.textWidth(auxStr) >> 1), y, auxStr);
    }
    /**
     * Player markers run left to right from x 0; opponent markers run right to left starting one
     * frame in from the right edge.
     */
    private void drawMoveMarkers(Object buffer, Painter painter, int auxY, int width) {
        int auxX = 0;

        /**
         * Movimiento del jugador
         */
        byte[] history = this.player.history;
        int i, auxByte;
        // Stops at the first 0 entry or after three, so history needs three entries unless a 0
        // comes earlier; code 1 picks frame 1, code 2 frame 0, and any other nonzero code frame 2.
        for (i = 0; i < 3 && history[i] != 0; i++) {
            auxByte = (history[i] == 1 ? 1 : (history[i] == 2 ? 0 : 2)) * this.markerFrameWidth;
            Painter.drawClipped(buffer, this.markerImage, auxByte, 0, auxX, auxY, this.markerFrameWidth, this.markerHeight);
            auxX += this.markerFrameWidth;
        }

        /**
         * Movimientos del oponente
         */
        auxX = width - this.markerFrameWidth;
        history = this.opponent.history;
        for (i = 0; i < 3 && history[i] != 0; i++) {
            auxByte = (history[i] == 1 ? 1 : (history[i] == 2 ? 0 : 2)) * this.markerFrameWidth;
            Painter.drawClipped(buffer, this.markerImage, auxByte, 0, auxX, auxY, this.markerFrameWidth, this.markerHeight);
            auxX -= this.markerFrameWidth;
        }
    }
    /**
     * Needs calling every frame; each active side toggles its flag once more than 250 ms have
     * passed, so a full on-off cycle takes at least 500 ms.
     */
    public final void updateBlink() {
        /**
         * Pestañar contador de potencia
         */
        if (this.leftBlinkActive && System.currentTimeMillis() - this.leftBlinkTime > 250) {
            this.leftBlinkOn = !this.leftBlinkOn;
            this.leftBlinkTime = System.currentTimeMillis();
        }
        if (this.rightBlinkActive && System.currentTimeMillis() - this.rightBlinkTime > 250) {
            this.rightBlinkOn = !this.rightBlinkOn;
            this.rightBlinkTime = System.currentTimeMillis();
        }
    }
    /**
     * Passes the level straight to the strip as its frame; the right-side setter below does the
     * same.
     */
    public final void setLeftLifeLevel(byte lifeLevel) {
        lifeBarLeft.setFrame(lifeLevel);
    }
    public final void setRightLifeLevel(byte lifeLevel) {
        lifeBarRight.setFrame(lifeLevel);
    }
    /**
     * Level 100 starts blinking and restarts its clock, level 0 stops it and forces the marker
     * visible; any other level leaves the blink state as it was, so a marker that reached 100
     * keeps flashing until 0 is set.
     */
    public final void setLeftPowerLevel(byte powerLevel) {
        powerMarkerLeft.setFrame(powerLevel);
        if (powerLevel == 100) {
            this.leftBlinkActive = true;
            this.leftBlinkTime = System.currentTimeMillis();
        } else if (powerLevel == 0) {
            this.leftBlinkActive = false;
            this.leftBlinkOn = true;
        }
    }
    public final void setRightPowerLevel(byte powerLevel) {
        powerMarkerRight.setFrame(powerLevel);
        if (powerLevel == 100) {
            this.rightBlinkActive = true;
            this.rightBlinkTime = System.currentTimeMillis();
        } else if (powerLevel == 0) {
            this.rightBlinkActive = false;
            this.rightBlinkOn = true;
        }
    }
    /**
     * Centring always measures with bigFont, even when the white font draws; passing false selects
     * whiteBigFont, which must already be loaded.
     */
    public final void drawText(Graphics graphics, Painter painter, String text, int x, int y, boolean centered, boolean bigFont) {
        if (centered) {
            x -= this.bigFont.textWidth(text) >> 1;
            y -= this.bigFont.charHeight >> 1;
        }
        (bigFont ? this.bigFont : this.whiteBigFont).drawText(graphics, painter, x, y, text);
    }
    /**
     * Loads the white fonts and derives the roster table geometry; a load IOException is dropped,
     * and the gc call plus 50 ms sleep run either way.
     */
    public final void initWhiteFonts(short screenWidth, short screenHeight) {
        /**
         * Creando las fuentes blancas
         */
        try {
            Image tipo8xblanca = Image.createImage("/tipo8xblanca.png");
            this.whiteBigFont = new BitmapFont(tipo8xblanca, "ABCDEFGHIJKLMNOPQRSTUVWXYZ.", (short) 1);
            Image tipopeqblanca = Image.createImage("/tipopeqblanca.png");
            this.whiteSmallFont = new BitmapFont(tipopeqblanca, "1234567890.-", (short) 1);
        } catch (IOException ex) {
        } finally {
            System.gc();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex2) {
            }
        }
        this.bigFontWidth = this.whiteBigFont.charWidth;
        this.smallFontWidth = this.whiteSmallFont.charWidth;
        this.bigFontHeight = this.whiteBigFont.charHeight;
        this.smallFontHeight = this.whiteSmallFont.charHeight;
        this.sampleTextWidth = this.whiteBigFont.textWidth("JACKO");
        // The name column fits the sample text plus three big and one small character: with widths
        // 40, 8 and 6 that is 40 + 24 + 6 = 70, leaving 106 of a 176 px screen for the stat
        // columns.
        this.columnStartX = this.sampleTextWidth + this.bigFontWidth * 3 + this.smallFontWidth;
        this.columnSpanWidth = screenWidth - this.columnStartX;
        this.headerHeight = this.bigFontHeight * 5;
        this.rowAreaHeight = screenHeight - this.headerHeight;
    }
    public final void setRoster(Tournament bundle, short screenWidth, short screenHeight) {
        this.roster = bundle;

        /**
         * Inicializar objetos necesarios
         */
        this.initWhiteFonts(screenWidth, screenHeight);

        /**
         * Calcular las filas visibles de la tabla
         */
        this.visibleRowCount = (this.rowAreaHeight - (this.bigFontHeight << 1)) / (this.bigFontHeight << 1);
        // Rows are two big-char heights tall, with one row reserved: height 208 and char height 8
        // give rowAreaHeight 168 and (168 - 16) / 16 = 9 rows. The gap shares what the
        // two-char-wide columns leave: with 4 text ids, (106 - 48) / 7 = 8.
        this.columnGap = (this.columnSpanWidth - ((this.bigFontWidth << 1) * (GameData.textIds.length - 1))) / (GameData.textIds.length + 3);
    }
    /**
     * The null checks make a second call do nothing; after this, drawRoster and white-font drawing
     * need initWhiteFonts again.
     */
    public final void releaseWhiteFonts() {
        if (this.whiteBigFont != null) {
            this.whiteBigFont.dispose();
            this.whiteBigFont = null;
        }
        if (this.whiteSmallFont != null) {
            this.whiteSmallFont.dispose();
            this.whiteSmallFont = null;
        }
    }
    /**
     * Dropping the roster makes drawRoster draw nothing until setRoster is called again.
     */
    public final void release() {
        this.releaseWhiteFonts();
        this.roster = null;
        System.gc();
        try {
            Thread.sleep(50);
        } catch (InterruptedException ex) {
        }
    }
    public final void drawRoster(Object buffer, Painter painter, short screenWidth) {
        if (this.roster != null) {
            int auxX = this.bigFontWidth;
            int auxY = this.bigFontHeight;
            byte[][] scores = this.roster.scores;
            Piece[] pieces = this.roster.pieces;

            /**
             * Cabeceras de la tabla
             */
            int i;
            // The first header sits over the name column; the rest step right by two big chars
            // plus two gaps, the same step the separators and stat columns use.
            this.whiteBigFont.drawText(buffer, painter, auxX, auxY, this.text.getString(GameData.textIds[0]));
            auxX = this.columnStartX + this.columnGap;
            for (i = 1; i < GameData.textIds.length; i++) {
                this.whiteBigFont.drawText(buffer, painter, auxX, auxY, this.text.getString(GameData.textIds[i]));
                auxX += (this.bigFontWidth << 1) + (this.columnGap << 1);
            }

            /**
             * Separadores verticales
             */
            Graphics g = (Graphics) buffer;
            g.setColor(0xFFFFFF);
            // Separators sit at columnStartX plus 0, 1 and 2 steps of (2 big chars + 2 gaps) and
            // reach down to (visibleRowCount + 1) double rows plus half a char height.
            g.drawLine(this.columnStartX, 0, this.columnStartX, (this.bigFontHeight << 1) * (this.visibleRowCount + 1) + (this.bigFontHeight >> 1));
            auxX = this.columnStartX + (this.bigFontWidth << 1) + (this.columnGap << 1);
            g.drawLine(auxX, 0, auxX, (this.bigFontHeight << 1) * (this.visibleRowCount + 1) + (this.bigFontHeight >> 1));
            auxX = this.columnStartX + (this.bigFontWidth << 2) + (this.columnGap << 2);
            g.drawLine(auxX, 0, auxX, (this.bigFontHeight << 1) * (this.visibleRowCount + 1) + (this.bigFontHeight >> 1));

            /**
             * Filas
             */
            Piece piece;
            // Rows start at scrollOffset; scores[i][0] indexes pieces and is read before the i > 4
            // test, so scores needs a row for each index reached. The separator half a char above
            // each row is drawn before the break, so a sixth row gets a line but no text.
            for (i = this.scrollOffset; i < this.scrollOffset + this.visibleRowCount; i++) {
                piece = pieces[scores[i][0]];
                auxX = this.bigFontWidth;

                /**
                 * Numero
                 */
                auxY += this.bigFontHeight << 1;
                g.drawLine(0, auxY - (this.bigFontHeight >> 1), screenWidth - 1, auxY - (this.bigFontHeight >> 1));
                if (i > 4) {
                    break;
                }
                // The rank is i + 1, bottom-aligned with the big-font name by offsetting char
                // height minus small char height.
                MoveMenu.scratchBuffer.setLength(0);
                MoveMenu.scratchBuffer.append(i + 1);
                this.whiteSmallFont.drawText(buffer, painter, auxX, auxY + this.bigFontHeight - this.smallFontHeight, MoveMenu.scratchBuffer.toString());

                /**
                 * Nombre
                 */
                MoveMenu.scratchBuffer.setLength(0);
                // The player's own row uses bigFont while every other row uses the white font,
                // which marks the player's place in the ranking.
                MoveMenu.scratchBuffer.append(".");
                MoveMenu.scratchBuffer.append(piece.name);
                ((piece != this.player) ? this.whiteBigFont : this.bigFont).drawText(buffer, painter, auxX + this.smallFontWidth, auxY, MoveMenu.scratchBuffer.toString());

                /**
                 * Primera columna
                 */
                auxX = this.columnStartX + this.columnGap + (this.bigFontWidth << 1);
                int auxX2;
                MoveMenu.scratchBuffer.setLength(0);
                MoveMenu.scratchBuffer.append(piece.bounces);
                String auxStr = MoveMenu.scratchBuffer.toString();
                auxX2 = auxX - this.whiteSmallFont.textWidth(auxStr);
                this.whiteSmallFont.drawText(buffer, painter, auxX2, auxY, auxStr);

                /**
                 * Segunda columna (con un decimal)
                 */
                auxX = this.columnStartX + this.columnGap + (this.bigFontWidth << 2) + (this.columnGap << 1);
                MoveMenu.scratchBuffer.setLength(0);
                MoveMenu.scratchBuffer.append(scores[i][3]);
                // Shows scores[i][3] with one decimal by putting '.' before the last digit: 57
                // gives "5.7", 7 gives ".7" and then "0.7", and 0 gives "0.0".
                MoveMenu.scratchBuffer.insert(MoveMenu.scratchBuffer.length() - 1, '.');
                if (MoveMenu.scratchBuffer.charAt(0) == '.') {
                    MoveMenu.scratchBuffer.insert(0, '0');
                }
                auxStr = MoveMenu.scratchBuffer.toString();
                auxX2 = auxX - this.whiteSmallFont.textWidth(auxStr);
                this.whiteSmallFont.drawText(buffer, painter, auxX2, auxY, auxStr);

                /**
                 * Tercera columna
                 */
                auxX = this.columnStartX + this.columnGap + (this.bigFontWidth * 6) + (this.columnGap << 2);
                MoveMenu.scratchBuffer.setLength(0);
                // The third column shows scores[i][2], while the second shows scores[i][3].
                byte auxByte = scores[i][2];
                MoveMenu.scratchBuffer.append(auxByte);
                auxStr = MoveMenu.scratchBuffer.toString();
                auxX2 = auxX - this.whiteSmallFont.textWidth(auxStr);
                this.whiteSmallFont.drawText(buffer, painter, auxX2, auxY, auxStr);
            }

            /**
             * Pie de la tabla
             */
            auxY += (this.bigFontHeight >> 1) + this.bigFontHeight;
            g.drawLine(0, auxY, screenWidth - 1, auxY);
            auxY += this.bigFontHeight;
            auxX = this.bigFontWidth;
            this.whiteBigFont.drawText(buffer, painter, auxX, auxY, this.text.getString(16));
            auxY += this.bigFontHeight + (this.bigFontHeight >> 1);
            auxX += this.bigFontWidth;
            this.whiteBigFont.drawText(buffer, painter, auxX, auxY, this.text.getString(19));
            auxY += this.bigFontHeight;
            this.whiteBigFont.drawText(buffer, painter, auxX, auxY, this.text.getString(17));
            auxY += this.bigFontHeight;
            this.whiteBigFont.drawText(buffer, painter, auxX, auxY, this.text.getString(18));
        }
    }
    /**
     * Scrolls only while the window ends before index 5, so with five or more visible rows the
     * table never scrolls.
     */
    public final void scrollDown() {
        if (this.scrollOffset + this.visibleRowCount < 5) {
            this.scrollOffset++;
        }
    }
    /**
     * scrollOffset is a byte; decrementing then clamping keeps it at 0 or above.
     */
    public final void scrollUp() {
        this.scrollOffset--;
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }
    }
    public final void resetScroll() {
        this.scrollOffset = 0;
    }
    /**
     * Centres three lines on the popup: the block is five line heights tall, so with popupCY 100
     * and height 8 the lines start at y 80, 96 and 112, each centred on popupCX. The last line
     * uses whiteBigFont, which must be loaded.
     */
    public final void drawHeaderTexts(Graphics graphics, Painter painter, int popupCX, int popupCY) {
        short lineHeight = this.bigFont.charHeight;
        int rowTop = popupCY - (lineHeight * 5) / 2;

        String headerText = this.text.getString(75);
        int rowX = popupCX - this.bigFont.textWidth(headerText) / 2;
        this.bigFont.drawText(graphics, painter, rowX, rowTop, headerText);

        rowTop += 2 * lineHeight;
        headerText = this.text.getString(6);
        rowX = popupCX - this.bigFont.textWidth(headerText) / 2;
        this.bigFont.drawText(graphics, painter, rowX, rowTop, headerText);

        rowTop += 2 * lineHeight;
        headerText = this.text.getString(76);
        rowX = popupCX - this.bigFont.textWidth(headerText) / 2;
        this.whiteBigFont.drawText(graphics, painter, rowX, rowTop, headerText);
    }
}
