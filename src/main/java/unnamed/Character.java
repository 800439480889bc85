/*
 * Models one wrestler: its per-type move powers, health and energy, its place on screen, which way
 * it faces, and a numeric state that picks the animation shown from a three-image sprite sheet.
 * create builds a character from a type code: it sets stats, a per-direction offset table and a
 * base frame, and it can load the portrait and sheet or reuse the sheet of a previous character of
 * the same type. setState and setDirection both go through updateAnimation, which maps the state
 * and direction pair to an animation group and index and restarts the frame and stateTime. The
 * record methods set one-off group 2 animations directly without changing state. attack settles
 * one move against an opponent, changes health and energy on both sides, and writes the outcome
 * into hitResults.
 */
package unnamed;

import com.renrolia.games.common.midp20.Painter;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Character {
    /**
     * May be null: create fills it only when loadGraphics is true or a previous character of the
     * same type is passed, and releaseSheet clears it. The size, paint and position methods use it
     * without a null check.
     */
    public AnimatedSprite sheet;

    /**
     * The four powers are the damage values attack uses: punch for moves 0 and 1, kick for 2 and
     * 3, throw for 4 (which heals this character instead), and slam for 5.
     */
    private byte slamPower;
    private byte punchPower;
    private byte kickPower;
    private byte throwPower;
    public byte speed;
    public byte reach;
    public byte health;
    /**
     * attack caps this at 100. Move 4 and state 7 both need exactly 100, and move 4 resets it to
     * 0.
     */
    public byte energy;

    /**
     * updateAnimation handles the values 0 to 9. States 1 and 6 share an animation, as do 2 and 7.
     * attack treats an opponent in state 8 as blocking.
     */
    public byte state;
    public short screenX;
    public short baseY;
    public short offsetY;
    /**
     * Ranges over 0 to 3 and indexes offsets. isFacing treats 0 and 2, and 1 and 3, as opposite
     * pairs.
     */
    public byte direction;

    public byte hitCounter;
    public byte throwCount;
    public byte kickCount;
    public boolean isBlocking;
    public boolean isKnockedOut;
    public byte type;
    /**
     * After attack, index 1 tells whether the move connected and index 0 whether it changed health
     * by a nonzero amount.
     */
    public boolean[] hitResults;

    public Image image;

    public String name;

    /**
     * animGroup picks one of the sheet's three images, animFrame picks an animation defined in
     * loadSheet for that image, and frameIndex is the current frame within it.
     */
    public byte animGroup;
    public byte animFrame;
    public byte frameIndex;

    public long stateTime;
    public long idleTime;
    public long hitTime;

    /**
     * Holds up to three move codes: 1 for throw, 2 for kick and 3 for block. moveLogSize counts
     * the filled slots, and records past three are dropped until resetMoveLog.
     */
    public byte[] moveLog;
    public byte moveLogSize;

    /**
     * A 4x2 table indexed by direction. Its x,y pair is added in getAdjustedX and getAdjustedY.
     */
    private short[][] offsets;
    /**
     * The lowest value chooseRandomFrame can produce for this type.
     */
    private short baseFrame;

    public long shotTime;
    public short randomFrame;

    /**
     * comboCount counts unblocked hits since the last resetCombo. comboStart is when the first of
     * those hits landed.
     */
    public short comboCount;
    public long comboStart;

    private Character(AnimatedSprite sheet, byte slamPower, byte punchPower,
            byte kickPower, byte throwPower, byte speed, byte direction,
            short screenX, short offsetY, short baseY, byte type, String name,
            Image image, short[][] offsets, short baseFrame) {
        this.sheet = sheet;
        this.slamPower = slamPower;
        this.punchPower = punchPower;
        this.kickPower = kickPower;
        this.throwPower = throwPower;
        this.speed = speed;
        this.direction = direction;
        // state is still its default 0 here, so this picks the idle animation for the given
        // direction. It uses only state and direction, so it can run before the position fields
        // are set.
        updateAnimation();
        this.screenX = screenX;
        this.offsetY = offsetY;
        this.baseY = baseY;
        this.health = 100;
        this.throwCount = 0;
        this.kickCount = 0;
        this.state = 0;
        this.type = type;
        this.name = name;
        // The array must exist before resetMoveLog, because that method writes all three slots.
        this.moveLog = new byte[3];
        resetMoveLog();
        this.image = image;
        this.hitResults = new boolean[2];
        this.offsets = offsets;
        this.baseFrame = baseFrame;
        this.randomFrame = -1;
    }

    public final short getWidth() {
        return sheet.getGroupWidth(animGroup);
    }

    public final short getFrameHeight() {
        return sheet.getAnimationHeight(animGroup, animFrame);
    }

    /**
     * Wraps to 0 after the last frame. For example, with a 3-frame animation the index runs 0, 1,
     * 2, 0. The equality test depends on frameIndex being set back to 0 whenever the animation
     * changes, which updateAnimation and the record methods do.
     */
    public final void nextFrame() {
        frameIndex++;
        if (frameIndex == sheet.getFrameCount(animGroup, animFrame))
            frameIndex = 0;
    }

    public final void resetIdleTime() {
        idleTime = System.currentTimeMillis();
    }

    public final void resetHitTime() {
        hitTime = System.currentTimeMillis();
    }

    public final void resetStateTime() {
        stateTime = System.currentTimeMillis();
    }

    /**
     * A request for the current state returns at once, so stateTime is not restarted. Once the
     * guards pass, both flags are cleared before the switch. For example, from state 4 a call to
     * setState(8) is refused, but setState(0) is accepted and picks the idle animation.
     */
    public final void setState(byte newState) {
        if (state == newState)
            return;
        // states 4 and 5 can only be left back to the idle state
        if ((state == 5 || state == 4)
                && newState != 0)
            return;
        // state 7 needs full energy
        if (7 == newState && energy != 100)
            return;
        // state 8 can only be entered from the idle state
        if (8 == newState
                && state != 0)
            return;
        isBlocking = false;
        isKnockedOut = false;
        state = newState;
        updateAnimation();
    }

    public final void setDirection(byte direction) {
        if (this.direction != direction) {
            this.direction = direction;
            updateAnimation();
        }
    }

    /**
     * Each state uses four consecutive animations from a base index, in direction order 2, 0, 3,
     * 1. State 0 uses group 0 from 0, states 1 and 6 use group 0 from 4, states 2 and 7 use group
     * 1 from 0, state 3 uses group 1 from 4, state 4 uses group 1 from 8, state 5 uses group 1
     * from 12, state 8 uses group 2 from 0, and state 9 uses group 2 from 5.
     */
    private void updateAnimation() {
        if (state == 0) {
            animGroup = 0;
            frameIndex = 0;
            switch (direction) {
            case 0:
                animFrame = 1;
                break;
            case 1:
                animFrame = 3;
                break;
            case 2:
                animFrame = 0;
                break;
            case 3:
                animFrame = 2;
                break;
            }
        } else if (state == 1
                || state == 6) {
            animGroup = 0;
            frameIndex = 0;
            switch (direction) {
            case 0:
                animFrame = 5;
                break;
            case 1:
                animFrame = 7;
                break;
            case 2:
                animFrame = 4;
                break;
            case 3:
                animFrame = 6;
                break;
            }
        } else if (state == 2
                || state == 7) {
            animGroup = 1;
            frameIndex = 0;
            switch (direction) {
            case 0:
                animFrame = 1;
                break;
            case 1:
                animFrame = 3;
                break;
            case 2:
                animFrame = 0;
                break;
            case 3:
                animFrame = 2;
                break;
            }
        } else if (state == 3) {
            animGroup = 1;
            frameIndex = 0;
            switch (direction) {
            case 0:
                animFrame = 5;
                break;
            case 1:
                animFrame = 7;
                break;
            case 2:
                animFrame = 4;
                break;
            case 3:
                animFrame = 6;
                break;
            }
        } else if (state == 4) {
            animGroup = 1;
            frameIndex = 0;
            switch (direction) {
            case 0:
                animFrame = 9;
                break;
            case 1:
                animFrame = 11;
                break;
            case 2:
                animFrame = 8;
                break;
            case 3:
                animFrame = 10;
                break;
            }
        } else if (state == 5) {
            animGroup = 1;
            frameIndex = 0;
            switch (direction) {
            case 0:
                animFrame = 13;
                break;
            case 1:
                animFrame = 15;
                break;
            case 2:
                animFrame = 12;
                break;
            case 3:
                animFrame = 14;
                break;
            }
        } else if (state == 8) {
            animGroup = 2;
            frameIndex = 0;
            switch (direction) {
            case 0:
                animFrame = 1;
                break;
            case 1:
                animFrame = 3;
                break;
            case 2:
                animFrame = 0;
                break;
            case 3:
                animFrame = 2;
                break;
            }
        } else if (state == 9) {
            animGroup = 2;
            frameIndex = 0;
            switch (direction) {
            case 0:
                animFrame = 6;
                break;
            case 1:
                animFrame = 8;
                break;
            case 2:
                animFrame = 5;
                break;
            case 3:
                animFrame = 7;
                break;
            }
        }
        // Runs even when the state matches no branch, in which case the previous animation stays
        // as it was.
        stateTime = System.currentTimeMillis();
    }

    /**
     * Counts the throw, logs code 1 if there is room, and switches to group 2 animation 4, which
     * loadSheet defines with a different last argument. Neither state nor stateTime changes, so
     * the next updateAnimation call replaces this animation.
     */
    public final void recordThrow() {
        throwCount++;
        if (moveLogSize < moveLog.length)
            moveLog[moveLogSize++] = 1;
        frameIndex = 0;
        animFrame = 4;
        animGroup = 2;
    }

    /**
     * Logs code 3 and shows the same group 2 animation 9 as recordKick, but does not change either
     * counter.
     */
    public final void recordBlock() {
        if (moveLogSize < moveLog.length)
            moveLog[moveLogSize++] = 3;
        frameIndex = 0;
        animFrame = 9;
        animGroup = 2;
    }

    /**
     * Unlike recordBlock, this also increments kickCount, which addKicks can raise further.
     */
    public final void recordKick() {
        kickCount++;
        if (moveLogSize < moveLog.length)
            moveLog[moveLogSize++] = 2;
        frameIndex = 0;
        animFrame = 9;
        animGroup = 2;
    }

    /**
     * Clears the two counters as well as the log, so counts added with addThrows or addKicks are
     * lost.
     */
    public final void resetMoveLog() {
        throwCount = 0;
        kickCount = 0;
        for (int moveIdx = 0; moveIdx < 3; moveIdx++)
            moveLog[moveIdx] = 0;
        moveLogSize = 0;
    }

    public final void incrementHitCounter() {
        hitCounter++;
    }

    /**
     * The arrays become null, so record methods, attack and the adjusted position methods must not
     * be called afterwards.
     */
    public final void dispose() {
        releaseSheet();
        releaseImage();
        moveLog = null;
        hitResults = null;
        offsets = null;
    }

    /**
     * The reach passed to isInReach is 30 for moves 0 and 4 and 40 for moves 1 to 3. Move 5 skips
     * the reach test. An unknown move type has zero damage and can never connect.
     */
    public final void attack(byte moveType, Character opponent) {
        boolean wasHit = false;
        boolean wasBlocked = false;
        boolean dealtDamage = false;
        int energyGain = 0;
        byte damage = 0;
        int reachDistance;
        switch (moveType) {
        case 0:
            reachDistance = 30;
            damage = punchPower;
            break;
        case 1:
            reachDistance = 40;
            damage = punchPower;
            break;
        case 2:
            reachDistance = 40;
            damage = kickPower;
            break;
        case 3:
            reachDistance = 40;
            damage = kickPower;
            break;
        case 4:
            reachDistance = 30;
            damage = throwPower;
            break;
        case 5:
            reachDistance = 0;
            damage = slamPower;
            break;
        default:
            reachDistance = 0;
            break;
        }
        // Move 4 without full energy returns before anything changes, and both results are false.
        // Every other move except 5 earns 15 energy if it lands.
        if (moveType != 5) {
            if (moveType == 4 && energy != 100) {
                hitResults[0] = false;
                hitResults[1] = false;
                return;
            }
            energyGain = 15;
        }
        if (moveType == 5
                || WrestlingCanvas.isInReach(this, opponent, (byte) reachDistance)) {
            if (moveType != 4) {
                // a blocking opponent facing this character takes no damage
                // and gives no energy
                if (opponent.state == 8
                        && opponent.isFacing(this)) {
                    wasBlocked = true;
                    // This always evaluates to 0. For example, 12 - 12 * 100 / 100 gives 0.
                    damage = (byte) (damage - damage * 100 / 100);
                    energyGain = 0;
                }
                // Health floors at 0. For example, health 8 hit by a kick of 13 gives -5, which is
                // stored as 0.
                byte newHealth = (byte) (opponent.health - damage);
                if (newHealth < 1)
                    newHealth = 0;
                opponent.health = newHealth;
                wasHit = true;
            } else {
                // move 4 heals this character instead of hurting the opponent
                byte newHealth = (byte) (health + damage);
                // Caps at 100. For example, health 90 plus a throw power of 20 gives 110, which is
                // stored as 100.
                if (newHealth > 100)
                    newHealth = 100;
                health = newHealth;
                wasHit = true;
            }
        }
        // A landed slam earns 5 energy instead of 15. Any other landed move except 4 earns 15, so
        // energy 95 becomes 110 and then 100. Move 4 marks this character knocked out and empties
        // its energy whether or not it connected.
        if (wasHit) {
            if (moveType != 4) {
                if (moveType == 5)
                    energyGain = 5;
                energy += energyGain;
                if (energy > 100)
                    energy = 100;
            } else {
                isKnockedOut = true;
                energy = 0;
            }
        } else if (moveType == 4) {
            energy = 0;
        }
        // A blocked hit still counts as connected, but its zero damage leaves dealtDamage false,
        // and it does not add to the combo.
        if (wasHit) {
            dealtDamage = damage > 0;
            if (!wasBlocked)
                updateComboTimer();
        }
        hitResults[1] = wasHit;
        hitResults[0] = dealtDamage;
    }

    /**
     * The start time is taken only on the first hit of a run, so comboStart keeps the time of that
     * first hit until resetCombo.
     */
    private void updateComboTimer() {
        if (comboCount == 0)
            comboStart = System.currentTimeMillis();
        comboCount++;
    }

    public final void resetCombo() {
        comboCount = 0;
    }

    public final void addThrows(int count) {
        throwCount += count;
    }

    public final void addKicks(int count) {
        kickCount += count;
    }

    /**
     * All three images must load, and any IOException returns null. The animDefs and animFps
     * tables hold one entry per image and are passed to AnimatedSprite unchanged.
     */
    private static AnimatedSprite loadSheet(String path1, String path2,
            String path3) {
        Image[] animImages = new Image[3];
        try {
            animImages[0] = Image.createImage(path1);
            animImages[1] = Image.createImage(path2);
            animImages[2] = Image.createImage(path3);
        } catch (IOException e) {
            return null;
        }
        short[][] animDefs = new short[3][2];
        animDefs[0][0] = 4;
        animDefs[0][1] = 3;
        animDefs[1][0] = 4;
        animDefs[1][1] = 4;
        animDefs[2][0] = 5;
        animDefs[2][1] = 2;
        byte[] animFps = new byte[3];
        animFps[0] = 8;
        animFps[1] = 16;
        animFps[2] = 10;
        AnimatedSprite sprite = new AnimatedSprite(animImages, animDefs,
                animFps);
        // Group 0 animations 0 to 3 start at 3 times their index, and animations 4 to 7 start at 3
        // times (index minus 4) plus 1. For example, animation 5 starts at 4.
        for (short frame = 0; frame < 4; frame++)
            sprite.defineAnimation((short) 0, frame, (short) (3 * frame),
                    (short) 1, (byte) 3);
        for (short frame = 4; frame < 8; frame++)
            sprite.defineAnimation((short) 0, frame,
                    (short) (3 * (frame - 4) + 1),
                    (short) 2, (byte) 3);
        // Each of group 1's sixteen animations starts at its own index with the same arguments.
        // The four loops cover the four state ranges that updateAnimation uses.
        for (short frame = 0; frame < 4; frame++)
            sprite.defineAnimation((short) 1, frame, frame,
                    (short) 1, (byte) 2);
        for (short frame = 4; frame < 8; frame++)
            sprite.defineAnimation((short) 1, frame, frame,
                    (short) 1, (byte) 2);
        for (short frame = 8; frame < 12; frame++)
            sprite.defineAnimation((short) 1, frame, frame,
                    (short) 1, (byte) 2);
        for (short frame = 12; frame < 16; frame++)
            sprite.defineAnimation((short) 1, frame, frame,
                    (short) 1, (byte) 2);
        // In group 2, animations 0 to 8 except 4 start at their own index with last argument 2.
        // Animations 4 and 9, used by the record methods, get last argument 1.
        for (short frame = 0; frame < 4; frame++)
            sprite.defineAnimation((short) 2, frame, frame,
                    (short) 1, (byte) 2);
        sprite.defineAnimation((short) 2, (short) 4, (short) 4,
                (short) 1, (byte) 1);
        for (short frame = 5; frame < 9; frame++)
            sprite.defineAnimation((short) 2, frame, frame,
                    (short) 1, (byte) 2);
        sprite.defineAnimation((short) 2, (short) 9, (short) 9,
                (short) 1, (byte) 1);
        return sprite;
    }

    /**
     * Type codes 0 to 8 each pick a set of three resource paths. Any other type, or any image that
     * fails to load, gives null.
     */
    public static AnimatedSprite loadSheetById(byte type) {
        String[] paths = null;
        switch (type) {
        case 0:
            paths = new String[] { "/manson1.png", "/manson2.png",
                    "/manson3.png" };
            break;
        case 1:
            paths = new String[] { "/harry1.png", "/harry2.png",
                    "/harry3.png" };
            break;
        case 2:
            paths = new String[] { "/jackson1.png", "/jackson2.png",
                    "/jackson3.png" };
            break;
        case 3:
            paths = new String[] { "/bush1.png", "/bush2.png", "/bush3.png" };
            break;
        case 4:
            paths = new String[] { "/fidel1.png", "/fidel2.png",
                    "/fidel3.png" };
            break;
        case 5:
            paths = new String[] { "/pamela1.png", "/pamela2.png",
                    "/pamela3.png" };
            break;
        case 6:
            paths = new String[] { "/madonna1.png", "/madonna2.png",
                    "/madonna3.png" };
            break;
        case 7:
            paths = new String[] { "/elvis1.png", "/elvis2.png",
                    "/elvis3.png" };
            break;
        case 8:
            paths = new String[] { "/barbie1.png", "/barbie2.png",
                    "/barbie3.png" };
        }
        if (paths == null)
            return null;
        return loadSheet(paths[0], paths[1], paths[2]);
    }

    /**
     * Each type gets a fixed 4x2 table, one x,y pair per direction. A type outside 0 to 8 gets an
     * all-zero table.
     */
    private static short[][] createOffsets(byte type) {
        short[][] offsets = new short[4][2];
        switch (type) {
        case 0:
            offsets[0][0] = 42;
            offsets[0][1] = 4;
            offsets[1][0] = 56;
            offsets[1][1] = 45;
            offsets[2][0] = 40;
            offsets[2][1] = 5;
            offsets[3][0] = 6;
            offsets[3][1] = 44;
            break;
        case 1:
            offsets[0][0] = 46;
            offsets[0][1] = 4;
            offsets[1][0] = 7;
            offsets[1][1] = 7;
            offsets[2][0] = 22;
            offsets[2][1] = 5;
            offsets[3][0] = 11;
            offsets[3][1] = 34;
            break;
        case 2:
            offsets[0][0] = 54;
            offsets[0][1] = 2;
            offsets[1][0] = 60;
            offsets[1][1] = 22;
            offsets[2][0] = 22;
            offsets[2][1] = 22;
            offsets[3][0] = 16;
            offsets[3][1] = 22;
            break;
        case 3:
            offsets[0][0] = 52;
            offsets[0][1] = 4;
            offsets[1][0] = 65;
            offsets[1][1] = 37;
            offsets[2][0] = 30;
            offsets[2][1] = 4;
            offsets[3][0] = 15;
            offsets[3][1] = 46;
            break;
        case 4:
            offsets[0][0] = 47;
            offsets[0][1] = 5;
            offsets[1][0] = 62;
            offsets[1][1] = 32;
            offsets[2][0] = 31;
            offsets[2][1] = 4;
            offsets[3][0] = 70;
            offsets[3][1] = 19;
            break;
        case 5:
            offsets[0][0] = 55;
            offsets[0][1] = 4;
            offsets[1][0] = 49;
            offsets[1][1] = 19;
            offsets[2][0] = 30;
            offsets[2][1] = 4;
            offsets[3][0] = 26;
            offsets[3][1] = 19;
            break;
        case 6:
            offsets[0][0] = 19;
            offsets[0][1] = 1;
            offsets[1][0] = 47;
            offsets[1][1] = 25;
            offsets[2][0] = 50;
            offsets[2][1] = 4;
            offsets[3][0] = 15;
            offsets[3][1] = 24;
            break;
        case 7:
            offsets[0][0] = 12;
            offsets[0][1] = 2;
            offsets[1][0] = 55;
            offsets[1][1] = 16;
            offsets[2][0] = 46;
            offsets[2][1] = 5;
            offsets[3][0] = 11;
            offsets[3][1] = 17;
            break;
        case 8:
            offsets[0][0] = -16384;
            offsets[0][1] = -16384;
            offsets[1][0] = 56;
            offsets[1][1] = 24;
            offsets[2][0] = 32;
            offsets[2][1] = 30;
            offsets[3][0] = 19;
            offsets[3][1] = 25;
        }
        return offsets;
    }

    /**
     * A type outside the portraitPaths bounds throws ArrayIndexOutOfBoundsException, and create's
     * catch of Exception absorbs that along with IOException.
     */
    public static Image loadImage(byte type) throws IOException {
        return Image.createImage(WrestlingData.portraitPaths[type]);
    }

    /**
     * create can hand the same sheet to another character, so releasing it here also affects any
     * character still sharing it.
     */
    public final void releaseSheet() {
        if (sheet != null) {
            sheet.release();
            sheet = null;
        }
    }

    public final void releaseImage() {
        image = null;
    }

    /**
     * True only for opposite directions, 0 with 2 and 1 with 3, so the result is the same
     * whichever side calls it.
     */
    public final boolean isFacing(Character other) {
        if ((other.direction == 0
                && direction == 2)
                || (other.direction == 1
                        && direction == 3)
                || (other.direction == 2
                        && direction == 0)
                || (other.direction == 3
                        && direction == 1))
            return true;
        return false;
    }

    /**
     * A previous character's sheet is reused only when loadGraphics is false. Otherwise a fresh
     * sheet is loaded and replaces it. The constructor takes slam, punch, kick, throw and speed in
     * that order, so type 1 gets punch 6, kick 8 and throw 16. An unknown type still attempts the
     * loads and then returns null.
     */
    public static Character create(byte type, Character previous,
            byte direction, short screenX, short offsetY, short baseY,
            boolean loadGraphics) {
        AnimatedSprite sheet = null;
        // reuse the sprite sheet of a previous character of the same type
        if (previous != null && previous.type == type)
            sheet = previous.sheet;
        Image image = null;
        if (loadGraphics) {
            try {
                image = loadImage(type);
            } catch (Exception e) {
                // image stays null if the portrait can't be loaded
            }
            sheet = loadSheetById(type);
        }
        short[][] offsets = createOffsets(type);
        switch (type) {
        case 0:
            return new Character(sheet, (byte) 5, (byte) 10, (byte) 13,
                    (byte) 20, (byte) 6, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(135), image, offsets,
                    (short) 77);
        case 1:
            return new Character(sheet, (byte) 3, (byte) 6, (byte) 8,
                    (byte) 16, (byte) 9, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(133), image, offsets,
                    (short) 113);
        case 2:
            return new Character(sheet, (byte) 3, (byte) 7, (byte) 12,
                    (byte) 18, (byte) 6, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(129), image, offsets,
                    (short) 119);
        case 3:
            return new Character(sheet, (byte) 2, (byte) 5, (byte) 8,
                    (byte) 20, (byte) 6, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(130), image, offsets,
                    (short) 95);
        case 4:
            return new Character(sheet, (byte) 4, (byte) 9, (byte) 12,
                    (byte) 15, (byte) 6, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(131), image, offsets,
                    (short) 101);
        case 5:
            return new Character(sheet, (byte) 4, (byte) 8, (byte) 10,
                    (byte) 18, (byte) 7, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(136), image, offsets,
                    (short) 83);
        case 6:
            return new Character(sheet, (byte) 3, (byte) 7, (byte) 10,
                    (byte) 15, (byte) 8, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(132), image, offsets,
                    (short) 107);
        case 7:
            return new Character(sheet, (byte) 4, (byte) 8, (byte) 11,
                    (byte) 18, (byte) 6, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(134), image, offsets,
                    (short) 71);
        case 8:
            return new Character(sheet, (byte) 2, (byte) 5, (byte) 8,
                    (byte) 20, (byte) 10, direction, screenX, offsetY, baseY,
                    type, WrestlingCanvas.texts.getText(137), image, offsets,
                    (short) 89);
        default:
            return null;
        }
    }

    /**
     * Centres the current group on screenX. For example, screenX 100 with a group width of 40
     * draws at x 80. The y value is the same one getScreenY returns.
     */
    public final void paint(Object graphics, Painter painter, short groundY) {
        sheet.draw(graphics, painter,
                (short) (screenX - (sheet.getGroupWidth(animGroup) >> 1)),
                (short) (groundY + 60 + baseY - sheet.getGroupHeight(animGroup) - offsetY),
                animGroup, animFrame, frameIndex, (byte) 0);
    }

    public final short getScreenY(short groundY) {
        return (short) (groundY + 60 + baseY - sheet.getGroupHeight(animGroup) - offsetY);
    }

    /**
     * Adds the x offset for the current direction. For example, type 0 in direction 1 gives
     * screenX minus half the width plus 56.
     */
    public final short getAdjustedX() {
        return (short) (screenX - (sheet.getGroupWidth(animGroup) >> 1)
                + offsets[direction][0]);
    }

    /**
     * Uses the same base y as paint, plus the y offset for the current direction.
     */
    public final short getAdjustedY(short groundY) {
        return (short) (groundY + 60 + baseY - sheet.getGroupHeight(animGroup) - offsetY
                + offsets[direction][1]);
    }

    /**
     * Moving a timestamp forward by delta makes the time measured since it, using
     * currentTimeMillis, shorter by exactly delta.
     */
    public final void addStateTime(long delta) {
        stateTime += delta;
    }

    public final void addIdleTime(long delta) {
        idleTime += delta;
    }

    public final void addHitTime(long delta) {
        hitTime += delta;
    }

    /**
     * Passes the bounds min to min + 2, where min is baseFrame, plus 3 when isBody is true. For
     * example, type 7 with base 71 gives 74 to 76 for the body. shotTime records when the pick was
     * made.
     */
    public final void chooseRandomFrame(boolean isBody) {
        int min = baseFrame;
        if (isBody)
            min += 3;
        randomFrame = (short) RandomUtil.randomInRange(min, min + 3 - 1);
        shotTime = System.currentTimeMillis();
    }

    /**
     * -1 marks that no frame is chosen, the same value the constructor starts with.
     */
    public final void clearRandomFrame() {
        randomFrame = -1;
    }
}
