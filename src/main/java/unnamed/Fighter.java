/*
 * Holds one fighter's stats, position, facing, animation state and round record, and turns combat
 * moves into health and rage changes. create builds an instance from a type index with fixed stats
 * and hitbox offsets per type, reusing or loading a three-image sprite sheet and optionally a
 * portrait. The private constructor then selects the standing animation. setState and setDirection
 * both lead into updateAnimation, which maps state and direction to a group and frame of the sheet
 * and stamps stateTime. attack resolves a move against another Fighter through
 * WrestlingCanvas.isInReach and the target's state and facing, and reports the outcome in results.
 * draw and the getScreen methods share one placement formula, so they need a non-null sheet.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Fighter {
 public ArrowSprite sheet;
 private byte weakPower;
 private byte punchPower;
 private byte kickPower;
 private byte healPower;
 public byte speed;
 public byte guard;
 public byte health;
 public byte rage;
 public byte state;
 public short posX;
 public short posY;
 public short groundOffset;
 public byte direction;
 public byte matchesPlayed;
 public byte roundsWon;
 public byte roundsLost;
 public boolean blocking;
 public boolean countering;
 public byte type;
 /**
  * Outcome of the last attack call: index 1 is whether it connected, index 0 whether it connected
  * with non-zero power.
  */
 public boolean[] results;
 public Image image;
 public String name;
 public byte animGroup;
 public byte animFrame;
 public byte frameIndex;
 public long stateTime;
 public long lastMoveTime;
 public long lastBlockTime;
 /**
  * Three slots of round results (1 win, 2 loss, 3 draw), with historyIndex as the next free slot.
  */
 public byte[] history;
 public byte historyIndex;
 /**
  * One {x, y} offset per direction 0 to 3, added to the sprite's top-left corner by getScreenX and
  * getScreenYOffset.
  */
 private short[][] hitBoxes;
 private short randomBase;
 public long pickTime;
 /**
  * -1 means no pick is held; the constructor and clearPick set it, and pickRandom replaces it.
  */
 public short pick;
 /**
  * Counts connected, unguarded hits; streakStart is stamped when the count leaves zero.
  */
 public short hitStreak;
 public long streakStart;

 public final short getWidth() {
  return this.sheet.getWidth(this.animGroup);
 }

 public final short getFrameRate() {
  return this.sheet.getFrameRate(this.animGroup, this.animFrame);
 }

 /**
  * Cycles frameIndex through the frame count the sheet reports for the current group and frame;
  * with a count of 3 it runs 0, 1, 2, 0.
  */
 public final void nextFrame() {
  this.frameIndex++;
  if (this.frameIndex == this.sheet.getFrameCount(this.animGroup, this.animFrame)) {
   this.frameIndex = 0;
  }
 }

 public final void markMove() {
  this.lastMoveTime = System.currentTimeMillis();
 }

 public final void markBlock() {
  this.lastBlockTime = System.currentTimeMillis();
 }

 public final void markState() {
  this.stateTime = System.currentTimeMillis();
 }

 public final void setState(final byte newState) {
  // states 4 and 5 can only be left to state 0; state 7 needs full rage; state 8 only from state 0
  if (this.state != newState && ((this.state != 5 && this.state != 4) || newState == 0) && (newState != 7 || this.rage == 100) && (newState != 8 || this.state == 0)) {
   this.blocking = false;
   this.countering = false;
   this.state = newState;
   this.updateAnimation();
  }
 }

 public final void setDirection(byte newDirection) {
  // Re-setting the current direction does nothing, so the running animation is not restarted.
  if (this.direction != newDirection) {
   this.direction = newDirection;
   this.updateAnimation();
  }
 }

 /**
  * Each state picks a group and a base frame, and direction adds an offset: direction 2 adds 0, 0
  * adds 1, 3 adds 2 and 1 adds 3. For example, state 4 facing direction 3 gives group 1, frame 8 +
  * 2 = 10. States 1 and 6 share frames, as do 2 and 7. A state with no branch keeps the old group
  * and frame but still restamps stateTime.
  */
 private void updateAnimation() {
  if (this.state == 0) {
   this.animGroup = 0;
   this.frameIndex = 0;
   switch (this.direction) {
    case 0:
     this.animFrame = 1;
     break;
    case 1:
     this.animFrame = 3;
     break;
    case 2:
     this.animFrame = 0;
     break;
    case 3:
     this.animFrame = 2;
     break;
   }
  } else if (this.state == 1 || this.state == 6) {
   this.animGroup = 0;
   this.frameIndex = 0;
   switch (this.direction) {
    case 0:
     this.animFrame = 5;
     break;
    case 1:
     this.animFrame = 7;
     break;
    case 2:
     this.animFrame = 4;
     break;
    case 3:
     this.animFrame = 6;
     break;
   }
  } else if (this.state == 2 || this.state == 7) {
   this.animGroup = 1;
   this.frameIndex = 0;
   switch (this.direction) {
    case 0:
     this.animFrame = 1;
     break;
    case 1:
     this.animFrame = 3;
     break;
    case 2:
     this.animFrame = 0;
     break;
    case 3:
     this.animFrame = 2;
     break;
   }
  } else if (this.state == 3) {
   this.animGroup = 1;
   this.frameIndex = 0;
   switch (this.direction) {
    case 0:
     this.animFrame = 5;
     break;
    case 1:
     this.animFrame = 7;
     break;
    case 2:
     this.animFrame = 4;
     break;
    case 3:
     this.animFrame = 6;
     break;
   }
  } else if (this.state == 4) {
   this.animGroup = 1;
   this.frameIndex = 0;
   switch (this.direction) {
    case 0:
     this.animFrame = 9;
     break;
    case 1:
     this.animFrame = 11;
     break;
    case 2:
     this.animFrame = 8;
     break;
    case 3:
     this.animFrame = 10;
     break;
   }
  } else if (this.state == 5) {
   this.animGroup = 1;
   this.frameIndex = 0;
   switch (this.direction) {
    case 0:
     this.animFrame = 13;
     break;
    case 1:
     this.animFrame = 15;
     break;
    case 2:
     this.animFrame = 12;
     break;
    case 3:
     this.animFrame = 14;
     break;
   }
  } else if (this.state == 8) {
   this.animGroup = 2;
   this.frameIndex = 0;
   switch (this.direction) {
    case 0:
     this.animFrame = 1;
     break;
    case 1:
     this.animFrame = 3;
     break;
    case 2:
     this.animFrame = 0;
     break;
    case 3:
     this.animFrame = 2;
     break;
   }
  } else if (this.state == 9) {
   this.animGroup = 2;
   this.frameIndex = 0;
   switch (this.direction) {
    case 0:
     this.animFrame = 6;
     break;
    case 1:
     this.animFrame = 8;
     break;
    case 2:
     this.animFrame = 5;
     break;
    case 3:
     this.animFrame = 7;
     break;
   }
  }
  this.stateTime = System.currentTimeMillis();
 }

 /**
  * Plays group 2 frame 4, which loadSheet registers with a final argument of 1.
  */
 public final void recordWin() {
  this.roundsWon++;
  // History keeps only the first three results (1 win, 2 loss, 3 draw); later results are dropped,
  // but roundsWon still counts them.
  if (this.historyIndex < this.history.length) {
   this.history[this.historyIndex++] = 1;
  }
  this.frameIndex = 0;
  this.animFrame = 4;
  this.animGroup = 2;
 }

 /**
  * A draw changes neither round counter. Like a loss, it plays group 2 frame 9.
  */
 public final void recordDraw() {
  if (this.historyIndex < this.history.length) {
   this.history[this.historyIndex++] = 3;
  }
  this.frameIndex = 0;
  this.animFrame = 9;
  this.animGroup = 2;
 }

 /**
  * A loss adds to roundsLost the same way a win adds to roundsWon.
  */
 public final void recordLoss() {
  this.roundsLost++;
  if (this.historyIndex < this.history.length) {
   this.history[this.historyIndex++] = 2;
  }
  this.frameIndex = 0;
  this.animFrame = 9;
  this.animGroup = 2;
 }

 /**
  * Clears exactly three slots, which matches the three-slot array built in the constructor.
  */
 public final void resetHistory() {
  this.roundsWon = 0;
  this.roundsLost = 0;
  int i = 0;
  while (i < 3) {
   this.history[i] = 0;
   i++;
  }
  this.historyIndex = 0;
 }

 public final void recordMatch() {
  this.matchesPlayed++;
 }

 /**
  * After this, methods that read sheet, history, results or hitBoxes throw NullPointerException.
  */
 public final void release() {
  this.releaseSheet();
  this.releaseImage();
  this.history = null;
  this.results = null;
  this.hitBoxes = null;
 }

 /**
  * The reach passed to isInReach depends on the attack. Attack 5 skips the reach check, and attack
  * 4 does nothing unless rage is 100.
  */
 public final void attack(final byte attack, final Fighter target) {
  boolean connected = false;
  boolean riposted = false;
  // multiplier becomes 1 only when the hit is guarded; this suppresses registerHit, while plus
  // drops to 0 so a guarded hit gains no rage.
  int multiplier = 0;
  int plus = 15;
  // attack 4 heals this fighter and needs full rage
  if (attack != 4 || this.rage == 100) {
   int reach = 0;
   byte power = 0;
   switch (attack) {
    case 0:
     reach = 22;
     power = this.punchPower;
     break;
    case 1:
     reach = 30;
     power = this.punchPower;
     break;
    case 2:
     reach = 30;
     power = this.kickPower;
     break;
    case 3:
     reach = 30;
     power = this.kickPower;
     break;
    case 4:
     reach = 22;
     power = this.healPower;
     break;
    case 5:
     reach = 0;
     power = this.weakPower;
     break;
   }
   if (attack == 5 || WrestlingCanvas.isInReach(this, target, (byte) reach)) {
    if (attack != 4) {
     // a target guarding in the facing direction blocks the whole damage
     if (target.state == 8 && target.isOpposite(this)) {
      multiplier = 1;
      plus = 0;
      // power * 100 / 100 equals power, so power falls to 0 and a guarded hit leaves health
      // unchanged.
      int blockedPower = power * 100 / 100;
      power -= blockedPower;
     }
     byte hp;
     // Health is floored at 0; for example, 5 - 10 gives -5, which is stored as 0.
     if ((hp = (byte) (target.health - power)) < 1) {
      hp = 0;
     }
     target.health = hp;
    } else {
     byte hp;
     // Healing is capped at 100; for example, health 90 with healPower 20 gives 110, which is
     // stored as 100.
     if ((hp = (byte) (this.health + power)) > 100) {
      hp = 100;
     }
     this.health = hp;
    }
    connected = true;
   }
   if (connected) {
    if (attack != 4) {
     // Attack 5 gains 5 rage even when guarded, because plus is set after the guard branch. Other
     // hits gain 15; for example, rage 95 + 15 = 110 is capped to 100.
     if (attack == 5) {
      plus = 5;
     }
     this.rage = (byte) (this.rage + plus);
     if (this.rage > 100) {
      this.rage = 100;
     }
    } else {
     // A connected heal sets countering and spends all rage.
     this.countering = true;
     this.rage = 0;
    }
   } else {
    // A heal that misses its reach check still spends the full rage it needed.
    if (attack == 4) {
     this.rage = 0;
    }
   }
   // Example: attack 0 with punchPower 10 on an unguarded target at health 100 leaves it at 90,
   // adds 15 rage, sets both results to true and extends the hit streak.
   if (connected) {
    riposted = power > 0;
    if (multiplier == 0) {
     this.registerHit();
    }
   }
  }
  this.results[1] = connected;
  this.results[0] = riposted;
 }

 private void registerHit() {
  if (this.hitStreak == 0) {
   this.streakStart = System.currentTimeMillis();
  }
  this.hitStreak++;
 }

 public final void resetStreak() {
  this.hitStreak = 0;
 }

 public final void addRoundsWon(int n) {
  this.roundsWon += n;
 }

 public final void addRoundsLost(int n) {
  this.roundsLost += n;
 }

 /**
  * Loads three images, one per animation group; if any image fails, the whole sheet is null. The
  * cell pairs and frame counts (8, 16 and 10) are handed to ArrowSprite, and the addFrame loops
  * then register exactly that many frames for each group.
  */
 private static ArrowSprite loadSheet(final String firstPath, final String secondPath, final String thirdPath) {
  Image[] sheets = new Image[3];
  try {
   sheets[0] = Image.createImage(firstPath);
   sheets[1] = Image.createImage(secondPath);
   sheets[2] = Image.createImage(thirdPath);
  } catch (IOException exception) {
   return null;
  }
  short[][] cells = new short[3][2];
  cells[0][0] = 4;
  cells[0][1] = 3;
  cells[1][0] = 4;
  cells[1][1] = 4;
  cells[2][0] = 5;
  cells[2][1] = 2;
  byte[] frameCounts = new byte[3];
  frameCounts[0] = 8;
  frameCounts[1] = 16;
  frameCounts[2] = 10;
  ArrowSprite sprite = new ArrowSprite(sheets, cells, frameCounts);
  short frame = 0;
  while (frame < 4) {
   // Frames 0 to 3 of group 0 start at cells 0, 3, 6 and 9, and frames 4 to 7 start at 1, 4, 7 and
   // 10.
   sprite.addFrame((short) 0, frame, (short) (3 * frame), (short) 1, (byte) 3);
   frame++;
  }
  frame = 4;
  while (frame < 8) {
   sprite.addFrame((short) 0, frame, (short) (3 * (frame - 4) + 1), (short) 2, (byte) 3);
   frame++;
  }
  frame = 0;
  while (frame < 4) {
   // The four loops together map frames 0 to 15 of group 1 one-to-one onto the same index.
   sprite.addFrame((short) 1, frame, frame, (short) 1, (byte) 2);
   frame++;
  }
  frame = 4;
  while (frame < 8) {
   sprite.addFrame((short) 1, frame, frame, (short) 1, (byte) 2);
   frame++;
  }
  frame = 8;
  while (frame < 12) {
   sprite.addFrame((short) 1, frame, frame, (short) 1, (byte) 2);
   frame++;
  }
  frame = 12;
  while (frame < 16) {
   sprite.addFrame((short) 1, frame, frame, (short) 1, (byte) 2);
   frame++;
  }
  frame = 0;
  while (frame < 4) {
   sprite.addFrame((short) 2, frame, frame, (short) 1, (byte) 2);
   frame++;
  }
  // Frames 4 and 9 of group 2 are the ones recordWin, recordDraw and recordLoss play, and they
  // take 1 as the last argument where their neighbours take 2.
  sprite.addFrame((short) 2, (short) 4, (short) 4, (short) 1, (byte) 1);
  frame = 5;
  while (frame < 9) {
   sprite.addFrame((short) 2, frame, frame, (short) 1, (byte) 2);
   frame++;
  }
  sprite.addFrame((short) 2, (short) 9, (short) 9, (short) 1, (byte) 1);
  return sprite;
 }

 /**
  * Types 0 to 8 each select three numbered PNG resources; any other type gives null, and so does a
  * failed image load in loadSheet.
  */
 public static ArrowSprite loadSprites(final byte type) {
  String firstPath;
  String secondPath;
  String thirdPath;
  switch (type) {
   case 0:
    firstPath = "/manson1.png";
    secondPath = "/manson2.png";
    thirdPath = "/manson3.png";
    break;
   case 1:
    firstPath = "/harry1.png";
    secondPath = "/harry2.png";
    thirdPath = "/harry3.png";
    break;
   case 2:
    firstPath = "/jackson1.png";
    secondPath = "/jackson2.png";
    thirdPath = "/jackson3.png";
    break;
   case 3:
    firstPath = "/bush1.png";
    secondPath = "/bush2.png";
    thirdPath = "/bush3.png";
    break;
   case 4:
    firstPath = "/fidel1.png";
    secondPath = "/fidel2.png";
    thirdPath = "/fidel3.png";
    break;
   case 5:
    firstPath = "/pamela1.png";
    secondPath = "/pamela2.png";
    thirdPath = "/pamela3.png";
    break;
   case 6:
    firstPath = "/madonna1.png";
    secondPath = "/madonna2.png";
    thirdPath = "/madonna3.png";
    break;
   case 7:
    firstPath = "/elvis1.png";
    secondPath = "/elvis2.png";
    thirdPath = "/elvis3.png";
    break;
   case 8:
    firstPath = "/barbie1.png";
    secondPath = "/barbie2.png";
    thirdPath = "/barbie3.png";
    break;
   default:
    return null;
  }
  return loadSheet(firstPath, secondPath, thirdPath);
 }

 /**
  * Rows are indexed by direction; an unknown kind returns all-zero offsets.
  */
 private static short[][] buildHitBoxes(final byte kind) {
  short[][] hits = new short[4][2];
  switch (kind) {
   case 0:
    hits[0][0] = 25;
    hits[0][1] = 2;
    hits[1][0] = 33;
    hits[1][1] = 25;
    hits[2][0] = 23;
    hits[2][1] = 2;
    hits[3][0] = 3;
    hits[3][1] = 25;
    break;
   case 1:
    hits[0][0] = 28;
    hits[0][1] = 2;
    hits[1][0] = 33;
    hits[1][1] = 20;
    hits[2][0] = 13;
    hits[2][1] = 4;
    hits[3][0] = 7;
    hits[3][1] = 20;
    break;
   case 2:
    hits[0][0] = 34;
    hits[0][1] = 1;
    hits[1][0] = 36;
    hits[1][1] = 13;
    hits[2][0] = 16;
    hits[2][1] = 13;
    hits[3][0] = 11;
    hits[3][1] = 13;
    break;
   case 3:
    hits[0][0] = 29;
    hits[0][1] = 2;
    hits[1][0] = 36;
    hits[1][1] = 23;
    hits[2][0] = 14;
    hits[2][1] = 2;
    hits[3][0] = 5;
    hits[3][1] = 23;
    break;
   case 4:
    hits[0][0] = 30;
    hits[0][1] = 3;
    hits[1][0] = 37;
    hits[1][1] = 19;
    hits[2][0] = 20;
    hits[2][1] = 3;
    hits[3][0] = 10;
    hits[3][1] = 19;
    break;
   case 5:
    hits[0][0] = 34;
    hits[0][1] = 2;
    hits[1][0] = 29;
    hits[1][1] = 11;
    hits[2][0] = 19;
    hits[2][1] = 2;
    hits[3][0] = 16;
    hits[3][1] = 11;
    break;
   case 6:
    hits[0][0] = 11;
    hits[0][1] = 1;
    hits[1][0] = 29;
    hits[1][1] = 14;
    hits[2][0] = 29;
    hits[2][1] = 2;
    hits[3][0] = 9;
    hits[3][1] = 14;
    break;
   case 7:
    hits[0][0] = 6;
    hits[0][1] = 1;
    hits[1][0] = 30;
    hits[1][1] = 9;
    hits[2][0] = 24;
    hits[2][1] = 2;
    hits[3][0] = 5;
    hits[3][1] = 9;
    break;
   case 8:
    hits[0][0] = -16384;
    hits[0][1] = -16384;
    hits[1][0] = 33;
    hits[1][1] = 12;
    hits[2][0] = 19;
    hits[2][1] = 15;
    hits[3][0] = 11;
    hits[3][1] = 12;
    break;
   default:
    return hits;
  }
  return hits;
 }

 public static Image loadImage(final byte type) throws IOException {
  // A type outside the bounds of Assets.portraitPaths throws ArrayIndexOutOfBoundsException.
  return Image.createImage(Assets.portraitPaths[type]);
 }

 private Fighter(final ArrowSprite nsheet, final byte nweak, final byte npunch, final byte nkick, final byte nheal, final byte nspeed, final byte dire, final short npx, final short ngh, final short npy, final byte ntype, final String nom, final Image img, final short[][] hits, final short nrand) {
  this.sheet = nsheet;
  this.weakPower = nweak;
  this.punchPower = npunch;
  this.kickPower = nkick;
  this.healPower = nheal;
  this.speed = nspeed;
  this.direction = dire;
  // state still holds its default 0 here, so this selects the standing frames of group 0 and
  // stamps stateTime.
  this.updateAnimation();
  this.posX = npx;
  this.groundOffset = ngh;
  this.posY = npy;
  this.health = 100;
  this.roundsWon = 0;
  this.roundsLost = 0;
  this.state = 0;
  this.type = ntype;
  this.name = nom;
  this.history = new byte[3];
  this.resetHistory();
  this.image = img;
  this.results = new boolean[2];
  this.hitBoxes = hits;
  this.randomBase = nrand;
  // No random pick is held yet.
  this.pick = -1;
 }

 public final void releaseSheet() {
  if (null != this.sheet) {
   this.sheet.release();
   this.sheet = null;
  }
 }

 public final void releaseImage() {
  this.image = null;
 }

 public final boolean isOpposite(Fighter other) {
  // True when the two directions form the pair 0 and 2 or the pair 1 and 3; for example, this
  // facing 2 and other facing 0 gives true.
  return other.direction == 0 && this.direction == 2 || (other.direction == 1 && this.direction == 3 || (other.direction == 2 && this.direction == 0 || other.direction == 3 && this.direction == 1));
 }

 /**
  * Keeps old's sheet only when the type matches. freshStart reloads the sheet anyway and loads a
  * portrait, so without freshStart the image is null, and the sheet is null when the type changed.
  * Types other than 0 to 8 return null.
  */
 public static Fighter create(final byte ntype, final Fighter old, final byte ndirection, final short nx, final short nh, final short ny, final boolean freshStart) {
  Fighter nf = null;
  Image ima = null;
  ArrowSprite prs = null;
  if ((null != old) && (old.type == ntype)) {
   prs = old.sheet;
  }
  if (freshStart) {
   try {
    ima = Fighter.loadImage(ntype);
   } catch (Exception exception) {
    // the portrait stays null
   }
   prs = loadSprites(ntype);
  }
  short[][] hits = buildHitBoxes(ntype);
  switch (ntype) {
   case 0:
    // The byte arguments are weak, punch, kick and heal power, then speed; the last argument
    // becomes randomBase for pickRandom.
    nf = new Fighter(prs, (byte) 5, (byte) 10, (byte) 13, (byte) 20, (byte) 6, ndirection, nx, nh, ny, ntype, "MENSON", ima, hits, (short) 77);
    break;
   case 1:
    nf = new Fighter(prs, (byte) 3, (byte) 6, (byte) 8, (byte) 16, (byte) 9, ndirection, nx, nh, ny, ntype, "WIZARD", ima, hits, (short) 113);
    break;
   case 2:
    nf = new Fighter(prs, (byte) 3, (byte) 7, (byte) 12, (byte) 18, (byte) 6, ndirection, nx, nh, ny, ntype, "JACKO", ima, hits, (short) 119);
    break;
   case 3:
    nf = new Fighter(prs, (byte) 2, (byte) 5, (byte) 8, (byte) 20, (byte) 6, ndirection, nx, nh, ny, ntype, "G.W.B.", ima, hits, (short) 95);
    break;
   case 4:
    nf = new Fighter(prs, (byte) 4, (byte) 9, (byte) 12, (byte) 15, (byte) 6, ndirection, nx, nh, ny, ntype, "CASTOR", ima, hits, (short) 101);
    break;
   case 5:
    nf = new Fighter(prs, (byte) 4, (byte) 8, (byte) 10, (byte) 18, (byte) 7, ndirection, nx, nh, ny, ntype, "ANDERS", ima, hits, (short) 83);
    break;
   case 6:
    nf = new Fighter(prs, (byte) 3, (byte) 7, (byte) 10, (byte) 15, (byte) 8, ndirection, nx, nh, ny, ntype, "POPSTAR", ima, hits, (short) 107);
    break;
   case 7:
    nf = new Fighter(prs, (byte) 4, (byte) 8, (byte) 11, (byte) 18, (byte) 6, ndirection, nx, nh, ny, ntype, "PRISLEY", ima, hits, (short) 71);
    break;
   case 8:
    nf = new Fighter(prs, (byte) 2, (byte) 5, (byte) 8, (byte) 20, (byte) 10, ndirection, nx, nh, ny, ntype, "BARBRI", ima, hits, (short) 89);
    break;
  }
  return nf;
 }

 public final void draw(final Object g, final SpriteRenderer painter, final short ringY) {
  // The sprite is centred on posX, and its bottom sits at ringY + 42 + posY - groundOffset; for
  // example, with ringY 0, posY 100, groundOffset 10 and height 60, the top is drawn at 72.
  this.sheet.draw(g, painter, (short) (this.posX - (this.sheet.getWidth(this.animGroup) >> 1)), (short) (ringY + 42 + this.posY - this.sheet.getHeight(this.animGroup) - this.groundOffset), this.animGroup, this.animFrame, this.frameIndex, (byte) 0);
 }

 public final short getScreenY(short ringY) {
  // Gives the same top edge that draw uses.
  return (short) (ringY + 42 + this.posY - this.sheet.getHeight(this.animGroup) - this.groundOffset);
 }

 public final short getScreenX() {
  // Example: posX 80, sheet width 40, type 0 facing direction 1 gives 80 - 20 + 33 = 93.
  return (short) (this.posX - (this.sheet.getWidth(this.animGroup) >> 1) + this.hitBoxes[this.direction][0]);
 }

 public final short getScreenYOffset(short ringY) {
  // With the top of 72 from draw's example and a type 0 fighter facing 0, this gives 72 + 2 = 74.
  return (short) (ringY + 42 + this.posY - this.sheet.getHeight(this.animGroup) - this.groundOffset + this.hitBoxes[this.direction][1]);
 }

 public final void addStateTime(final long offset) {
  // Moving a timestamp forward by offset shrinks any elapsed time measured from it by the same
  // amount; the two methods below do the same for their timestamps.
  this.stateTime += offset;
 }

 public final void addMoveTime(final long offset) {
  this.lastMoveTime += offset;
 }

 public final void addBlockTime(final long offset) {
  this.lastBlockTime += offset;
 }

 /**
  * Hurt shifts the range up by 3; for example, randomBase 77 passes bounds 77 and 79, or 80 and 82
  * when hurt.
  */
 public final void pickRandom(final boolean hurt) {
  int base = this.randomBase;
  if (hurt) {
   base += 3;
  }
  this.pick = (short) RandomUtil.randomInRange(base, base + 3 - 1);
  this.pickTime = System.currentTimeMillis();
 }

 public final void clearPick() {
  this.pick = -1;
 }
}
