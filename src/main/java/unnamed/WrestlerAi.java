/*
 * Drives one computer wrestler on a timer. The character given to setOpponent is the one steered,
 * through setDirection, setState and reach, while the one given to setSelf is only read as the
 * target. update must be called repeatedly: it rerolls a passive flag every flagInterval
 * milliseconds and picks an action every moveInterval milliseconds. The action is a close-range
 * attack or reversal, a move toward the target with an optional flying move, or quadrant-based
 * movement when passive or low on health. setDifficulty fills the thresholds these rolls compare
 * against.
 */
package unnamed;

public final class WrestlerAi {
    /**
     * Timestamps from System.currentTimeMillis; starting at zero, so the first update passes both
     * interval checks.
     */
    private long lastMoveTime;
    private long lastFlagTime;
    private boolean passive;
    private long counterStartTime;
    /**
     * Set once a reversal state takes hold; while set, update returns early until counterTimeout
     * elapses and the state is reset to 0.
     */
    private boolean countering;
    /**
     * Percent thresholds compared with randomInRange(0, 100) rolls. minDistance is compared
     * against the steered wrestler's health, and a higher patience makes the wrestler passive less
     * often.
     */
    private byte aggression;
    private byte flyingChance;
    private byte specialChance;
    private byte patience;
    private byte minDistance;
    private byte reversalChance;
    private long counterTimeout;
    private long moveInterval;
    private long flagInterval;
    /**
     * [0] is the tracked target, [1] the wrestler this object steers.
     */
    private Character[] wrestlers = new Character[2];

    public WrestlerAi() {
        this.setDifficulty((byte) 1);
    }

    public final void clearOpponents() {
        this.wrestlers[0] = null;
        this.wrestlers[1] = null;
    }

    public final void setSelf(Character w) {
        this.wrestlers[0] = w;
    }

    public final void setOpponent(Character w) {
        this.wrestlers[1] = w;
        // Starts the newly set wrestler engaged until the next passivity reroll.
        this.passive = false;
    }

    /**
     * Faces along the axis with the larger gap, horizontal when the vertical gap is smaller, with
     * the sign set by which side of the steered wrestler the target is on.
     */
    private void pickDirection(int dx, int dy, int selfX, int selfY, int oppX, int oppY) {
        if (dy < dx) {
            if (selfX < oppX) {
                this.wrestlers[1].setDirection((byte) 3);
            } else {
                this.wrestlers[1].setDirection((byte) 1);
            }
        } else {
            if (selfY < oppY) {
                this.wrestlers[1].setDirection((byte) 0);
            } else {
                this.wrestlers[1].setDirection((byte) 2);
            }
        }
    }

    /**
     * Values other than 0, 1 and 2 leave the current settings unchanged; the constructor starts at
     * 1.
     */
    public final void setDifficulty(byte difficulty) {
        switch (difficulty) {
            case 0:
                this.aggression = 66;
                this.flyingChance = 11;
                this.specialChance = 50;
                this.patience = 50;
                this.minDistance = 15;
                this.reversalChance = 46;
                this.counterTimeout = 800L;
                this.moveInterval = 150L;
                this.flagInterval = 1500L;
                break;
            case 1:
                this.aggression = 77;
                this.flyingChance = 22;
                this.specialChance = 70;
                this.patience = 65;
                this.minDistance = 10;
                this.reversalChance = 56;
                this.counterTimeout = 800L;
                this.moveInterval = 150L;
                this.flagInterval = 1500L;
                break;
            case 2:
                this.aggression = 90;
                this.flyingChance = 33;
                this.specialChance = 100;
                this.patience = 85;
                this.minDistance = 5;
                this.reversalChance = 76;
                this.counterTimeout = 800L;
                this.moveInterval = 100L;
                this.flagInterval = 1200L;
        }
    }

    /**
     * Closes the larger gap, unless the smaller gap also exceeds threshold, in which case it
     * closes the smaller one. With threshold 36: dx 80, dy 20 gives a horizontal direction; dx 80,
     * dy 40 a vertical one. Direction codes match pickDirection for the same relative positions.
     */
    private static byte chooseEscapeDirection(int dx, int dy, int selfX, int selfY, int oppX, int oppY, int threshold) {
        byte direction;
        if (dx > dy) {
            if (dy > threshold) {
                if (selfY < oppY) {
                    direction = 0;
                } else {
                    direction = 2;
                }
            } else if (selfX < oppX) {
                direction = 3;
            } else {
                direction = 1;
            }
        } else if (dx > threshold) {
            if (selfX < oppX) {
                direction = 3;
            } else {
                direction = 1;
            }
        } else if (selfY < oppY) {
            direction = 0;
        } else {
            direction = 2;
        }

        return direction;
    }

    /**
     * Chooses by the target's quadrant of the arena: left half gives 1 and right half 3. When the
     * vertical gap is the smaller one, a target above mid height gives 2 if oppY < arenaH - 10,
     * and one below gives 0 if oppY > 10.
     */
    private static byte chooseApproachDirection(int dx, int dy, int selfX, int selfY, int oppY, short arenaH, short arenaW) {
        int midX = arenaW >> 1;
        int midY = arenaH >> 1;
        int direction;
        if (selfX < midX) {
            if (selfY < midY) {
                if (dy < dx && oppY < arenaH - 10) {
                    direction = 2;
                } else {
                    direction = 1;
                }
            } else if (dy < dx && oppY > 10) {
                direction = 0;
            } else {
                direction = 1;
            }
        } else if (selfY < midY) {
            if (dy < dx && oppY < arenaH - 10) {
                direction = 2;
            } else {
                direction = 3;
            }
        } else if (dy < dx && oppY > 10) {
            direction = 0;
        } else {
            direction = 3;
        }
        return (byte) direction;
    }

    /**
     * Takes arena height first and width second. Does nothing while the steered wrestler is
     * missing or in state 2, 3, 4, 5 or 7.
     */
    public final void update(short arenaH, short arenaW) {
        if (this.wrestlers[1] != null && this.wrestlers[1].state != 5 && this.wrestlers[1].state != 4 && this.wrestlers[1].state != 7 && this.wrestlers[1].state != 3 && this.wrestlers[1].state != 2) {
            if (System.currentTimeMillis() - this.lastFlagTime > this.flagInterval) {
                // With patience 65, a roll of 65 or more makes the wrestler passive until the next
                // reroll.
                this.passive = RandomUtil.randomInRange(0, 100) >= this.patience;
                this.lastFlagTime = System.currentTimeMillis();
            }

            if (System.currentTimeMillis() - this.lastMoveTime > this.moveInterval) {
                this.lastMoveTime = System.currentTimeMillis();
                byte action = 1;
                int selfX = this.wrestlers[0].screenX;
                int selfY = this.wrestlers[0].baseY;
                int oppX = this.wrestlers[1].screenX;
                int oppY = this.wrestlers[1].baseY;
                // Flying range grows with speed: speed 2 gives 7, so the horizontal gap must be
                // under 7*8 + 9 = 65.
                int reachRange = 3 + (this.wrestlers[1].speed << 1);
                int health = this.wrestlers[1].health;
                int dy = Math.abs(selfX - oppX);
                int dz = Math.abs(selfY - oppY);
                if (this.countering && System.currentTimeMillis() - this.counterStartTime > this.counterTimeout) {
                    this.countering = false;
                    this.wrestlers[1].setState((byte) 0);
                }

                // Close range means within 36 horizontally and 27 vertically, with health above
                // minDistance, not passive and not countering.
                if (dy < 36 && dz < 27 && health > this.minDistance && !this.passive && !this.countering) {
                    this.pickDirection(dy, dz, selfX, selfY, oppX, oppY);
                    // When wrestlers[0].isFacing reports the steered wrestler, a reversalChance
                    // roll tries state 8. The counter timer starts only if setState kept state 8,
                    // and the method returns either way, so no other action is set this tick.
                    if (this.wrestlers[0].isFacing(this.wrestlers[1])) {
                        int randReversal = RandomUtil.randomInRange(0, 100);
                        if (randReversal < this.reversalChance) {
                            this.wrestlers[1].setState((byte) 8);
                            if (this.wrestlers[1].state == 8) {
                                this.passive = false;
                                this.countering = true;
                                this.counterStartTime = System.currentTimeMillis();
                            }

                            return;
                        }
                    }

                    // A full energy bar allows action 7 on a specialChance roll; otherwise an
                    // aggression roll picks 2 or 3 evenly, and a failed roll gives 0.
                    if (this.wrestlers[1].energy == 100 && RandomUtil.randomInRange(0, 100) < this.specialChance) {
                        action = 7;
                    } else {
                        int randAggro = RandomUtil.randomInRange(0, 100);
                        if (randAggro < this.aggression) {
                            int randHit = RandomUtil.randomInRange(0, 100);
                            if (randHit < 50) {
                                action = 2;
                            } else {
                                action = 3;
                            }
                        } else {
                            action = 0;
                        }
                    }
                } else if (this.countering) {
                    return;
                } else if (health > this.minDistance && !this.passive) {
                    byte dir = chooseEscapeDirection(dy, dz, selfX, selfY, oppX, oppY, 36);
                    this.wrestlers[1].setDirection(dir);
                    int randFlight = RandomUtil.randomInRange(0, 100);
                    if (randFlight < this.flyingChance && dy < reachRange * 8L + 9L && dz < 18) {
                        this.wrestlers[1].reach = 4;
                        int randSubchoice = RandomUtil.randomInRange(0, 100);
                        if (randSubchoice < 50) {
                            action = 5;
                        } else {
                            action = 4;
                        }
                    } else {
                        action = 1;
                    }
                } else if (oppX <= arenaW - 15 && oppX >= 15 || oppY <= arenaH - 15 && oppY >= 15) {
                    byte facing = chooseApproachDirection(dy, dz, selfX, selfY, oppY, arenaH, arenaW);
                    this.wrestlers[1].setDirection(facing);
                    action = 1;
                } else {
                    // stuck in a corner of the arena
                    action = 0;
                }


                // Every path reaching here applies exactly one action; the early returns above
                // skip it.
                this.wrestlers[1].setState(action);
            }

        }
    }
}
