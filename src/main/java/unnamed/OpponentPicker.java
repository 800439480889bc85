package unnamed;

public final class OpponentPicker {

    private byte[] cards;
    private byte index;

    public OpponentPicker() {
        cards = new byte[8];
    }

    public final void release() {
        // After this, setPlayer and getSelected throw NullPointerException.
        cards = null;
    }

    /**
     * This deals 8 distinct values from 0 to 8 except excludeIndex, if randomInt stays within
     * 0..remaining, and deals again from the first card.
     */
    public final void setPlayer(byte excludeIndex) {
        index = 0;
        // Create full deck (0-8)
        byte[] fullDeck = new byte[9];
        for (int i = 0; i < 9; i++) {
            fullDeck[i] = (byte) i;
        }

        // Replace the excluded card with the last one
        byte lastIndex = 8;
        fullDeck[excludeIndex] = fullDeck[lastIndex];

        byte remaining = (byte) (fullDeck.length - 2);  // indices 0..7

        for (int i = 0; i < cards.length; i++) {
            int chosen = RandomUtil.randomInRange(0, remaining);
            cards[i] = fullDeck[chosen];

            // Swap used card with last available
            fullDeck[chosen] = fullDeck[remaining];
            remaining--;
        }
    }

    public final byte getSelected() {
        if (this.index < this.cards.length) {
            return cards[index++];
        }
        return -1;  // end of deck
    }

    /**
     * The ring of the opponent last dealt: the three rings in order over the eight deals.
     */
    public final byte getArena() {
        return (byte) ((index - 1) * 3 / cards.length);
    }
}
