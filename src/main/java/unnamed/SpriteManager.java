/*
 * Runs the per-tick logic for a two-fighter match. Each update call walks both Fighter slots,
 * treats the other slot as the opponent, and advances each fighter by its state byte: walking,
 * timed attack windows, jumping attacks with a falling arc, charging, a repeated strike and a hit
 * reaction. Movement keeps positions on a trapezoid floor and inside the current lane, and it
 * blocks overlap with the opponent. Landed hits are sent to the MatchHud, with slot 0 on the left,
 * and a sound channel plays when music is enabled. load must run before the setters or update do
 * anything, and release clears it all again.
 */
package unnamed;

import com.renrolia.games.common.midp20.SoundController;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SpriteManager {
   /**
    * Both slots are created by load: slot 0 is the left-hand fighter on the HUD and slot 1 the
    * right. In updatePieces each slot is the other's foe.
    */
   private Fighter[] pieces;
   private SoundController sound;
   /**
    * Channel passed to SoundController.playChannel whenever a hit lands with music on.
    */
   private byte playerIndex;
   private MatchHud effects;
   /**
    * Only its musicEnabled flag is read, to decide whether hits play a sound.
    */
   private WrestlingCanvas settings;
   public SpriteSheet special;
   public SpriteSheet aureola;
   /**
    * Counters for the state-7 strike of slot 0 and slot 1. Each counts 166 ms ticks up to 4, then
    * goes back to 0 when the fighter leaves state 7.
    */
   public byte streakA;
   public byte streakB;

   public SpriteManager(SoundController snd, byte indx, MatchHud hud, WrestlingCanvas opts) {
      this.sound = snd;
      this.playerIndex = indx;
      this.effects = hud;
      this.settings = opts;
   }

   /**
    * Turns the fighter around: 0 and 2 swap, and 1 and 3 swap. Any other direction is left
    * unchanged.
    */
   private static void reverseDirection(Fighter f) {
      switch (f.direction) {
         case 0:
            f.setDirection((byte)2);
            break;
         case 1:
            f.setDirection((byte)3);
            break;
         case 2:
            f.setDirection((byte)0);
            break;
         case 3:
            f.setDirection((byte)1);
      }
   }

   /**
    * Moves a fighter one step in its direction, at most once per 250 ms. The step is variant+1, or
    * 2*variant+1 with doubleStep, so variant 2 gives 3, or 5 doubled. It then clamps the result to
    * the floor and lane and stops it short of the foe.
    */
   private void moveAndCollide(Fighter piece, Fighter foe, boolean doubleStep, short nearWall, short maxReach, short laneWidth) {
      if (System.currentTimeMillis() - piece.lastEndTime > 250L) {
         piece.markEnd();
         piece.advanceFrame();
         int step = piece.variant + 1;
         if (doubleStep) {
            step += piece.variant;
         }

         int newX = piece.posX;
         int newY = piece.offsetY;
         // Records which side was hit, using the direction codes (0 top, 1 right, 2 bottom, 3
         // left), or -1 for none.
         byte hitSide = -1;
         // Direction 0 lowers offsetY and 2 raises it, while 1 and 3 move right and left along X.
         switch (piece.direction) {
            case 0:
               newY -= step;
               break;
            case 1:
               newX += step;
               break;
            case 2:
               newY += step;
               break;
            case 3:
               newX -= step;
         }

         if (newY < 0) {
            newY = 0;
            hitSide = 0;
         } else if (newY > maxReach) {
            newY = maxReach;
            hitSide = 2;
         }

         // Half the frame width keeps the sprite's edge, not its centre, inside the bounds.
         int edgeAdjust = piece.getFrameWidth() >> 1;
         // The floor widens by one unit on each side per unit of offsetY. With newY 10 and half
         // width 8, X must stay within 9..116.
         if (newX < 11 - newY + edgeAdjust) {
            newX = 11 - newY + edgeAdjust;
            hitSide = 3;
         } else if (newX > 114 + newY - edgeAdjust) {
            newX = 114 + newY - edgeAdjust;
            hitSide = 1;
         }

         // The lane limits are applied after the floor limits, so they win when both apply.
         if (newX < nearWall + edgeAdjust) {
            newX = nearWall + edgeAdjust;
            hitSide = 3;
         } else if (newX > nearWall + laneWidth - edgeAdjust) {
            newX = nearWall + laneWidth - edgeAdjust;
            hitSide = 1;
         }

         // The fighter stops or turns only when it was heading into the side it hit: a walker
         // (state 1) stops and a charger (state 6) turns around. The foe check is skipped on any
         // wall hit.
         if (hitSide != -1) {
            if (piece.direction == hitSide) {
               switch (piece.state) {
                  case 1:
                     piece.setState((byte)0);
                     break;
                  case 6:
                     reverseDirection(piece);
               }
            }
         } else {
            short foeX = foe.posX;
            short foeY = foe.offsetY;
            short foeVisY = foe.posY;
            short pieceVisY = piece.posY;
            // Overlap needs all three gaps small: under 8 on X and offsetY, and under 12 on posY.
            // Fighters whose posY differs by 12 or more pass each other.
            if (Math.abs(foeX - newX) < 8 && Math.abs(foeY - newY) < 8 && Math.abs(foeVisY - pieceVisY) < 12) {
               // On overlap the move is cancelled, so the fighter keeps its old position.
               newX = piece.posX;
               newY = piece.offsetY;
               // A charging fighter that reaches the foe strikes with attack type 5 and returns to
               // state 0.
               if (piece.state == 6) {
                  piece.attack((byte)5, foe);
                  if (foe == this.pieces[0]) {
                     this.effects.setLeftLife(foe.health);
                     this.effects.setRightPower(piece.energy);
                  } else {
                     this.effects.setRightLife(foe.health);
                     this.effects.setLeftPower(piece.energy);
                  }
                  if (this.settings.musicEnabled) {
                     this.sound.playChannel(this.playerIndex);
                  }

                  piece.setState((byte)0);
               }
            }
         }

         // The clamped coordinates are written back even when the move hit a wall.
         piece.posX = (short)newX;
         piece.offsetY = (short)newY;
      }
   }

   /**
    * Applies one step of a jump arc every 125 ms, with flags used as vertical speed: it is added
    * to posY, then lowered by one. From posY 0 and flags 3, posY goes 3, 5, 6, 6, 5 and so on.
    * Once posY would go below 0, it is set to 0 and the fighter returns to state 0.
    */
   private static void updateFall(Fighter piece) {
      if (System.currentTimeMillis() - piece.lastStartTime > 125L) {
         piece.markStart();
         int z = piece.posY + piece.flags;
         int fall = piece.flags - 1;
         if (z < 0) {
            z = 0;
            fall = 0;
            piece.setState((byte)0);
         }

         piece.posY = (short)z;
         piece.flags = (byte)fall;
      }
   }

   /**
    * The three shorts bound movement as in moveAndCollide: the lane starts at nearWall and is
    * laneWidth wide, and offsetY runs from 0 to maxReach.
    */
   public final void update(short nearWall, short maxReach, short laneWidth) {
      this.updatePieces(nearWall, maxReach, laneWidth);
   }

   /**
    * Does nothing until load has created the slots, and empty slots are skipped.
    */
   private void updatePieces(short nearWall, short maxReach, short laneWidth) {
      if (this.pieces != null) {
         for (int i = 0; i < this.pieces.length; ++i) {
            Fighter piece = this.pieces[i];
            // Slot 0 fights slot 1, and the reverse.
            Fighter foe = i == 1 ? this.pieces[0] : this.pieces[1];
            if (piece != null) {
               switch (piece.state) {
                  case 1:
                     this.moveAndCollide(piece, foe, false, nearWall, maxReach, laneWidth);
                     break;
                  case 2:
                  case 3:
                     // Each timer tick lasts 1000/frameHeight ms, which is 50 ms for a frame
                     // height of 20. If animGroup is not 0, the first tick sets it to 0 with a
                     // frame chosen by direction. The next tick returns the fighter to state 0.
                     long animTick = (long)(1000 / piece.getFrameHeight());
                     if (System.currentTimeMillis() - piece.lastChangeTime > animTick) {
                        piece.markChange();
                        if (piece.animGroup == 0) {
                           piece.setState((byte)0);
                           break;
                        }

                        piece.animGroup = 0;
                        switch (piece.direction) {
                           case 0:
                              piece.frame = 1;
                              break;
                           case 1:
                              piece.frame = 3;
                              break;
                           case 2:
                              piece.frame = 0;
                              break;
                           case 3:
                              piece.frame = 2;
                              break;
                           default:
                              piece.frame = -1;
                        }

                        piece.frameTick = 0;
                     } else if (!piece.hit) {
                        piece.attack((byte)(piece.state == 2 ? 0 : 1), foe);
                        if (piece.results[1]) {
                           // When the foe is in slot 0, its life goes to the left bar and the
                           // attacker's power to the right bar, and the reverse for slot 1.
                           if (foe == this.pieces[0]) {
                              this.effects.setLeftLife(foe.health);
                              this.effects.setRightPower(piece.energy);
                           } else {
                              this.effects.setRightLife(foe.health);
                              this.effects.setLeftPower(piece.energy);
                           }

                           if (this.settings.musicEnabled) {
                              this.sound.playChannel(this.playerIndex);
                           }

                           piece.hit = true;
                           if (piece.results[0] && (foe.state == 0 || foe.state == 9)) {
                              foe.setState((byte)9);
                           }
                        }
                     }
                     break;
                  // Jumping attacks: state 5 uses attack type 2 and state 4 uses type 3. They move
                  // with a doubled step and follow the fall arc, and updateFall ends the state on
                  // landing.
                  case 4:
                  case 5:
                     if (!piece.hit) {
                        piece.attack((byte)(piece.state == 5 ? 2 : 3), foe);
                        if (piece.results[1]) {
                           if (foe == this.pieces[0]) {
                              this.effects.setLeftLife(foe.health);
                              this.effects.setRightPower(piece.energy);
                           } else {
                              this.effects.setRightLife(foe.health);
                              this.effects.setLeftPower(piece.energy);
                           }

                           if (this.settings.musicEnabled) {
                              this.sound.playChannel(this.playerIndex);
                           }

                           piece.hit = true;
                           if (piece.results[0] && (foe.state == 0 || foe.state == 9)) {
                              foe.setState((byte)9);
                           }
                        }
                     }

                     this.moveAndCollide(piece, foe, true, nearWall, maxReach, laneWidth);
                     updateFall(piece);
                     break;
                  // A charge moves with a doubled step until it hits a wall head-on and reverses,
                  // or meets the foe and strikes.
                  case 6:
                     this.moveAndCollide(piece, foe, true, nearWall, maxReach, laneWidth);
                     break;
                  // The strike state lasts four 166 ms ticks, counted in streakA or streakB by
                  // slot. Between ticks it strikes with attack type 4 while hit is false, then
                  // sets hit whether or not the strike landed. It plays no sound.
                  case 7:
                     if (System.currentTimeMillis() - piece.lastChangeTime > 166L) {
                        piece.markChange();
                        if (piece == this.pieces[0]) {
                           ++this.streakA;
                           if (this.streakA > 3) {
                              this.streakA = 0;
                              piece.setState((byte)0);
                           }
                        } else {
                           ++this.streakB;
                           if (this.streakB > 3) {
                              this.streakB = 0;
                              piece.setState((byte)0);
                           }
                        }
                     } else if (!piece.hit) {
                        piece.attack((byte)4, foe);
                        piece.hit = true;
                        if (foe == this.pieces[0]) {
                           this.effects.setLeftLife(foe.health);
                           this.effects.setRightPower(piece.energy);
                        } else {
                           this.effects.setRightLife(foe.health);
                           this.effects.setLeftPower(piece.energy);
                        }
                     }
                     break;
                  // Hit reaction: the same two-tick timing as states 2 and 3, but with no attack.
                  case 9:
                     long fxTick = (long)(1000 / piece.getFrameHeight());
                     if (System.currentTimeMillis() - piece.lastChangeTime > fxTick) {
                        piece.markChange();
                        if (piece.animGroup == 0) {
                           piece.setState((byte)0);
                           break;
                        }

                        piece.animGroup = 0;
                        switch (piece.direction) {
                           case 0:
                              piece.frame = 1;
                              break;
                           case 1:
                              piece.frame = 3;
                              break;
                           case 2:
                              piece.frame = 0;
                              break;
                           case 3:
                              piece.frame = 2;
                        }

                        piece.frameTick = 0;
                     }
               }
            }
         }
      }
   }

   /**
    * Creates the empty fighter slots before loading images, so setFirstPiece and setSecondPiece
    * work even if an image fails to load.
    */
   public final void load() {
      this.pieces = new Fighter[2];
      // An IOException from either image is swallowed. If the first image fails, special keeps its
      // old value and the streak counters are not reset. If the second fails, only aureola keeps
      // its old value.
      try {
         // Both sheets are built the same way: one image, a size entry of {4, 1}, one per-image
         // byte of 1, and setAnimation called with (0, 0, 0, 4, 6).
         Image[] imgs = new Image[1];
         imgs[0] = Image.createImage("/especial1.png");
         short[][] sizes = new short[1][2];
         sizes[0][0] = 4;
         sizes[0][1] = 1;
         byte[] ppif = new byte[1];
         ppif[0] = 1;
         SpriteSheet specialSheet = new SpriteSheet(imgs, sizes, ppif);
         specialSheet.setAnimation((short)0, (short)0, (short)0, (short)4, (byte)6);
         this.special = specialSheet;
         this.streakA = 0;
         this.streakB = 0;
         Image[] haloImgs = new Image[1];
         haloImgs[0] = Image.createImage("/aureola2.png");
         short[][] haloSizes = new short[1][2];
         haloSizes[0][0] = 4;
         haloSizes[0][1] = 1;
         byte[] haloPpif = new byte[1];
         haloPpif[0] = 1;
         SpriteSheet aureolaSheet = new SpriteSheet(haloImgs, haloSizes, haloPpif);
         aureolaSheet.setAnimation((short)0, (short)0, (short)0, (short)4, (byte)6);
         this.aureola = aureolaSheet;
      } catch (IOException ex) {
      }
   }

   /**
    * Undoes load by dropping both fighters and disposing both sheets. Afterwards update and the
    * piece setters do nothing until load runs again.
    */
   public final void release() {
      if (this.pieces != null) {
         this.pieces[0] = null;
         this.pieces[1] = null;
         this.pieces = null;
      }

      if (this.special != null) {
         this.special.dispose();
         this.special = null;
      }

      if (this.aureola != null) {
         this.aureola.dispose();
         this.aureola = null;
      }
   }

   /**
    * Ignored before load or after release. Slot 0 is the left-side fighter.
    */
   public final void setFirstPiece(Fighter f) {
      if (this.pieces != null) {
         this.pieces[0] = f;
      }
   }

   /**
    * The same rule applies to slot 1, the right-side fighter.
    */
   public final void setSecondPiece(Fighter f) {
      if (this.pieces != null) {
         this.pieces[1] = f;
      }
   }
}
