/*
 * Runs the whole game on one canvas. The constructor loads three helper classes named in a
 * resource file, plus the text table and fonts. A game thread runs run, which animates screen
 * transitions, repaints about every 66 ms, takes one queued key event per pass and advances
 * fights, credits scrolling and the hint player. keyPressed and keyReleased queue input,
 * processKeyState sends it to a handler for the current screen, and confirmChoice picks the next
 * screen and starts a closing transition with changeState. run then calls setState, which frees
 * what the old screen held and prepares the new one, usually opening it with another transition.
 * Pausing goes to title screen 12, and setPaused(false) restores the saved screen, moving the
 * timers forward by the time spent paused.
 */
package unnamed;

import com.renrolia.games.wrestling.WrestlingMIDlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Extends GameCanvas for painting and key callbacks, and its Runnable body is the game loop, which
 * only runs once the thread from startThread has been started.
 */
public final class WrestlingCanvas extends GameCanvas implements Runnable {

 /**
  * Scratch buffer shared by the whole class: the constructor collects class names in it,
  * drawWrappedText collects each word in it, and the match screens build labels in it. Each user
  * clears it first, so no text is carried from one call to the next.
  */
 private static StringBuffer textBuilder = new StringBuffer();
 /**
  * Holds the line drawWrappedText is building until that line is drawn or measured.
  */
 private static StringBuffer lineBuilder = new StringBuffer();

 /**
  * player1 is driven by keypad input in processKeyState, while player2 is handed to opponentAi and
  * to the HUD as the right-hand wrestler.
  */
 private Fighter player1; 
 private Fighter player2; 
  
 /**
  * Arena bitmap chosen by arenaIndex; loadArenaImage sets arenaWidth and arenaHeight from it and
  * places the ring on screen from them.
  */
 private Image arenaImage; 
 private short arenaHeight; 
 private short arenaWidth; 
 /**
  * Index into Assets.arenaImagePaths, set by the arena menu or by the OpponentPicker after a won
  * bout; entering the mode menu or the unpaused title resets it to 0.
  */
 private byte arenaIndex; 
  
 private SpriteRenderer painter; // Painter base class instance for graphics operations.
 
 public Thread thread; // The main game thread.
 private boolean stopRequested; // flag to request that the game thread stop/shutdown.
 private long lastFrameTime; // system timestamp (ms) of the last rendered frame (used for FPS limiting).
 private KeyQueue keyQueue; // queue used to push/poll key events as bytes (key code and type).
 /**
  * Gets both wrestlers and the ring bounds on each fight tick; drawWrestlers reads its haloEffect
  * and specialEffect sprites and its two frame counters.
  */
 private MoveController moveController; 
 /**
  * Time and key code of a first press still waiting for a partner; a second press of the same key
  * within 250 ms counts as a double tap.
  */
 private long keyDownTime; 
 private int keyDownCode; 
  
 /**
  * AI for the right-hand wrestler, updated once per loop pass on fight screen 4 and given the
  * current difficulty when a new game starts from the title.
  */
 private PlayerSlot opponentAi;

    /**
     * Screen selector read by paint, run and processKeyState; it is only assigned inside setState.
     */
    public byte screenState;
    /**
     * Screen to return to on resume; setPaused stores it together with the timer flag and
     * difficulty.
     */
    private byte savedScreenState;

    /**
     * Round number shown on screen 1; enterMatch zeroes it and startNewMatch increments it, so the
     * first round shows 1.
     */
    private int matchCount;
    /**
     * Bout outcome: 0 while undecided, otherwise the 1 (player1), 2 (player2) or 3 returned by
     * computeOutcome.
     */
    private byte roundState;
    /**
     * Result of the last round from checkMatchEnd: 1 when player1 won, 2 when player2 won, 3 when
     * time ran out; setState(2) plays the win tune only for 1.
     */
    private byte pendingResult;
    private MIDlet midlet;

    /**
     * Start of the timed round; checkMatchEnd ends the round 60000 ms after it, and setPaused
     * moves it forward by the paused time.
     */
    public long timerBase;

    public boolean timerEnabled;
    private boolean savedTimerEnabled;

    public boolean musicEnabled;

    /**
     * Mode chosen on menu 0: 0 for the first item, 2 for the second and 1 for the third.
     * confirmChoice, enterMatch and computeOutcome all branch on it.
     */
    private byte matchType;
    private HapticDevice device;
    private StateCodec sound;
    private MatchHud hud;

    private OpponentPicker opponentPicker;
    private byte selectedOpponent;
    private MatchData tournament;

    /**
     * Handles returned by sound.load; they are only reloaded while music is enabled.
     */
    private byte introSound;
    private byte winSound;
    private byte loseSound;
    private byte gameOverSound;
    private byte hitSound;
    private byte melodySound;
    private Image titleImage;
    private Image menuPanel;
    private byte menuCursor;
    /**
     * Title-menu item restored when the title is shown again, e.g. on return from options, credits
     * or hints.
     */
    private byte savedMenuCursor;

    private Image backgroundImage;
    /**
     * Nine portraits for the 3x3 grid plus, at index 9, a selector sheet whose cells are one
     * portrait width wide.
     */
    private Image[] portraitImages;
    /**
     * Grid position stored as column*3 + row; the values 0..8 are also the Fighter type passed to
     * Fighter.create.
     */
    private byte gridCursor;
    private boolean paused;
    private long pauseStartTime;
    private TextTable textTable;
    /**
     * Vertical shift of the credits text, kept between 0 and the negative bound computed in run.
     */
    private short scrollOffset;
    private long lastTick;
    private boolean scrollUpHeld;
    private boolean scrollDownHeld;
    private byte scrollStep;
    private long scrollInterval;
    /**
     * Per-line y positions from layoutLines; the extra last entry holds the height of the whole
     * text.
     */
    private short[] lineOffsets;
    private Font smallFont;
    private Font mediumFont;
    private Font highlightFont;
    /**
     * Hint player state shared by updateHint and drawHints: hintIndex -1 means the intro text,
     * hintLine counts lines from the hint's first line, revealedChars is how many characters of
     * that line are shown, and hintComplete marks a fully shown line.
     */
    private byte hintIndex;
    private boolean hintVisible;
    private short revealedChars;
    private short hintLine;
    private boolean hintComplete;
    public boolean vibrationEnabled;
    /**
     * Difficulty 0..2, cycled on the options screen and saved across a pause.
     */
    public byte difficulty;
    private byte savedDifficulty;
    private Image renroliaLogo;
    private long logoStartTime;
    private Image cupImage;
    /**
     * Screen to enter when the running transition ends; -1 means none.
     */
    private byte pendingState;
    private byte transitionPhase; // current phase of screen transition animation.
    private long transitionStart; // timestamp when the current transition phase started.
    private long transitionTick; // per-step tick timer used during transitions.
    private short transitionStepX; // horizontal step size used during transition clip animation.
    private short transitionStepY; // vertical step size used during transition clip animation.
    /**
     * Clip rectangle that run grows or shrinks during a transition and that paint applies.
     */
    private short clipX; 
    private short clipY; 
    private short clipWidth; 
    private short clipHeight; 
    private ArrowSprite optionArrows; 
    private boolean rightHeld; 
    private boolean leftHeld; 
    private short screenWidth; 
    private short screenHeight; 
    /**
     * Top-left corner of the arena on screen: horizontally centred and aligned to the bottom edge.
     */
    private short ringX; 
    private short ringY; 
    private ArrowSprite backArrow; 
    private boolean backHeld; 
    /**
     * Mode-menu switches: when set, the second item goes through confirm screen 18 and the third
     * through 19 instead of straight on.
     */
    private boolean secondBonusUnlocked; 
    private boolean firstBonusUnlocked; 
    /**
     * Set by run once screen 2 is up; confirmChoice ignores the confirm key on screen 2 until
     * then, and startNewMatch clears it.
     */
    private boolean resultShown; 

 /**
  * Builds the helpers and resources the game keeps for its lifetime. Any failure, checked or
  * unchecked, leaves through rethrow unchanged.
  */
 public WrestlingCanvas(boolean isFullScreen, MIDlet midlet) {
  super(isFullScreen);
  
  try {
   setFullScreenMode(true);
   // The resource is read byte by byte: LF ends a line, CR is skipped and every other byte becomes
   // a char. Three lines are stored, naming in order the renderer, haptic device and sound codec
   // classes. A fourth line overflows the array, and a last line with no LF is not stored.
   InputStream classStream = getClass().getResourceAsStream("/classnames.properties");
   int state = 0;
   String[] classNames = new String[3];
   while (true) {
    textBuilder.setLength(0);
    int readData;
    while ((readData = classStream.read()) != -1) {
     if (readData == 10 || readData == 13) {
      if (readData != 13) {
       classNames[state++] = textBuilder.toString();
       break;
      }
      continue;
     }
     textBuilder.append((char) readData);
    }
    // The outer loop restarts with an empty buffer after each stored line and ends only at the end
    // of the stream.
    if (readData == -1) { break; }
   }
   classStream.close();
   
   // Inicialización principal del objeto Canvas.
   // Se inicializan los controladores de teclado, entrada rápida ("key down"),
   // referencia al MIDlet principal y otros estados de juego global.
   this.keyQueue = new KeyQueue((short) 5);
   this.keyDownTime = 0;
   this.midlet = midlet;
   this.arenaIndex = 0;
   
   // Se instancian los helpers del sistema que deben existir
   // por todo el ciclo de vida del juego: painter, sonido y controlador de dispositivo.
   this.painter = (SpriteRenderer) (Class.forName(classNames[0])).newInstance();
   this.device = (HapticDevice) (Class.forName(classNames[1])).newInstance();
   this.device.init(midlet);
   this.sound = (StateCodec) (Class.forName(classNames[2])).newInstance();
   this.sound.setChannelCount((byte) 5); // Se fija la cantidad de canales de sonido.
   
   this.opponentAi = new PlayerSlot();

   // Starts on the logo screen, which run leaves for the title after 2000 ms. screenState is still
   // 0 at this point, so setState first runs its menu-exit cleanup.
   this.setState((byte) 16);
   
   // Parámetros de estado general del juego (no pausado al inicio).
   this.paused = false;
   this.savedMenuCursor = 0;
   
   this.vibrationEnabled = false;

   this.textTable = new TextTable();
   InputStream mainTextStream = getClass().getResourceAsStream("/textos.txt");
   InputStream encodingStream = getClass().getResourceAsStream("/unicode.txt");
   // A failed load makes the constructor throw; the streams are only closed after a successful
   // load, and errors while closing are ignored.
   if (!this.textTable.load(mainTextStream, encodingStream, 200, 129)) {
    throw new Exception();
   }
   try {
    mainTextStream.close();
    encodingStream.close();
   } catch (Exception closeException) {
    
   }

   this.hud = new MatchHud(this.painter, this, this.textTable);

   this.moveController = new MoveController(this.device, this.sound, this.hitSound, this.hud, this);
   
   this.difficulty = 1;
   
   // The back-arrow sprite uses one image and one frame; if the image cannot be loaded, the error
   // is swallowed here.
   try {
    Image[] arrowImages = new Image[1];
    arrowImages[0] = Image.createImage("/flechitavolver.png");
    short[][] arrowCells = new short[1][2];
    arrowCells[0][0] = 2;
    arrowCells[0][1] = 1;
    byte[] arrowFrameCounts = new byte[1];
    arrowFrameCounts[0] = 1;
    this.backArrow = new ArrowSprite(arrowImages, arrowCells, arrowFrameCounts);
    this.backArrow.addFrame((short) 0, (short) 0, (short) 0, (short) 2, (byte) 0);
   } catch (Exception arrowException) {
    
   }

   // Small plain for credits and labels, medium italic for hints, small underlined for the
   // highlighted credit lines.
   this.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   this.mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
   this.highlightFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
  } catch (Throwable thrown) {
   // rethrow lets checked exceptions leave a constructor that declares none.
   throw rethrow(thrown);
  }
 }

 public final void paint(Graphics g) {
  // Once a stop is requested, paint draws nothing, not even the black background.
  if (this.stopRequested) { return; }
  
  // Se limpia el fondo a negro antes de cualquier pintura.
  g.setColor(0);
  g.fillRect(0, 0, getWidth(), getHeight());
  // During a transition (phase 0 or 1) drawing is limited to the animated clip; once the clip has
  // no width or height left, the screen stays black for that frame.
  if (this.transitionPhase != 2) {
   if (this.clipWidth >= 1 && this.clipHeight >= 1) {
    g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
    g.clipRect(0, 0, this.screenWidth, this.screenHeight);
   } else {
    g.setClip(0, 0, this.screenWidth, this.screenHeight);
    g.clipRect(0, 0, this.screenWidth, this.screenHeight);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    return;
   }
  }
  switch (this.screenState) {
  case 0:
   drawButtonList(g, (byte) 3, Assets.modeMenu, true);
   break;
  case 1:
  case 2:
  case 3:
  case 4:
  case 9:
   drawGameScreen(g);
   break;
  case 5:
  case 6:
   drawWrestlerGrid(g);
   break;
  case 7:
   // Option rows shown: 4 normally, 2 without sound (the vibration row is hidden too), 3 without
   // the haptic device. processKeyState uses the same count.
   int count = 4;
   if (!this.sound.isAvailable()) {
    count = 2;
   } else if (!this.device.isAvailable()) {
    count = 3;
   }
   drawButtonList(g, (byte) count, Assets.settingsMenu, true);
   break;
  case 13:
   drawCredits(g, 21, 42, false);
   break;
  case 15:
   if (this.cupImage != null) {
    painter.drawRegion(g, this.cupImage, 0, 0, 0, 0, this.cupImage.getWidth(), this.cupImage.getHeight());
   }
   break;
  case 11:
   hud.paintStandings(g, painter, screenWidth);
   break;
  case 12:
   drawTitleScreen(g, Assets.titleMenu, true);
   break;
  case 14:
   drawHints(g, true);
   break;
  case 16:
   // The logo screen measures the drawable area. A clip larger than 176x220 is capped, and a zero
   // size also falls back to the cap. One sixteenth of each side becomes the transition step, e.g.
   // 11 and 13 pixels on a 176x220 screen.
   this.screenWidth = (short) g.getClipWidth();
   this.screenHeight = (short) g.getClipHeight();
   if (176 < this.screenWidth || this.screenWidth == 0) {
    this.screenWidth = 176;
   }
   if (220 < this.screenHeight || this.screenHeight == 0) {
    this.screenHeight = 220;
   }
   this.transitionStepX = (short) (this.screenWidth / 16L);
   this.transitionStepY = (short) (this.screenHeight / 16L);

   if (this.renroliaLogo != null) {
    painter.drawRegion(g, this.renroliaLogo, 0, 0, 0, 0, this.renroliaLogo.getWidth(), this.renroliaLogo.getHeight());
   }
   break;
  case 17:
   drawButtonList(g, (byte) 3, Assets.arenaMenu, true);
   break;
  case 18:
  case 19:
   drawButtonList(g, (byte) 2, Assets.confirmMenu, true);
   break;
  }
  // The back arrow is drawn on every screen except the logo and the title, using frame 1 while the
  // back key is held.
  if (this.screenState != 16 && this.screenState != 12) {
   short iconHeight = this.backArrow.getHeight((short) 0);
   int frameIndex = this.backHeld ? 1 : 0;
   this.backArrow.draw(g, painter, (short) 3, (short) (this.screenHeight - iconHeight - 3), (short) 0, (short) 0, (short) frameIndex, (byte) 0);
  }
  // The clip is reset so drawing outside paint starts from the full screen.
  g.setClip(0, 0, this.screenWidth, this.screenHeight);
  g.clipRect(0, 0, this.screenWidth, this.screenHeight);
 }

 /**
  * Draws the credits text between lines lineStart and lineEnd, shifted by scrollOffset. It needs
  * lineOffsets from layoutLines for the same range.
  */
 private void drawCredits(Graphics g, int lineStart, int lineEnd, boolean centered) {
  Font oldFont = g.getFont();
  g.setFont(this.smallFont);
  int fontHeight = this.smallFont.getHeight();
  int currentY = this.scrollOffset;
  // When no transition runs, a double frame is drawn one font height inside the screen, blue
  // (0x0000FF) outside and white inside, and the text is clipped to its interior.
  if (this.transitionPhase == 2) {
   g.setColor(255);
   g.drawRect(fontHeight - 3, fontHeight - 3, this.screenWidth - 2 * fontHeight + 6, this.screenHeight - 2 * fontHeight + 6);
   g.setColor(0xffffff);
   g.drawRect(fontHeight - 2, fontHeight - 2, this.screenWidth - 2 * fontHeight + 4, this.screenHeight - 2 * fontHeight + 4);
   g.setClip(fontHeight, fontHeight, this.screenWidth - 2 * fontHeight, this.screenHeight - 2 * fontHeight);
   g.clipRect(0, 0, this.screenWidth, this.screenHeight);
  }
  for (int lineIndex = lineStart; lineIndex < lineEnd + 1; ++lineIndex) {
   Graphics lineGraphics = null;
   // lineOffsets[k+1] is where the next line starts, and lines are drawn one font height below their
   // offset. A line that ends above the top margin is only measured, with a null Graphics, so y
   // still advances.
   if (this.lineOffsets[lineIndex - lineStart + 1] + this.scrollOffset > 0) {
    lineGraphics = g;
   }
   Font lineFont = this.smallFont;
   if (lineIndex == 30 || lineIndex == 34) {
    lineFont = this.highlightFont;
   }
   int textColor = 0xffffff;
   if (lineIndex == 21 || lineIndex == 23 || lineIndex == 29) {
    textColor = 255;
   }
   // x, width and font match layoutLines, so the stored offsets fit the drawn lines.
   currentY = drawWrappedText(lineGraphics, textTable.get(lineIndex), fontHeight + fontHeight / 2, currentY, this.screenWidth - fontHeight * 3, lineFont, textColor, centered);
   // Drawing stops once a line ends below the bottom edge of the frame.
   if (currentY > this.screenHeight - 2 * fontHeight) {
    break;
   }
  }
  if (this.transitionPhase == 2) {
   g.setClip(0, 0, this.screenWidth, this.screenHeight);
   g.clipRect(0, 0, this.screenWidth, this.screenHeight);
  }
  g.setFont(oldFont);
 }

    private void drawHints(Graphics g, boolean centered) {
  int fontSize = this.mediumFont.getHeight();
  // Hint text starts two fifths of the way down, e.g. at y 88 on a 220-high screen.
  int startY = (2 * this.screenHeight) / 5;
  if (this.transitionPhase == 2) {
   g.setColor(255);
   g.drawRect(fontSize - 3, fontSize - 3, this.screenWidth - 2 * fontSize + 6, this.screenHeight - 2 * fontSize + 6);
   g.setColor(0xffffff);
   g.drawRect(fontSize - 2, fontSize - 2, this.screenWidth - 2 * fontSize + 4, this.screenHeight - 2 * fontSize + 4);
   g.setClip(fontSize, fontSize, this.screenWidth - 2 * fontSize, this.screenHeight - 2 * fontSize);
   g.clipRect(0, 0, this.screenWidth, this.screenHeight);
  }
  if (this.hintVisible) {
    short hintTextId;
    // Before the first hint, text 43 is shown alone. Otherwise the hint's heading from hintTable
    // column 0 is drawn, followed below it by the first revealedChars characters of the current
    // line, whose text id is column 1 plus hintLine.
    if (this.hintIndex == -1) {
        hintTextId = 43;
    } else {
        hintTextId = Assets.hintTable[this.hintIndex][0];
    }
    int nextStart = drawWrappedText(g, this.textTable.get(hintTextId), fontSize + fontSize / 2, startY, this.screenWidth - fontSize * 3, this.mediumFont, 255, centered);

    if (this.hintIndex > -1) {
        short baseLine = Assets.hintTable[this.hintIndex][1];
        if (this.revealedChars > 0) {
            String partialText = this.textTable.get(baseLine + this.hintLine).substring(0, this.revealedChars);
            drawWrappedText(g, partialText, fontSize + fontSize / 2, nextStart, this.screenWidth - fontSize * 3, this.mediumFont, 0xffffff, centered);
        }
    }
}
  if (this.transitionPhase == 2) {
   g.setClip(0, 0, this.screenWidth, this.screenHeight);
   g.clipRect(0, 0, this.screenWidth, this.screenHeight);
  }
 }

 private void layoutLines(int startLine, int endLine) {
  // scrollOffset is reset first, so the offsets start at the top of the text.
  this.scrollOffset = 0;
  int lineHeight = smallFont.getHeight();
  int yPos = this.scrollOffset;
  lineOffsets = new short[endLine - startLine + 2];
  for (int j = 0; j < endLine - startLine + 1; j++) {
   lineOffsets[j] = (short) yPos;
   // Measuring passes a null Graphics and uses the same x, width and font as drawCredits, so the
   // heights match what is drawn.
   yPos = drawWrappedText(null, textTable.get(j + startLine), lineHeight + lineHeight / 2, yPos, screenWidth - lineHeight * 3, smallFont, 0xffffff, false);
  }
  lineOffsets[lineOffsets.length - 1] = (short) yPos;
 }

 private void drawButtonList(Graphics g, byte buttonCount, short[] textIds, boolean drawBackground) {
  // Without the panel image, only black is drawn. With drawBackground set but no background image,
  // nothing is drawn at all.
  if (this.menuPanel == null) {
   g.setColor(0);
   g.fillRect(0, 0, this.screenWidth, this.screenHeight);
   return;
  }
  if (drawBackground) {
   if (backgroundImage == null) { return; }
   painter.drawRegion(g, backgroundImage, 0, 0, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
  }
  g.setColor(0xffffff);
  int fontHeight = g.getFont().getHeight();
  int centerX = screenWidth >> 1;
  // Rows are fontHeight plus a quarter of it apart, and the block is centred. The shift binds
  // looser than +, so the whole sum is halved: with fontHeight 12, three rows and height 220,
  // (36+9)>>1 = 22 gives a start at 88 and rows at 88, 103 and 118.
  int startY = (screenHeight >> 1) - (fontHeight * buttonCount + (fontHeight >> 2) * buttonCount >> 1);
  for (int i = 0; i < buttonCount; i++) {
   if (menuCursor == i) {
    painter.drawRegion(g, menuPanel, 0, 0, (screenWidth >> 1) - (menuPanel.getWidth() >> 1), startY, menuPanel.getWidth(), menuPanel.getHeight());
    if (screenState == 7) {
     short rightArrowW = optionArrows.getWidth((short) 0);
     int arrowH = optionArrows.getHeight((short) 0) >> 1;
     // On the options screen, arrows flank the selected row at 5/12 of the panel width from the
     // centre; frames 3 and 2 show a held left or right key, and 1 and 0 show them idle.
     int arrowOffsetX = (menuPanel.getWidth() >> 1) * 5 / 6;
     int leftAnimFrame = leftHeld ? 3 : 1;
     optionArrows.draw(g, painter, (short) (centerX - arrowOffsetX), (short) (startY + (menuPanel.getHeight() >> 1) - arrowH), (short) 0, (short) 0, (short) leftAnimFrame, (byte) 0);
     int rightAnimFrame = rightHeld ? 2 : 0;
     optionArrows.draw(g, painter, (short) (centerX + arrowOffsetX - rightArrowW), (short) (startY + (menuPanel.getHeight() >> 1) - arrowH), (short) 0, (short) 0, (short) rightAnimFrame, (byte) 0);
    }
   }
   // Each label is centred on the vertical middle of a panel whose top is that row's y.
   hud.drawText(g, painter, textTable.get(textIds[i]), centerX, startY + (menuPanel.getHeight() >> 1), true);
   startY += fontHeight + (fontHeight >> 2);
  }
 }

 private void drawTitleScreen(Graphics g, short[] textIds, boolean drawBackground) {
  if (this.menuPanel == null || this.titleImage == null) {
   g.setColor(0);
   g.fillRect(0, 0, this.screenWidth, this.screenHeight);
   return;
  }
  if (drawBackground) {
   painter.drawRegion(g, this.titleImage, 0, 0, 0, 0, this.titleImage.getWidth(), this.titleImage.getHeight());
  }
  g.setColor(0xffffff);
  int lineHeight = g.getFont().getHeight();
  int centerX = this.screenWidth >> 1;
  // The title shows one item, textIds[menuCursor], in a single panel starting half a line above
  // the centre; handleListKey with six items cycles through them.
  int startY = (this.screenHeight >> 1) - (lineHeight >> 1);
  painter.drawRegion(g, this.menuPanel, 0, 0, (this.screenWidth >> 1) - (this.menuPanel.getWidth() >> 1), startY, this.menuPanel.getWidth(), this.menuPanel.getHeight());
  hud.drawText(g, painter, textTable.get(textIds[menuCursor]), centerX, startY + (this.menuPanel.getHeight() >> 1), true);
 }

 private void drawGameScreen(Graphics g) {
  // Shows black while the arena or either fighter is missing.
  if (this.player1 == null || this.player2 == null || this.arenaImage == null) {
   g.setColor(0);
   g.fillRect(0, 0, screenWidth, screenHeight);
   return;
  }
  this.painter.drawRegion(g, this.arenaImage, 0, 0, this.ringX, this.ringY, this.arenaWidth, this.arenaHeight);
  // The wrestler with the larger posY is drawn second, so it overlaps the other one.
  if (this.player1.posY > this.player2.posY) {
   this.drawWrestlers(g, this.player2, this.player1);
   this.drawWrestlers(g, this.player1, this.player2);
  } else {
   this.drawWrestlers(g, this.player1, this.player2);
   this.drawWrestlers(g, this.player2, this.player1);
  }
  this.hud.paint(g, this.painter, this.screenWidth);
  switch (this.screenState) {
  case 1:
   // Screen 1 shows text 62 followed by the round number, screen 2 shows text 63, screen 3 shows
   // the bout result and screen 4 shows the pick labels.
   textBuilder.setLength(0);
   textBuilder.append(this.textTable.get(62));
   textBuilder.append(this.matchCount);
   drawCenteredText(g, textBuilder.toString(), this.screenWidth >> 1, this.hud.getScoreHeight() + g.getFont().getHeight(), true);
   break;
  case 2:
   textBuilder.setLength(0);
   textBuilder.append(this.textTable.get(63));
   drawCenteredText(g, textBuilder.toString(), this.screenWidth >> 1, this.hud.getScoreHeight() + g.getFont().getHeight(), true);
   break;
  case 3:
   this.drawMatchResult(g);
   break;
  case 4:
   short label1 = this.player1.pick;
   short label2 = this.player2.pick;
   // Shows one wrestler's pick label: the only one set or, when both are set, the one with the
   // later pickTime, with ties going to player2. When neither is set, drawPlayerLabel gets -1 and
   // draws nothing.
   if (label1 != -1 && label2 == -1) {
    this.drawPlayerLabel(g, label1, this.player1.name);
   } else if (label1 == -1 && label2 != -1 || this.player1.pickTime <= this.player2.pickTime) {
    this.drawPlayerLabel(g, label2, this.player2.name);
   } else {
    this.drawPlayerLabel(g, label1, this.player1.name);
   }
  }
 }

 private void drawPlayerLabel(Graphics g, short textId, String name) {
  Font oldFont = g.getFont();
  g.setFont(this.smallFont);
  int fontHeight = g.getFont().getHeight();
  // The name and a colon go on one line and the label text on the next, both just below the score
  // area.
  if (textId != -1) {
   textBuilder.setLength(0);
   textBuilder.append(name).append(": ");
   drawCenteredText(g, textBuilder.toString(), this.screenWidth >> 1, this.hud.getScoreHeight() + (fontHeight >> 2), true);
   drawCenteredText(g, textTable.get(textId), this.screenWidth >> 1, this.hud.getScoreHeight() + (fontHeight >> 2) + fontHeight, true);
  }
  g.setFont(oldFont);
 }

 private void drawWrestlers(Graphics g, Fighter front, Fighter back) {
  // When the other wrestler is countering in state 7, the halo is drawn centred on front before
  // front itself, so it appears behind. The halo uses rightCount as its frame for player1 and
  // leftCount for player2, and the overlay below uses the reverse.
  if (back.state == 7 && back.countering) {
   ArrowSprite counterSprite = this.moveController.haloEffect;
   int halfW = counterSprite.getWidth((short) 0) >> 1;
   int halfH = counterSprite.getHeight((short) 0) >> 1;
   byte frame = front == this.player1 ? this.moveController.rightCount : this.moveController.leftCount;
   counterSprite.draw(g, this.painter, (short) (front.posX - halfW), (short) (front.getScreenY(this.ringY) - halfH), (short) 0, (short) 0, frame, (byte) 0);
  }
  front.draw(g, painter, this.ringY);
  // A front wrestler in state 7 gets specialEffect drawn over it, centred on getScreenX and
  // getScreenYOffset.
  if (front.state == 7) {
   ArrowSprite counterSprite = this.moveController.specialEffect;
   int halfW = counterSprite.getWidth((short) 0) >> 1;
   int halfH = counterSprite.getHeight((short) 0) >> 1;
   byte frame = front == this.player1 ? this.moveController.leftCount : this.moveController.rightCount;
   counterSprite.draw(g, this.painter, (short) (front.getScreenX() - halfW), (short) (front.getScreenYOffset(this.ringY) - halfH), (short) 0, (short) 0, frame, (byte) 0);
  }
 }

 private void drawWrestlerGrid(Graphics g) {
  if (this.backgroundImage == null || this.portraitImages == null) {
   g.setColor(0);
   g.fillRect(0, 0, this.screenWidth, this.screenHeight);
   return;
  }
  painter.drawRegion(g, this.backgroundImage, 0, 0, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
  int cellW = this.portraitImages[0].getWidth();
  int cellH = this.portraitImages[0].getHeight();
  // The gap shares out what three cells leave of 177 pixels, e.g. cells 40 high give (177-120)/2 =
  // 28. The same gap is used across, and the block is centred horizontally.
  int gap = (177 - cellH * 3) / 2;
  int startX = (this.screenWidth >> 1) - (cellW * 3 + (gap << 1) >> 1);
  // The outer loop steps x, so idx = outer*3 + inner counts down each column, matching the
  // column*3 + row layout of gridCursor.
  for (int row = 0; row < 3; row++) {
   int y = 24;
   for (int col = 0; col < 3; col++) {
    int idx = row * 3 + col;
    painter.drawRegion(g, this.portraitImages[idx], 0, 0, startX, y, cellW, cellH);
    // Selector overlay: on screen 6, player1's cell gets sheet cell 0 and the cursor gets cell 1;
    // on screen 5, the cursor gets cell 0.
    if (this.screenState == 6 && this.player1.type == idx || this.gridCursor == idx) {
     int srcX = 0;
     if (this.screenState == 6 && this.gridCursor == idx) {
      srcX = 1;
     }
     painter.drawRegion(g, this.portraitImages[9], cellW * srcX, 0, startX, y, cellW, cellH);
    }
    y += cellH + gap;
   }
   startX += cellW + gap;
  }
 }

 private void drawMatchResult(Graphics g) {
  textBuilder.setLength(0);
  textBuilder.append(this.textTable.get(60));
  // Text 60 followed by the winner's name for roundState 1 or 2; any other value shows text 61
  // alone.
  if (this.roundState == 1) {
   textBuilder.append(this.player1.name);
  } else if (this.roundState == 2) {
   textBuilder.append(this.player2.name);
  } else {
   textBuilder.setLength(0);
   textBuilder.append(this.textTable.get(61));
  }
  drawCenteredText(g, textBuilder.toString(), this.screenWidth >> 1, this.hud.getScoreHeight() + g.getFont().getHeight(), true);
 }

 private static void drawCenteredText(Graphics g, String text, int xCenter, int yTop, boolean usePrecomputedWidth) {
  Font font = g.getFont();
  int lineHeight = font.getHeight();
  int lineWidth = font.stringWidth(text);
  // With usePrecomputedWidth true, as every caller here passes, xCenter is the centre and yTop the
  // top. Otherwise both are first shifted by half the width and by one line. A black box the size
  // of the text is filled behind the white text.
  if (!usePrecomputedWidth) {
   xCenter -= lineWidth >> 1;
   yTop -= lineHeight;
  }
  g.setColor(0);
  g.fillRect(xCenter - (lineWidth >> 1), yTop, lineWidth, lineHeight);
  g.setColor(0xffffff);
  // Centred at the top, matching the black box filled behind the text.
  g.drawString(text, xCenter, yTop, Graphics.HCENTER | Graphics.TOP);
 }

 private void releaseResources() {
  // Full teardown before a new game: fighters are released and dropped, the picker and tournament
  // are discarded, HUD references are cleared, and the five sound channels set up in the
  // constructor are stopped.
  if (this.player2 != null) {
    this.player2.release();
    this.player2 = null;
  }
  if (this.player1 != null) {
    this.player1.release();
    this.player1 = null;
  }
  this.moveController.unload();
  opponentAi.release();
  this.arenaImage = null;
  if (this.opponentPicker != null) {
    this.opponentPicker.release();
    this.opponentPicker = null;
  }
  if (this.tournament != null) {
    this.tournament.release();
    this.hud.releaseLayout();
    this.tournament = null;
  }
  if (this.hud != null) {
    this.hud.releaseScoreImage();
    this.hud.releaseLayout();
    this.hud.rightWrestler = null;
    this.hud.leftWrestler = null;
  }
  if (sound != null) {
    for (byte i = 0; i < 5; i++) {
      sound.stop(i);
    }
  }
 }

 public final void startThread() {
  // Only creates the thread; the caller must start it before run executes.
  this.thread = new Thread(this);
 }

 private boolean hasElapsed(long elapsedRequired) {
  // Strictly greater: true only after more than elapsedRequired ms have passed since timerBase.
  if (System.currentTimeMillis() - this.timerBase > elapsedRequired) {
   return true;
  }
  return false;
 }

 public final void run() {
 
  while (!this.stopRequested) {
   // On the logo screen the loop polls without sleeping until 2000 ms after the logo was loaded,
   // then switches to the title directly.
   if (this.screenState == 16) {
    if (System.currentTimeMillis() - this.logoStartTime > 2000L) {
     this.setState((byte) 12);
    }
    continue;
   }
   // While a transition runs, every 50 ms phase 0 widens the clip by one step on each side and
   // phase 1 narrows it. With a 176 width and step 11, closing reaches zero width after 8 ticks,
   // and paint shows black from then until the 800 ms are up.
   if (this.transitionPhase != 2) {
    if (System.currentTimeMillis() - this.transitionTick > 50L) {
     switch (this.transitionPhase) {
     case 0:
      this.clipX -= this.transitionStepX;
      this.clipY -= this.transitionStepY;
      this.clipWidth += this.transitionStepX << 1;
      this.clipHeight += this.transitionStepY << 1;
      break;
     case 1:
      this.clipX += this.transitionStepX;
      this.clipY += this.transitionStepY;
      this.clipWidth -= this.transitionStepX << 1;
      this.clipHeight -= this.transitionStepY << 1;
     }
     this.repaint();
     this.serviceRepaints();
     this.transitionTick = System.currentTimeMillis();
    }
    // setState usually calls changeState(0, -1), which starts the opening half; that half's
    // pendingState of -1 then ends it with no further switch.
    if (System.currentTimeMillis() - this.transitionStart > 800L) {
     this.transitionPhase = 2;
     if (this.pendingState != -1) {
      byte nextState = this.pendingState;
      this.pendingState = -1;
      this.setState(nextState);
     }
    }
    continue;
   }
   // Repaints at most every 66 ms, about 15 frames a second, while key handling runs on every
   // pass.
   if (System.currentTimeMillis() - this.lastFrameTime > 66L) {
    this.lastFrameTime = System.currentTimeMillis();
    this.repaint();
    this.serviceRepaints();
   }
   // Takes at most one queued key event per pass.
   this.processKeyState();
   if (this.screenState == 4) {
    // The fight area is 42 pixels shorter than the arena, the same margin startNewMatch uses to
    // place both wrestlers.
    this.moveController.update(this.ringX, (short) (this.arenaHeight - 42), this.arenaWidth);
    this.opponentAi.update((short) (this.arenaHeight - 42), this.arenaWidth);
    this.hud.updateBlink();
    // Pick labels last 1500 ms. A hit streak ends 3000 ms after it began, and a streak above 2
    // first calls pickRandom(false).
    if (this.player1.pick != -1 && System.currentTimeMillis() - this.player1.pickTime > 1500L) {
     this.player1.clearPick();
    }
    if (this.player2.pick != -1 && System.currentTimeMillis() - this.player2.pickTime > 1500L) {
     this.player2.clearPick();
    }
    if (this.player1.hitStreak > 0 && System.currentTimeMillis() - this.player1.streakStart > 3000L) {
     if (this.player1.hitStreak > 2) {
      this.player1.pickRandom(false);
     }
     this.player1.resetStreak();
    }
    if (this.player2.hitStreak > 0 && System.currentTimeMillis() - this.player2.streakStart > 3000L) {
     if (this.player2.hitStreak > 2) {
      this.player2.pickRandom(false);
     }
     this.player2.resetStreak();
    }
    // checkMatchEnd has already recorded the round, so the loop only moves on to the round-over
    // screen.
    if (this.checkMatchEnd()) {
     this.setState((byte) 2);
    }
   } else if (this.screenState == 13) {
    if (System.currentTimeMillis() - this.lastTick > this.scrollInterval) {
     boolean needsRepaint = false;
     this.lastTick = System.currentTimeMillis();
     if (this.scrollDownHeld) {
      this.scrollOffset -= this.scrollStep;
      // The text can scroll until its bottom meets the frame: the bound is -(total height) +
      // screenHeight - 2*fontHeight, e.g. -600 + 220 - 26 = -406.
      int lowerBound = -this.lineOffsets[this.lineOffsets.length - 1] + (this.screenHeight - 2 * this.smallFont.getHeight());
      if (this.scrollOffset < lowerBound) {
       this.scrollOffset = (short) lowerBound;
      }
      needsRepaint = true;
     } else if (this.scrollUpHeld) {
      this.scrollOffset += this.scrollStep;
      if (this.scrollOffset > 0) {
       this.scrollOffset = 0;
      }
      needsRepaint = true;
     }
     if (needsRepaint) {
      this.repaint();
      this.serviceRepaints();
     }
    }
   } else if (this.screenState == 14) {
    this.updateHint();
   } else if (this.screenState == 2) {
    // The outcome is computed while roundState is 0. Once it is decided, the loop goes to the
    // game-over screen as soon as sound.getState reports a value other than 2 for the win or lose
    // tune.
    if (this.roundState == 0 && (this.roundState = this.computeOutcome()) != 0) {
     boolean tuneOver;
     if (this.roundState == 1) {
      tuneOver = this.sound.getState(this.winSound) != 2;
     } else {
      tuneOver = this.sound.getState(this.loseSound) != 2;
     }
     if (tuneOver) {
      this.setState((byte) 3);
     }
    }
    // Marks that the loop has handled screen 2, which confirmChoice waits for.
    this.resultShown = true;
   }
  }
  ((WrestlingMIDlet) this.midlet).quit();
  this.thread = null;
 }

 private void updateHint() {
  boolean needsRepaint = false;
  // Timing: the intro text stays 3000 ms, then hides for 500 ms. Each hint's heading waits 1500 ms
  // before its first line starts revealing at one character per 100 ms, a finished line stays 2500
  // ms, and a finished hint hides for 500 ms before the next index.
  if (this.hintIndex == -1) {
   if (this.hintVisible) {
    if (System.currentTimeMillis() - this.lastTick > 3000L) {
     this.hintVisible = false;
     this.lastTick = System.currentTimeMillis();
     needsRepaint = true;
    }
   } else if (System.currentTimeMillis() - this.lastTick > 500L) {
    this.hintVisible = true;
    this.hintIndex = 0;
    this.lastTick = System.currentTimeMillis();
    needsRepaint = true;
    this.revealedChars = 0;
    this.hintLine = 0;
    this.hintComplete = false;
   }
  } else if (this.hintVisible) {
   // Only a hint's first line waits here; later lines restart at revealedChars 0 with hintLine
   // above 0 and go straight to revealing.
   if (this.revealedChars == 0 && this.hintLine == 0) {
    if (System.currentTimeMillis() - this.lastTick > 1500L) {
     this.lastTick = System.currentTimeMillis();
     needsRepaint = true;
     this.revealedChars = 1;
    }
   } else if (!this.hintComplete) {
    if (System.currentTimeMillis() - this.lastTick > 100L) {
     this.revealedChars++;
     short baseLine = Assets.hintTable[this.hintIndex][1];
     int lineLen = this.textTable.get(baseLine + this.hintLine).length();
     // A repaint is requested only when the line is complete; the characters in between appear
     // through run's regular repaint.
     if (this.revealedChars == lineLen) {
      this.hintComplete = true;
      needsRepaint = true;
     }
     this.lastTick = System.currentTimeMillis();
    }
   } else if (System.currentTimeMillis() - this.lastTick > 2500L) {
    needsRepaint = true;
    this.lastTick = System.currentTimeMillis();
    short baseLine = Assets.hintTable[this.hintIndex][1];
    short maxLines = Assets.hintTable[this.hintIndex][2];
    this.hintLine++;
    if (this.hintLine > maxLines - baseLine) {
     this.hintVisible = false;
    } else {
     this.revealedChars = 0;
     this.hintComplete = false;
    }
   }
  } else if (System.currentTimeMillis() - this.lastTick > 500L) {
   this.hintVisible = true;
   this.hintIndex++;
   // The index is stepped back so drawHints never reads past the table while the transition to
   // the title runs.
   if (this.hintIndex == Assets.hintTable.length) {
    this.hintIndex--;
    this.setState((byte) 12);
   } else {
    this.revealedChars = 0;
    this.hintLine = 0;
    this.hintComplete = false;
   }
   this.lastTick = System.currentTimeMillis();
   needsRepaint = true;
  }
  if (needsRepaint) {
   this.repaint();
   this.serviceRepaints();
  }
 }

 private byte computeOutcome() {
  byte p1Wins = this.player1.roundsWon;
  byte p2Wins = this.player2.roundsWon;
  byte p1History = this.player1.historyIndex;
  byte result = 0;
  // Player1 wins only with more rounds won than player2 and either at least 2 rounds won or, with
  // the timer on, a historyIndex over 2. For example, 2 against 1 gives 1, while 1 against 0 with
  // the timer off gives 0.
  if (p1Wins <= 1 && (!this.timerEnabled || p1History <= 2) || p1Wins <= p2Wins) {
   // The same test is made for player2, still with player1's historyIndex. When neither side
   // qualifies, 3 is returned only outside matchType 1 with historyIndex above 2, and 0 otherwise,
   // so the bout goes on.
   if (p2Wins <= 1 && (!this.timerEnabled || p1History <= 2) || p2Wins <= p1Wins) {
    if (this.matchType != 1 && p1History > 2) {
     result = 3;
    }
   } else {
    result = 2;
   }
  } else {
   result = 1;
  }
  return result;
 }

 private boolean checkMatchEnd() {
  byte p1Health = this.player1.health;
  byte p2Health = this.player2.health;
  boolean gameOver = false;
  // A round ends after 60000 ms with the timer on, or when either health reaches 0. player2's
  // health is tested first, so both at 0 count as a player1 win, and time running out with both
  // standing records a draw for each.
  if (this.timerEnabled && this.hasElapsed(60000L) || p1Health == 0 || p2Health == 0) {
   if (p2Health == 0) {
    this.player1.recordWin();
    this.player2.recordLoss();
    this.pendingResult = 1;
   } else if (p1Health == 0) {
    this.player2.recordWin();
    this.player1.recordLoss();
    this.pendingResult = 2;
   } else {
    this.player2.recordDraw();
    this.player1.recordDraw();
    this.pendingResult = 3;
   }
   gameOver = true;
  }
  return gameOver;
 }

 private void handleStandingsKey(byte isPressed, byte scanCode) {
  // A press scrolls the standings (2 and 8, or up and down) or confirms (5 or fire), and every
  // press is followed by a repaint.
  if (isPressed == 1) {
   switch (scanCode) {
   case KEY_NUM2:
    hud.scrollUp();
    break;
   case KEY_NUM5:
    this.confirmChoice();
    break;
   case KEY_NUM8:
    hud.scrollDown();
    break;
   default:
    switch (this.getGameAction(scanCode)) {
    case UP:
     hud.scrollUp();
     break;
    case DOWN:
     hud.scrollDown();
     break;
    case FIRE:
     this.confirmChoice();
     break;
    }
   }
   this.repaint();
   this.serviceRepaints();
  }
  // Back-key test repeated in every handler: key code -21, -6 or -1 paired with the game action
  // shown, where Integer.MIN_VALUE is what getGameAction returns when the platform call fails. The
  // press only sets backHeld for the arrow frame, and the release acts; here it pauses.
  int gameAction = this.getGameAction(scanCode);
  if ((gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1)) {
   if (isPressed == 1) {
    this.backHeld = true;
   } else {
    this.backHeld = false;
    this.setPaused(true);
   }
  }
 }

 /**
  * Moves the 3x3 fighter cursor. Index = column*3 + row on screen, which matches drawWrestlerGrid,
  * whose outer loop steps x.
  */
 private void handleGridKey(byte isPressed, byte scanCode) {
  if (isPressed == 1) {
   boolean scrollUp = false;
   boolean scrollDown = false;
   boolean scrollLeft = false;
   boolean scrollRight = false;
   switch (scanCode) {
   case KEY_NUM2:
    scrollUp = true;
    break;
   case KEY_NUM4:
    scrollLeft = true;
    break;
   case KEY_NUM5:
    this.confirmChoice();
    break;
   case KEY_NUM6:
    scrollRight = true;
    break;
   case KEY_NUM8:
    scrollDown = true;
    break;
   default:
    switch (this.getGameAction(scanCode)) {
    case UP:
     scrollUp = true;
     break;
    case LEFT:
     scrollLeft = true;
     break;
    case RIGHT:
     scrollRight = true;
     break;
    case DOWN:
     scrollDown = true;
     break;
    case FIRE:
     this.confirmChoice();
     break;
    }
   }
   // Splits the cursor into column and row; only one of the two changes per key.
   byte col = (byte) (this.gridCursor / 3);
   byte row = (byte) (this.gridCursor % 3);
   byte oldCol = col;
   byte oldRow = row;
   if (scrollUp) {
    row--;
   } else if (scrollDown) {
    row++;
   } else if (scrollLeft) {
    col--;
   } else if (scrollRight) {
    col++;
   }
   // A step wraps within 0..2, e.g. cursor 5 (column 1, row 2) moved down gives row 3, which wraps
   // to 0, so the cursor becomes 3.
   if (row < 0) {
    row = 2;
   } else if (row == 3) {
    row = 0;
   } else if (col < 0) {
    col = 2;
   } else if (col == 3) {
    col = 0;
   }
   // On screen 6 the cell holding player1's type is refused: the cursor stays put and no repaint
   // is made.
   if (this.screenState != 6 || col * 3 + row != this.player1.type) {
    if (col != oldCol || row != oldRow) {
     this.gridCursor = (byte) (col * 3 + row);
    }
    this.repaint();
    this.serviceRepaints();
   }
  }
  int gameAction = this.getGameAction(scanCode);
  if ((gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1)) {
   if (isPressed == 1) {
    this.backHeld = true;
   } else {
    this.backHeld = false;
    // Releasing back on either grid closes to the title.
    this.changeState((byte) 1, (byte) 12);
   }
  }
 }

 private void processKeyState() {
  int[] data;
  // Each event is {key, kind}, with kind 1 for a press and 2 for a release, as queued by
  // keyPressed and keyReleased; the key was narrowed to a byte there.
  if ((data = this.keyQueue.poll()) != null) {
   byte isPressed = (byte) data[1];
   byte scanCode = (byte) data[0];
   int gameAction = this.getGameAction(scanCode);
   switch (this.screenState) {
   case 0:
    this.handleListKey(isPressed, scanCode, (byte) 3);
    return;
   case 5:
   case 6:
    this.handleGridKey(isPressed, scanCode);
    return;
   case 7:
    // Same row count as in paint, so the cursor cannot reach a hidden row.
    int count = 4;
    if (!this.sound.isAvailable()) {
     count = 2;
    } else if (!this.device.isAvailable()) {
     count = 3;
    }
    this.handleOptionKey(isPressed, scanCode, (byte) count);
    return;
   case 11:
    this.handleStandingsKey(isPressed, scanCode);
    return;
   case 12:
    this.handleListKey(isPressed, scanCode, (byte) 6);
    return;
   case 13:
    boolean scrollUp = false;
    boolean scrollDown = false;
    // Press and release map the same keys; only the held flags set below differ.
    if (isPressed == 1) {
     switch (scanCode) {
     case KEY_NUM2:
      scrollUp = true;
      break;
     case KEY_NUM8:
      scrollDown = true;
      break;
     default:
      switch (gameAction) {
      case UP:
       scrollUp = true;
       break;
      case DOWN:
       scrollDown = true;
       break;
      }
     }
    } else {
     switch (scanCode) {
     case KEY_NUM2:
      scrollUp = true;
      break;
     case KEY_NUM8:
      scrollDown = true;
      break;
     default:
      switch (gameAction) {
      case UP:
       scrollUp = true;
       break;
      case DOWN:
       scrollDown = true;
       break;
      }
     }
    }
    boolean goBack = false;
    if (gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1) {
     if (isPressed == 1) {
      this.backHeld = true;
     } else {
      this.backHeld = false;
      goBack = true;
     }
    }
    // Back wins over the scroll keys and returns to the title.
    if (goBack) {
     this.changeState((byte) 1, (byte) 12);
     return;
    }
    if (scrollUp) {
     if (isPressed == 1) {
      this.scrollUpHeld = true;
     } else {
      this.scrollUpHeld = false;
     }
     return;
    }
    if (scrollDown) {
     if (isPressed == 1) {
      this.scrollDownHeld = true;
     } else {
      this.scrollDownHeld = false;
     }
     return;
    }
    break;
   case 14:
    if ((gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1)) {
     if (isPressed == 1) {
      this.backHeld = true;
     } else {
      this.backHeld = false;
      this.changeState((byte) 1, (byte) 12);
     }
     return;
    }
    break;
   case 15:
    // On the cup screen, a press of 5, fire or the back key confirms.
    if ((isPressed == 1 && (scanCode == KEY_NUM5 || gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1 || gameAction == FIRE)) && isPressed == 1) {
     this.confirmChoice();
     return;
    }
    break;
   default:
    // Fight handling, used by the screens not listed, including 4 and 9.
    boolean doubleTap = false;
    boolean moveRight = false;
    // moveRight is set when player1 is in state 6, the double-tap state entered below. Any press
    // then first returns player1 to state 0, so # and 0 take their guarded branches.
    if (this.player1.state == 6) {
     moveRight = true;
    }
    // A first press older than 250 ms is dropped, so a double tap needs two presses of the same
    // key within 250 ms, e.g. 2 at 0 ms and 2 again at 180 ms.
    if (this.keyDownTime != 0L && System.currentTimeMillis() - this.keyDownTime > 250L) {
     this.keyDownTime = 0L;
    }
    if (isPressed == 1) {
     if (this.player1.state != 6) {
      if (this.keyDownTime == 0L) {
       this.keyDownCode = scanCode;
       this.keyDownTime = System.currentTimeMillis();
      } else {
       if (scanCode == this.keyDownCode && System.currentTimeMillis() - this.keyDownTime < 250L) {
        doubleTap = true;
        this.keyDownTime = 0L;
       } else {
        this.keyDownTime = 0L;
       }
      }
     } else {
      this.keyDownTime = 0L;
      this.player1.setState((byte) 0);
     }
    }
    // Directions: 0 up, 1 right, 2 down, 3 left. isInReach steps in the same order, where 0
    // decreases y.
    int direction = -1;
    switch (scanCode) {
    case KEY_POUND:
     if (isPressed == 1) {
      if (moveRight) {
       this.player1.guard = 3;
       if (this.player1.state == 0) {
        this.player1.setState((byte) 4);
       }
      } else {
       this.player1.setState((byte) 3);
      }
     }
     break;
    case KEY_STAR:
     // Star enters state 7 only with rage at 100 and player1 idle in state 0.
     if (isPressed == 1 && this.player1.rage == 100 && this.player1.state == 0) {
      this.player1.setState((byte) 7);
     }
     break;
    case KEY_NUM0:
     if (isPressed == 1) {
      if (moveRight) {
       this.player1.guard = 3;
       this.player1.setState((byte) 5);
      } else if (this.player1.state == 0) {
       this.player1.setState((byte) 2);
      }
     }
     break;
    case KEY_NUM2:
     direction = 0;
     break;
    case KEY_NUM4:
     direction = 3;
     break;
    case KEY_NUM5:
     // 5 holds state 8 while pressed and returns to 0 on release, as fire does below.
     if (isPressed == 1) {
      this.player1.setState((byte) 8);
     } else {
      this.player1.setState((byte) 0);
     }
     break;
    case KEY_NUM6:
     direction = 1;
     break;
    case KEY_NUM8:
     direction = 2;
     break;
    default:
     switch (gameAction) {
     case UP:
      direction = 0;
      break;
     case LEFT:
      direction = 3;
      break;
     case RIGHT:
      direction = 1;
      break;
     case DOWN:
      direction = 2;
      break;
     case FIRE:
      if (isPressed == 1) {
       this.player1.setState((byte) 8);
      } else {
       this.player1.setState((byte) 0);
      }
     }
    }
    if (gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1) {
     if (isPressed == 1) {
      this.backHeld = true;
     } else {
      this.backHeld = false;
      this.setPaused(true);
     }
    }
    // Moves only on fight screen 4 and not while player1 is in state 4 or 5. A press walks (state
    // 1), or enters state 6 on a double tap, and sets the facing; releasing a direction ends a
    // walk.
    if (this.screenState == 4 && direction != -1) {
     if (this.player1.state != 5 && this.player1.state != 4) {
      if (isPressed == 1) {
       if (!doubleTap) {
        this.player1.setState((byte) 1);
       } else {
        this.player1.setState((byte) 6);
       }
       this.player1.setDirection((byte) direction);
      } else if (this.player1.state == 1) {
       this.player1.setState((byte) 0);
      }
     }
    }
    return;
   case 17:
    this.handleListKey(isPressed, scanCode, (byte) 3);
    return;
   case 18:
   case 19:
    this.handleListKey(isPressed, scanCode, (byte) 2);
    return;
   case 1:
   case 2:
   case 3:
    // On screens 1 to 3, pressing 5 or fire confirms, and releasing 1 or back pauses.
    if ((scanCode == KEY_NUM5 || gameAction == FIRE) && isPressed == 1) {
     this.confirmChoice();
     return;
    }
    if (scanCode == KEY_NUM1 || gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1) {
     if (isPressed != 1) {
      this.setPaused(true);
      this.backHeld = false;
     } else {
      this.backHeld = true;
     }
     return;
    }
    break;
   }
  }
 }

 private void handleListKey(byte isPressed, byte scanCode, byte itemCount) {
  // Up or left moves the cursor up and right or down moves it down, wrapping at both ends; with
  // three items, up from 0 gives 2.
  if (isPressed == 1) {
   boolean cursorUp = false;
   boolean cursorDown = false;
   switch (scanCode) {
   case KEY_NUM2:
    cursorUp = true;
    break;
   case KEY_NUM5:
    this.confirmChoice();
    break;
   case KEY_NUM8:
    cursorDown = true;
    break;
   default:
    int gameAction = this.getGameAction(scanCode);
    switch (gameAction) {
    case UP:
    case LEFT:
     cursorUp = true;
     break;
    case RIGHT:
    case DOWN:
     cursorDown = true;
     break;
    case FIRE:
     this.confirmChoice();
     break;
    }
   }
   if (cursorUp) {
    this.menuCursor--;
    if (this.menuCursor < 0) {
     this.menuCursor = (byte) (itemCount - 1);
    }
   } else if (cursorDown) {
    this.menuCursor++;
    if (this.menuCursor == itemCount) {
     this.menuCursor = 0;
    }
   }
   if (this.screenState == 7) {
    boolean musicAvailable = this.sound.isAvailable();
    boolean deviceAvailable = this.device.isAvailable();
    if (cursorDown) {
     if (this.menuCursor == 3 && (!musicAvailable || !deviceAvailable)) {
      this.menuCursor = 0;
     } else if (this.menuCursor == 2 && !musicAvailable) {
      this.menuCursor = 0;
     }
    } else if (cursorUp) {
     if (this.menuCursor == 3 && (!musicAvailable || !deviceAvailable)) {
      this.menuCursor = 2;
     } else if (this.menuCursor == 2 && !musicAvailable) {
      this.menuCursor = 1;
     }
    }
   }
   this.repaint();
   this.serviceRepaints();
  }
  int gameAction = this.getGameAction(scanCode);
  if ((gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1)) {
   if (isPressed == 1) {
    this.backHeld = true;
   } else {
    this.backHeld = false;
    // Back returns to the title from any list except the title itself.
    if (this.screenState != 12) {
     this.changeState((byte) 1, (byte) 12);
    }
   }
  }
 }

 /**
  * Options menu. Up and down move between rows, while left and right change row 0 (difficulty,
  * cycling 0..2), 1 (timer), 2 (music) or 3 (vibration).
  */
 private void handleOptionKey(byte isPressed, byte scanCode, byte itemCount) {
  if (isPressed == 1) {
   boolean moveUp = false;
   boolean moveDown = false;
   boolean moveLeft = false;
   boolean moveRight = false;
   switch (scanCode) {
   case KEY_NUM2:
    moveUp = true;
    break;
   case KEY_NUM4:
    moveLeft = true;
    // leftHeld and rightHeld choose the arrow frames in drawButtonList and are cleared on release
    // below.
    this.leftHeld = true;
    break;
   case KEY_NUM5:
    this.confirmChoice();
    break;
   case KEY_NUM6:
    moveRight = true;
    this.rightHeld = true;
    break;
   case KEY_NUM8:
    moveDown = true;
    break;
   default:
    int gameAction = this.getGameAction(scanCode);
    switch (gameAction) {
    case UP:
     moveUp = true;
     break;
    case LEFT:
     moveLeft = true;
     this.leftHeld = true;
     break;
    case RIGHT:
     moveRight = true;
     this.rightHeld = true;
     break;
    case DOWN:
     moveDown = true;
     break;
    case FIRE:
     this.confirmChoice();
     break;
    }
   }
   if (moveUp) {
    this.menuCursor--;
    if (this.menuCursor < 0) {
     this.menuCursor = (byte) (itemCount - 1);
    }
   } else if (moveDown) {
    this.menuCursor++;
    if (this.menuCursor == itemCount) {
     this.menuCursor = 0;
    }
   } else if (moveRight || moveLeft) {
    // Left and right edit the selected row, and refreshOptionLabels rewrites the row texts to
    // match. Difficulty wraps, so left from 0 gives 2.
    switch (this.menuCursor) {
    case 0:
     if (moveLeft) {
      this.difficulty--;
      if (this.difficulty < 0) {
       this.difficulty = 2;
      }
     } else {
      this.difficulty++;
      if (this.difficulty > 2) {
       this.difficulty = 0;
      }
     }
     this.refreshOptionLabels();
     break;
    case 1:
     this.timerEnabled = !this.timerEnabled;
     this.refreshOptionLabels();
     break;
    case 2:
     this.musicEnabled = !this.musicEnabled;
     this.refreshOptionLabels();
     break;
    case 3:
     this.vibrationEnabled = !this.vibrationEnabled;
     this.refreshOptionLabels();
    }
   }
  } else {
   switch (scanCode) {
   case KEY_NUM4:
    this.leftHeld = false;
    break;
   case KEY_NUM6:
    this.rightHeld = false;
    break;
   default:
    int gameAction = this.getGameAction(scanCode);
    switch (gameAction) {
    case LEFT:
     this.leftHeld = false;
     break;
    case RIGHT:
     this.rightHeld = false;
     break;
    }
   }
  }
  int gameAction = this.getGameAction(scanCode);
  if ((gameAction == 0 && scanCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && scanCode == -6 || gameAction == FIRE && scanCode == -1)) {
   if (isPressed == 1) {
    this.backHeld = true;
   } else {
    this.backHeld = false;
    if (this.screenState != 12) {
     this.changeState((byte) 1, (byte) 12);
    }
   }
  }
  // Repaints after every event, releases included, so the arrow frames follow held keys.
  this.repaint();
  this.serviceRepaints();
 }

 private void confirmChoice() {
  byte nextState = 0;
  boolean performTransition = true;
  switch (this.screenState) {
  // Each mode item sets matchType and opens arena menu 17 or grid 5, unless the matching bonus
  // flag routes it through confirm screen 18 or 19; a cursor past 2 does nothing.
  case 0:
   switch (this.menuCursor) {
   case 0:
    this.matchType = 0;
    nextState = 17;
    break;
   case 1:
    this.matchType = 2;
    if (!this.firstBonusUnlocked) {
     nextState = 17;
    } else {
     nextState = 18;
    }
    break;
   case 2:
    this.matchType = 1;
    if (!this.secondBonusUnlocked) {
     nextState = 5;
    } else {
     nextState = 19;
    }
    break;
   default:
    performTransition = false;
    break;
   }
   if (performTransition) {
    this.changeState((byte) 1, nextState);
   }
   return;
  case 1:
   // Switches to the fight without a transition.
   this.setState((byte) 4);
   return;
  case 2:
   // Ignored until run has handled screen 2; a roundState still at 0 means another round.
   if (!this.resultShown) {
    return;
   }
   if (this.roundState == 0) {
      this.setState((byte) 1);
    } else {
      this.setState((byte) 3);
    }
   return;
  case 3:
   // In matchType 1, a player1 win takes the next opponent and arena from opponentPicker, and a
   // selectedOpponent of -1 from it leads to cup screen 15, otherwise to the next bout. A
   // tournament goes to standings 11, and every other case goes to the title.
   boolean recordResult = true;
   if (this.roundState == 1 && this.matchType == 1) {
    this.selectedOpponent = this.opponentPicker.getSelected();
    this.arenaIndex = this.opponentPicker.getArena();
   } else {
    this.selectedOpponent = -1;
    recordResult = false;
   }
   if (this.matchType == 2) {
    nextState = 11;
   } else if (this.matchType == 1 && recordResult) {
    if (this.selectedOpponent == -1) {
     nextState = 15;
    } else {
     nextState = 9;
    }
   } else {
    nextState = 12;
   }
   break;
  case 5:
  case 6:
   // Screen 5 creates player1 (kind 1, x 37), while screen 6 creates player2 (kind 3, x 140) with
   // player1 passed as the existing fighter and refuses player1's own type. If no fighter is
   // created, the screen stays as it is.
   Fighter existingFighter = null;
   Fighter createdFighter = null;
   int gridPlayerType = 0;
   int xPos = 0;
   if (this.screenState == 5) {
    gridPlayerType = 1;
    xPos = 37;
   } else {
    gridPlayerType = 3;
    xPos = 140;
    existingFighter = this.player1;
   }
   byte typeIndex = this.gridCursor;
   if (typeIndex != -1 && (this.screenState == 5 || this.player1.type != typeIndex)) {
    createdFighter = Fighter.create(typeIndex, existingFighter, (byte) gridPlayerType, (short) xPos, (short) 0, (short) 0, false);
   }
   if (createdFighter == null) {
    return;
   }
   if (this.screenState == 5) {
    this.player1 = createdFighter;
    // matchType 0 goes straight to opponent grid 6 without a transition; 1 goes through screen 8
    // and 2 through screen 10, and both of those forward to 9.
    if (this.matchType == 0) {
     this.setState((byte) 6);
     return;
    } else if (this.matchType == 1) {
     nextState = 8;
    } else {
     nextState = 10;
    }
   } else {
    this.player2 = createdFighter;
    this.opponentAi.setRightWrestler(createdFighter);
    this.hud.rightWrestler = this.player2;
    nextState = 9;
   }
   break;
  case 7:
   nextState = 12;
   break;
  case 11:
   // While the tournament runs, confirming starts the next bout or, with no opponent left in this
   // stage, advances it and shows the standings again. When it is done, rank 0 for player1's type
   // leads to the cup and any other rank to the title.
   if (!this.tournament.isDone()) {
    if (this.tournament.nextOpponent() == null) {
     this.tournament.advance();
     nextState = 11;
    } else {
     nextState = 9;
    }
   } else if (this.tournament.rankOf(this.player1.type) != 0) {
    nextState = 12;
   } else {
    nextState = 15;
   }
   break;
  case 12:
   // Title items: 0 new game, 1 resume (only acts when paused), 2 options, 3 credits, 4 hints, 5
   // quit. savedMenuCursor keeps the item for the return trip.
   switch (this.menuCursor) {
   case 0:
    this.releaseResources();
    this.paused = false;
    this.savedMenuCursor = this.menuCursor;
    this.opponentAi.setDifficulty(this.difficulty);
    this.changeState((byte) 1, (byte) 0);
    return;
   case 1:
    if (this.paused) {
     this.setPaused(false);
    }
    break;
   case 2:
    this.savedMenuCursor = this.menuCursor;
    this.changeState((byte) 1, (byte) 7);
    return;
   case 3:
    this.savedMenuCursor = this.menuCursor;
    this.changeState((byte) 1, (byte) 13);
    return;
   case 4:
    this.savedMenuCursor = this.menuCursor;
    this.changeState((byte) 1, (byte) 14);
    return;
   case 5:
    this.stopThread();
    return;
   }
   return;
  case 15:
   nextState = 12;
   break;
  case 17:
   // On the arena menu the cursor position is the arena index.
   boolean arenaChosen = false;
   switch (this.menuCursor) {
   case 0:
    this.arenaIndex = 0;
    arenaChosen = true;
    break;
   case 1:
    this.arenaIndex = 1;
    arenaChosen = true;
    break;
   case 2:
    this.arenaIndex = 2;
    arenaChosen = true;
    break;
   }
   if (!arenaChosen) {
    return;
   }
   nextState = 5;
   break;
  case 18:
   // On the confirm screens only the first item continues.
   if (this.menuCursor != 0) {
    return;
   }
   nextState = 17;
   break;
  case 19:
   if (this.menuCursor != 0) {
    return;
   }
   nextState = 5;
   break;
  default:
   return;
  }
  // Closes the current screen; run calls setState(nextState) when the transition ends.
  this.changeState((byte) 1, nextState);
 }

 private void setState(byte state) {
  // Works in two passes: first release what the current screen holds, then prepare the new one.
  // previousState lets screens restored from the title after a pause skip their set-up.
  switch (this.screenState) {
  case 12:
   // Leaving the title stops the melody unless the target is the mode menu. There is no break, so
   // leaving the title also runs the menu cleanup below.
   if (this.musicEnabled && state != 0) {
    this.sound.stop(this.melodySound);
   }
  case 0:
  case 17:
   // Leaving a menu for a non-menu screen drops the menu images (grid 5 keeps the background) and
   // collects garbage. If the target is a match screen, as on resume from a pause, the match
   // assets freed by unloadMatch are loaded again.
   if (state != 0 && state != 7 && state != 17 && state != 18 && state != 19) {
    this.menuPanel = null;
    this.titleImage = null;
    if (state != 5) {
     this.backgroundImage = null;
    }
    System.gc();
    try {
     Thread.sleep(50L);
    } catch (InterruptedException sleepInterrupted) {
     
    }
    if (state == 9 || state == 1 || state == 2 || state == 3 || state == 4 || state == 11) {
     this.loadMatchAssets();
    }
   }
   break;
  case 1:
   this.sound.stop(this.introSound);
   break;
  case 2:
   // With the timer on, leaving screen 2 restarts the round timer.
   if (this.timerEnabled) {
    this.timerBase = System.currentTimeMillis();
   }
   this.sound.stop(this.winSound);
   this.sound.stop(this.loseSound);
   break;
  case 3:
   this.sound.stop(this.gameOverSound);
   // Leaving game over frees the arena and score images.
   this.arenaImage = null;
   this.hud.releaseScoreImage();
   System.gc();
   try {
    Thread.sleep(50L);
   } catch (InterruptedException sleepInterrupted) {
    
   }
   break;
  case 4:
   this.sound.stop(this.hitSound);
   break;
  case 5:
  case 6:
   // Going from a grid back to the title releases everything, and leaving a grid for any screen
   // but opponent grid 6 frees the grid images.
   if (state == 12) {
    this.releaseResources();
   }
   if (state != 6) {
    this.backgroundImage = null;
    this.portraitImages = null;
    try {
     Thread.sleep(50L);
    } catch (InterruptedException sleepInterrupted) {
     
    }
   }
   break;
  case 7:
   if (this.optionArrows != null) {
    this.optionArrows.release();
    this.optionArrows = null;
   }
   this.backgroundImage = null;
   try {
    Thread.sleep(50L);
   } catch (InterruptedException sleepInterrupted) {
    
   }
   break;
  case 15:
   this.cupImage = null;
   System.gc();
   try {
    Thread.sleep(50L);
   } catch (InterruptedException sleepInterrupted) {
    
   }
   break;
  case 11:
   System.gc();
   try {
    Thread.sleep(50L);
   } catch (InterruptedException sleepInterrupted) {
    
   }
   break;
  case 14:
  case 13:
   // Leaving credits or hints drops the layout and the held scroll flags, so a key still held does
   // not keep scrolling on the next visit.
   this.lineOffsets = null;
   this.scrollDownHeld = false;
   this.scrollUpHeld = false;
   break;
  case 18:
  case 19:
   if (state != 5 && state != 17) {
    this.backgroundImage = null;
    try {
     Thread.sleep(50L);
    } catch (InterruptedException sleepInterrupted) {
     
    }
   }
   break;
  case 16:
   this.renroliaLogo = null;
   System.gc();
   try {
    Thread.sleep(50L);
   } catch (InterruptedException sleepInterrupted) {
    
   }
   break;
  default:
   break;
  }
  byte previousState = this.screenState;
  this.screenState = state;
  switch (this.screenState) {
  case 0:
   this.arenaIndex = 0;
   this.menuCursor = 0;
   this.changeState((byte) 0, (byte) -1);
   if (this.backgroundImage == null) {
    try {
     this.backgroundImage = Image.createImage("/fondomenu.png");
    } catch (Exception exception) {
     
    }
   }
   break;
  case 1:
   // Coming back from the title (a resume), screen 1 only opens the transition; otherwise a new
   // round is set up.
   if (previousState != 12) {
     this.startNewMatch();
    } else {
     this.changeState((byte) 0, (byte) -1);
    }
   break;
  case 2:
   // The hit tune is stopped, then with music on the win tune plays for pendingResult 1 and the
   // lose tune for any other value.
   if (previousState != 12) {
    this.sound.stop(this.hitSound);
    if (this.pendingResult == 1) {
     if (this.musicEnabled) {
      this.winSound = this.sound.load(this.getClass().getResourceAsStream("/ganar2.mid"));
      this.sound.prefetch(this.winSound);
      this.sound.play(this.winSound);
     }
    } else if (this.musicEnabled) {
     this.loseSound = this.sound.load(this.getClass().getResourceAsStream("/perder2.mid"));
     this.sound.prefetch(this.loseSound);
     this.sound.play(this.loseSound);
    }
    System.gc();
    try {
     Thread.sleep(50L);
    } catch (InterruptedException sleepInterrupted) {
     
    }
   } else {
     this.changeState((byte) 0, (byte) -1);
    }
   break;
  case 3:
   if (previousState != 12) {
    // In tournament mode the bout result is passed on as 0 for a player1 win, 1 for a player2 win
    // and 2 otherwise.
    if (this.matchType == 2) {
     byte result = 2;
     if (this.roundState == 1) {
      result = 0;
     } else if (this.roundState == 2) {
      result = 1;
     }
     this.tournament.applyResult(this.player1, this.player2, result);
    }
    if (this.musicEnabled) {
     this.gameOverSound = this.sound.load(this.getClass().getResourceAsStream("/gameover.mid"));
     this.sound.prefetch(this.gameOverSound);
     this.sound.play(this.gameOverSound);
    }
   } else {
     this.changeState((byte) 0, (byte) -1);
    }
   break;
  case 4:
   // On resume only the transition opens; a fresh entry resets both hit streaks and restarts the
   // round timer. With music on, the hit tune is reloaded either way.
   if (previousState == 12) {
     this.changeState((byte) 0, (byte) -1);
    } else {
     this.player1.resetStreak();
     this.player2.resetStreak();
    }
   this.sound.stop(this.hitSound);
   if (this.musicEnabled) {
    this.hitSound = this.sound.load(this.getClass().getResourceAsStream("/golpe.mid"));
    this.sound.prefetch(this.hitSound);
   }
   if (this.timerEnabled && previousState != 12) {
    this.timerBase = System.currentTimeMillis();
   }
   break;
  case 5:
   this.changeState((byte) 0, (byte) -1);
   // Player grid: the cursor starts at 0, missing images are loaded, and any earlier fighters are
   // released.
   this.gridCursor = 0;
   if (this.backgroundImage == null) {
    try {
     this.backgroundImage = Image.createImage("/fondomenu.png");
    } catch (Exception exception) {
     
    }
   }
   if (this.portraitImages == null) {
    this.portraitImages = new Image[10];
    try {
     for (int i = 0; i < 9; i++) {
      this.portraitImages[i] = Image.createImage(Assets.portraitPaths[i]);
     }
     this.portraitImages[9] = Image.createImage("/selectors.png");
    } catch (Exception exception) {
     
    }
   }
   if (this.player1 != null) {
    this.player1.release();
    this.player1 = null;
   }
   if (this.player2 != null) {
    this.player2.release();
    this.player2 = null;
   }
   break;
  case 6:
   // The opponent grid starts at the last cell, or at 0 when that cell is player1's type.
   this.gridCursor = 8;
   if (this.player1.type == this.gridCursor) {
    this.gridCursor = 0;
   }
   break;
  case 7:
   this.changeState((byte) 0, (byte) -1);
   this.menuCursor = 0;
   if (this.backgroundImage == null) {
    try {
     this.backgroundImage = Image.createImage("/fondomenu.png");
    } catch (Exception exception) {
     
    }
   }
   try {
    Image[] arrowFrames = new Image[1];
    arrowFrames[0] = Image.createImage("/flechasseleccion.png");
    short[][] arrowCells = new short[1][2];
    arrowCells[0][0] = 4;
    arrowCells[0][1] = 1;
    byte[] arrowFrameCounts = new byte[1];
    arrowFrameCounts[0] = 1;
    this.optionArrows = new ArrowSprite(arrowFrames, arrowCells, arrowFrameCounts);
    this.optionArrows.addFrame((short) 0, (short) 0, (short) 0, (short) 4, (byte) 0);
   } catch (Exception exception) {
    
   }
   this.refreshOptionLabels();
   break;
  case 8:
   this.opponentPicker = new OpponentPicker();
   // matchType 1: the picker, given player1's type, chooses the first opponent, then the game
   // moves straight to 9.
   this.opponentPicker.setPlayer(this.player1.type);
   this.selectedOpponent = this.opponentPicker.getSelected();
   this.setState((byte) 9);
   break;
  case 9:
   this.changeState((byte) 0, (byte) -1);
   // enterMatch builds the bout unless this is a resume.
   if (previousState != 12) {
    this.enterMatch();
   }
   break;
  case 10:
   this.tournament = new MatchData(this);
   this.tournament.load(this.player1, this.painter);
   this.setState((byte) 9);
   break;
  case 11:
   this.changeState((byte) 0, (byte) -1);
   this.hud.initLayout(this.tournament, this.screenWidth, this.screenHeight);
   // The tournament advances only on a first entry, not when paused or when returning from the
   // title.
   if (!this.paused && previousState != 12) {
    this.hud.resetScroll();
    if (this.player2 != null) {
     this.player2.releaseSheet();
     this.player2.releaseImage();
    }
    System.gc();
    try {
     Thread.sleep(50L);
    } catch (InterruptedException sleepInterrupted) {
     
    }
    this.tournament.advance();
   }
   break;
  case 12:
   // Not paused: the match-mode objects are discarded and the saved item restored. Paused: the
   // cursor goes to resume (1) unless returning from options, credits or hints, and match images
   // are freed while the menu is up.
   if (!this.paused) {
    if (this.opponentPicker != null) {
     this.opponentPicker.release();
     this.opponentPicker = null;
    }
    if (this.tournament != null) {
     this.hud.releaseLayout();
     this.tournament.release();
     this.tournament = null;
    }
    this.arenaIndex = 0;
    this.menuCursor = this.savedMenuCursor;
   } else {
    if (previousState == 14 || previousState == 13 || previousState == 7) {
     this.menuCursor = this.savedMenuCursor;
    } else {
     this.menuCursor = 1;
    }
    this.unloadMatch();
   }
   if (this.musicEnabled) {
    byte freeTrack;
    // An idle channel reported by the codec is stopped before the melody is loaded.
    if ((freeTrack = this.sound.getIdleChannel()) != -1) {
     this.sound.stop(freeTrack);
    }
    this.melodySound = this.sound.load(this.getClass().getResourceAsStream("/melodia.mid"));
    this.sound.prefetch(this.melodySound);
    this.sound.play(this.melodySound);
   }
   try {
    this.titleImage = Image.createImage("/caratula.png");
    this.menuPanel = Image.createImage("/marcadormenu.png");
   } catch (Exception exception) {
    
   }
   this.changeState((byte) 0, (byte) -1);
   break;
  case 13:
   this.layoutLines(21, 42);
   this.scrollStep = 10;
   this.scrollInterval = 50L;
   break;
  case 14:
   // The hint sequence starts with the intro text, timed from now.
   this.hintIndex = -1;
   this.lastTick = System.currentTimeMillis();
   this.hintVisible = true;
   this.revealedChars = 0;
   this.hintLine = 0;
   this.hintComplete = false;
   break;
  case 15:
   try {
    this.cupImage = Image.createImage("/copa.png");
    break;
   } catch (IOException iOException) {
    break;
   }
  case 16:
   // The logo screen is entered without a transition; logoStartTime is set only if the image
   // loads.
   this.transitionPhase = 2;
   try {
    this.renroliaLogo = Image.createImage("/renrolia.png");
    this.logoStartTime = System.currentTimeMillis();
    break;
   } catch (IOException iOException) {
    break;
   }
  case 17:
   this.changeState((byte) 0, (byte) -1);
   this.menuCursor = 0;
   break;
  case 18:
  case 19:
   this.menuCursor = 0;
   this.changeState((byte) 0, (byte) -1);
   if (this.backgroundImage == null) {
    try {
     this.backgroundImage = Image.createImage("/fondomenu.png");
    } catch (Exception exception) {
     
    }
   }
   break;
  }
 }

 private void refreshOptionLabels() {
  // Writes text ids into the shared Assets.settingsMenu so that drawButtonList shows each option's
  // current value: row 0 difficulty, 1 timer, 2 music, 3 vibration.
  if (this.musicEnabled) {
   Assets.settingsMenu[2] = 9;
  } else {
   Assets.settingsMenu[2] = 10;
  }
  if (this.timerEnabled) {
   Assets.settingsMenu[1] = 11;
  } else {
   Assets.settingsMenu[1] = 12;
  }
  if (this.vibrationEnabled) {
   Assets.settingsMenu[3] = 64;
  } else {
   Assets.settingsMenu[3] = 65;
  }
  switch (this.difficulty) {
  case 0:
   Assets.settingsMenu[0] = 66;
   break;
  case 1:
   Assets.settingsMenu[0] = 67;
   break;
  case 2:
   Assets.settingsMenu[0] = 68;
   break;
  }
 }

 private void startNewMatch() {
  this.matchCount++;
  this.resultShown = false;
  this.player1.posX = 37;
  this.player1.groundOffset = 0;
  // Both wrestlers start on one y: half of the arena height minus 42, since the shift binds looser
  // than the minus. An arena 142 high gives 50.
  short groundY = (short) (this.arenaHeight - 42 >> 1);
  this.player1.posY = groundY;
  this.player1.health = 100;
  this.player1.rage = 0;
  this.player1.setState((byte) 0);
  this.player1.animFrame = 3;
  this.player1.frameIndex = 0;
  this.player1.animGroup = 0;
  // player1 starts at x 37 facing 1 (right) and player2 at x 140 facing 3 (left), the same x
  // values used by the grid.
  this.player1.setDirection((byte) 1);
  this.player2.posX = 140;
  this.player2.groundOffset = 0;
  this.player2.posY = groundY;
  this.player2.health = 100;
  this.player2.rage = 0;
  this.player2.setState((byte) 0);
  this.player2.setDirection((byte) 3);
  this.player2.animFrame = 2;
  this.player2.frameIndex = 0;
  this.player2.animGroup = 0;
  if (this.musicEnabled) {
   this.introSound = this.sound.load(this.getClass().getResourceAsStream("/inicio.mid"));
   this.sound.prefetch(this.introSound);
   this.sound.play(this.introSound);
  }
  // The HUD bars are reset to match full health and empty rage.
  this.hud.setLeftHealth((byte) 100);
  this.hud.setRightHealth((byte) 100);
  this.hud.setLeftPower((byte) 0);
  this.hud.setRightPower((byte) 0);
 }

 private void unloadMatch() {
  // Frees images and sprite sheets but keeps the Fighter objects, so loadMatchAssets can reload
  // them from their type.
  if (this.player1 != null) {
   this.player1.releaseImage();
   this.player1.releaseSheet();
  }
  if (this.player2 != null) {
   this.player2.releaseImage();
   this.player2.releaseSheet();
  }
  if (this.tournament != null) {
   this.hud.releaseLayout();
  }
  this.arenaImage = null;
  if (this.hud != null) {
   this.hud.releaseScoreImage();
  }
  if (this.sound != null) {
   for (byte i = 0; i < 5; i++) {
    this.sound.stop(i);
   }
  }
  this.hud.rightWrestler = null;
  this.hud.leftWrestler = null;
  this.moveController.setRightWrestler(null);
  this.moveController.setLeftWrestler(null);
  try {
   System.gc();
   Thread.sleep(50L);
  } catch (InterruptedException sleepInterrupted) {
   
  }
 }

 private void loadMatchAssets() {
  // Large loads are separated by garbage collection and 50 ms sleeps. Any exception ends the
  // sequence silently, and drawGameScreen then shows black if the arena or a fighter is missing.
  try {
   this.player1.image = Fighter.loadImage(this.player1.type);
   this.player2.image = Fighter.loadImage(this.player2.type);
   this.player1.sheet = Fighter.loadSprites(this.player1.type);
   System.gc();
   Thread.sleep(50L);
   this.player2.sheet = Fighter.loadSprites(this.player2.type);
   this.loadArenaImage();
   System.gc();
   Thread.sleep(50L);
   this.hud.loadScoreImage();
   System.gc();
   Thread.sleep(50L);
   this.moveController.load();
   // Wires player2 in as the right wrestler and player1 as the left one for the AI, the HUD and
   // moveController.
   this.opponentAi.setRightWrestler(this.player2);
   this.hud.rightWrestler = this.player2;
   this.moveController.setRightWrestler(this.player2);
   this.opponentAi.setLeftWrestler(this.player1);
   this.hud.leftWrestler = this.player1;
   this.moveController.setLeftWrestler(this.player1);
   if (this.tournament != null) {
    this.hud.initLayout(this.tournament, this.screenWidth, this.screenHeight);
   }
  } catch (Exception exception) {
   
  }
 }

 private void loadArenaImage() {
  try {
   System.gc();
   Thread.sleep(50L);
   this.arenaImage = Image.createImage(Assets.arenaImagePaths[this.arenaIndex]);
   this.arenaWidth = (short) this.arenaImage.getWidth();
   this.arenaHeight = (short) this.arenaImage.getHeight();
   // E.g. a 176x160 arena on a 176x220 screen gives ringX 0 and ringY 60.
   this.ringX = (short) ((this.screenWidth >> 1) - (this.arenaWidth >> 1));
   this.ringY = (short) (this.screenHeight - this.arenaHeight);
   System.gc();
   Thread.sleep(50L);
  } catch (Exception exception) {
   
  }
 }

 private void enterMatch() {
  this.unloadMatch();
  // matchType 1 creates the opponent from selectedOpponent, and 2 takes the tournament's next one,
  // going to the standings instead when none is left. matchType 0 keeps the opponent chosen on
  // grid 6.
  if (this.matchType == 1) {
   this.player2 = Fighter.create(this.selectedOpponent, this.player1, (byte) 3, (short) 37, (short) 0, (short) 0, false);
  } else if (this.matchType == 2) {
   this.hud.leftWrestler = this.player1;
   this.player2 = this.tournament.nextOpponent();
   if (this.player2 == null) {
    this.changeState((byte) 1, (byte) 11);
    return;
   }
  }
  this.loadMatchAssets();
  this.moveController.reset();
  // matchCount is zeroed, so startNewMatch, reached through setState(1) because screenState is now
  // 9, shows round 1.
  this.matchCount = 0;
  this.roundState = 0;
  this.player1.resetHistory();
  this.player2.resetHistory();
  this.player1.recordMatch();
  this.player2.recordMatch();
  this.setState((byte) 1);
 }

 private void setPaused(boolean pause) {
  // Pausing records the timer flag, difficulty and screen, then closes to the title. Resuming
  // moves timerBase and each fighter's timers forward by the paused time, so a 5000 ms pause adds
  // 5000 and timed limits ignore the pause. Timer and difficulty changes made while paused are
  // undone.
  if (pause) {
   this.paused = pause;
   this.savedTimerEnabled = this.timerEnabled;
   this.savedDifficulty = this.difficulty;
   this.savedScreenState = this.screenState;
   this.pauseStartTime = System.currentTimeMillis();
   this.changeState((byte) 1, (byte) 12);
  } else {
   long elapsed = System.currentTimeMillis() - this.pauseStartTime;
   this.timerBase += elapsed;
   if (this.player1 != null) {
    this.player1.addStateTime(elapsed);
    this.player1.addBlockTime(elapsed);
    this.player1.addMoveTime(elapsed);
   }
   if (this.player2 != null) {
    this.player2.addStateTime(elapsed);
    this.player2.addBlockTime(elapsed);
    this.player2.addMoveTime(elapsed);
   }
   this.timerEnabled = this.savedTimerEnabled;
   this.difficulty = this.savedDifficulty;
   this.changeState((byte) 1, this.savedScreenState);
   // paused is cleared only after the transition is requested; run's later setState call sees it
   // as false.
   this.paused = pause;
  }
 }

 /**
  * Word-wraps text into lines no wider than maxWidth and returns the y just below the last line.
  * With a null Graphics nothing is drawn and only the height is measured, which layoutLines
  * relies on.
  */
 private static int drawWrappedText(Graphics g, String text, int startX, int startY, int maxWidth, Font font, int color, boolean centered) {
  if (g != null) {
   g.setFont(font);
   g.setColor(color);
  }
  int xPos = startX;
  int yPos = startY;
  int textLength = text.length();
  textBuilder.setLength(0);
  lineBuilder.setLength(0);
  // Each pass of the do-while collects one word into textBuilder, stopping after a space or at the
  // end. After a space, i-- cancels the for loop's extra increment, so the next word starts just
  // after that space.
  for (int i = 0; i < textLength; i++) {
   boolean isNonSpace;
   do {
    char ch = text.charAt(i++);
    if (isNonSpace = ch != ' ') {
     textBuilder.append(ch);
    }
   } while (isNonSpace && i < textLength);
   if (textBuilder.length() > 0) {
    int wordWidth = font.stringWidth(textBuilder.toString());
    // A word that would pass startX + maxWidth first flushes the current line and starts a new one
    // at startX; a word wider than maxWidth still gets a line of its own.
    if (xPos + wordWidth > startX + maxWidth) {
     xPos = startX;
     int drawXRight = startX;
     int align = 0;
     // When centered is true, each line is centred on startX + maxWidth/2.
     if (centered) {
      drawXRight = startX + maxWidth / 2;
      align = Graphics.HCENTER | Graphics.BASELINE;
     }
     if (g != null) {
      // In MIDP an anchor of 0 means TOP|LEFT, so uncentred lines have their top at yPos + font
      // height, while centred lines use that y as their baseline.
      g.drawString(lineBuilder.toString(), drawXRight, yPos + font.getHeight(), align);
     }
     yPos += font.getHeight();
     lineBuilder.setLength(0);
    }
    lineBuilder.append(textBuilder);
    xPos += wordWidth;
   }
   if (!isNonSpace) {
    int spaceWidth = font.charWidth(' ');
    if (xPos + spaceWidth > startX + maxWidth) {
     xPos = startX;
     int drawXRight = startX;
     int align = 0;
     if (centered) {
      drawXRight = startX + maxWidth / 2;
      align = Graphics.HCENTER | Graphics.BASELINE;
     }
     if (g != null) {
      g.drawString(lineBuilder.toString(), drawXRight, yPos + font.getHeight(), align);
     }
     yPos += font.getHeight();
     lineBuilder.setLength(0);
    }
    // A space at the start of a line is not stored, so wrapped lines do not begin with one.
    if (xPos != startX) {
     xPos += spaceWidth;
     lineBuilder.append(' ');
    }
    i--;
   }
   textBuilder.setLength(0);
  }
  // The last line is flushed whatever it holds, so an empty text still returns startY plus one
  // font height.
  int drawXRight = startX;
  int align = 0;
  if (centered) {
   drawXRight = startX + maxWidth / 2;
   align = Graphics.HCENTER | Graphics.BASELINE;
  }
  if (g != null) {
   g.drawString(lineBuilder.toString(), drawXRight, yPos + font.getHeight(), align);
  }
  return yPos + font.getHeight();
 }

 private void stopThread() {
  this.stopRequested = true;
 }

 private void changeState(byte actionType, byte targetState) {
  // Phase 1 closes from the full screen and phase 0 opens from a 2x2 square at the centre. run
  // animates either for 800 ms and then enters targetState, where -1 means none. Any other
  // actionType returns before the timers are reset.
  this.transitionPhase = actionType;
  this.pendingState = targetState;
  switch (actionType) {
  case 0:
   this.clipX = (short) ((this.screenWidth >> 1) - 1);
   this.clipY = (short) ((this.screenHeight >> 1) - 1);
   this.clipWidth = 2;
   this.clipHeight = 2;
   break;
  case 1:
   this.clipX = 0;
   this.clipY = 0;
   this.clipWidth = this.screenWidth;
   this.clipHeight = this.screenHeight;
   break;
  default:
   return;
  }
  
  this.transitionTick = System.currentTimeMillis();
  this.transitionStart = System.currentTimeMillis();
 }

 public static boolean isInReach(Fighter fighter, Fighter target, byte reach) {
  short manhattanDistance;
  // Targets farther than reach are rejected outright, and one exactly at reach fails too because
  // the loop needs less. Otherwise the probe starts 7 pixels ahead in the facing direction and
  // moves one pixel per step until it is within 14 of the target or its distance reaches reach.
  // With the fighter at (0,0) facing 1, the target at (30,0) and reach 40, the probe succeeds at x
  // 16.
  if ((manhattanDistance = approxDistance(fighter.posX, fighter.posY, target.posX, target.posY)) > reach) {
   return false;
  }
  byte stepDirX = 0;
  byte stepDirY = 0;
  int currentX = fighter.posX;
  int currentY = fighter.posY;
  switch (fighter.direction) {
  case 0:
   currentY -= 7;
   stepDirY = -1;
   break;
  case 1:
   currentX += 7;
   stepDirX = 1;
   break;
  case 2:
   currentY += 7;
   stepDirY = 1;
   break;
  case 3:
   currentX -= 7;
   stepDirX = -1;
  }
  boolean inReach = false;
  while (!inReach && manhattanDistance < reach) {
   if ((manhattanDistance = approxDistance(currentX, currentY, target.posX, target.posY)) < 15) {
    inReach = true;
    continue;
   }
   currentX += stepDirX;
   currentY += stepDirY;
  }
  return inReach;
 }

 private static short approxDistance(int x1, int y1, int x2, int y2) {
  int dx, dy, s, l, d;

  if ((dx = x2 - x1) < 0) {
   dx = -dx;
  }

  if ((dy = y2 - y1) < 0) {
   dy = -dy;
  }

  // s takes the smaller and l the larger of the two axis distances.
  if (dy < dx) {
   s = dy;
   l = dx;
  } else {
   s = dx;
   l = dy;
  }

  // The sum is scaled by 1024 and rounded by adding 512 before the shift. (3,4) gives 5351, minus
  // 160 gives 5191, so 5; (10,0) gives 10070 and the result 10.
  d = 1007 * l + 441 * s;
  if (l < 16 * s) {
   d -= 40 * l;
  }

  return (short) (d + 512 >> 10);
 }

 public final void keyPressed(int keyCode) {
    int currentState = Integer.MIN_VALUE;

 if (this.player1 != null) {
  currentState = this.player1.state;
 }

 // Keys are queued only when no transition runs and the logo is not showing, so presses made
 // during a transition are lost. On fight screen 4, 0, * and # are dropped while player1 is in
 // state 2, 3, 4, 5 or 7; with no player1, currentState stays Integer.MIN_VALUE and every key
 // passes.
 if (this.transitionPhase == 2 && this.screenState != 16) {
  if (this.screenState != 4) {
   this.keyQueue.push((byte) keyCode, (byte) 1);
  } else {
   if (currentState != 2 && currentState != 3 && currentState != 5 && currentState != 4 && currentState != 7 ||
       keyCode != KEY_NUM0 && keyCode != KEY_STAR && keyCode != KEY_POUND) {
    this.keyQueue.push((byte) keyCode, (byte) 1);
   }
  }
 }
}

 public final void keyReleased(int keyCode) {
  // Releases follow the same transition and logo rule, queued with kind 2.
  if (this.transitionPhase == 2 && this.screenState != 16) {
   this.keyQueue.push((byte) keyCode, (byte) 2);
  }

 }

 public final int getGameAction(int keyCode) {
  int result = Integer.MIN_VALUE;
  // super.getGameAction throws IllegalArgumentException for an invalid key code; Integer.MIN_VALUE
  // then stands for no action, which the back-key tests check.
  try {
   result = super.getGameAction(keyCode);
  } catch (Exception exception) {
   
  }
  return result;
 }

 // Rethrows any throwable unchanged without declaring it.
 private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
  // T is inferred as RuntimeException at the call site, so the unchecked cast lets any Throwable
  // through unchanged; the method never returns normally.
  throw (T) thrown;
 }
}
