/*
 * Draws a segmented meter from a strip image of four equal sub-frames per segment, optionally
 * mirrored so that it grows leftward from x. setValue turns a value into a segment index and a
 * quarter-step sub-frame, and paint reads those stored fields, so setValue must run before paint.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class HealthBar {

    private Image meterImage;
    private short frameWidth;
    private short frameHeight;
    private byte currentValue;
    private byte frameCount;
    private byte maxValue;
    private short spacing;
    private byte segmentColumn;
    private byte subSegment;
    private byte direction;

    public HealthBar(Image barImage, byte numFrames, byte maxVal, byte gap, SpriteRenderer p, boolean flipHorizontal) {

        if (flipHorizontal) {
            this.meterImage = (Image) p.copyRegion(barImage, 0, 0, barImage.getWidth(), barImage.getHeight(), (byte) 1);
            this.direction = -1;
        } else {
            this.meterImage = barImage;
            this.direction = 1;
        }

        // The source image holds four sub-frames side by side, so each frame is a quarter of its
        // width.
        this.frameWidth = (short) (barImage.getWidth() >> 2);   // 4 sub-frames per segment
        this.frameHeight = (short) barImage.getHeight();
        this.frameCount = numFrames;
        this.maxValue = maxVal;
        this.spacing = gap;
    }

    public final void setValue(byte val) {
        this.currentValue = val;

        // How many segments to fill
        byte segmentValue = (byte) (this.maxValue / this.frameCount); // value per segment
        // For example, maxValue 100 and frameCount 5 give segmentValue 20 and quarterSegment 5, so
        // val 47 gives segmentColumn 2 and remainder 7, which is below 10 and selects subSegment
        // 1.
        byte quarterSegment = (byte) (segmentValue >> 2);

        // A full meter leaves subSegment unchanged, because paint draws nothing when segmentColumn
        // equals frameCount.
        if (this.currentValue == this.maxValue) {
            // Completely full
            this.segmentColumn = this.frameCount;
        } else if (this.currentValue == 0) {
            this.segmentColumn = 0;
            this.subSegment = 0;
        } else {
            this.segmentColumn = (byte) (val / segmentValue);
            byte remainder = (byte) (val % segmentValue);

            if (remainder < quarterSegment << 1) {
                this.subSegment = 1;
            } else if (remainder < quarterSegment * 3) {
                this.subSegment = 2;
            } else {
                this.subSegment = 3;
            }
        }
    }

    public final void paint(Object g, SpriteRenderer p, short x, short y) {
        int drawX = x + direction * (segmentColumn * (frameWidth + spacing));

        if (direction == -1) {
            drawX -= frameWidth;   // Adjust for mirrored drawing
        }

        if (segmentColumn != frameCount) {
            // The mirrored copy reverses the sub-frame order, so the index is taken from the other
            // end.
            int sub = (direction == 1) ? subSegment : (3 - subSegment);

            // Draw the partially filled segment
            p.drawRegion(g, meterImage, frameWidth * sub, 0, drawX, y, frameWidth, frameHeight);

            drawX += direction * (frameWidth + spacing);

            // Draw remaining empty segments
            int emptyFrame = (direction == 1) ? 0 : 3;

            // This draws frameCount minus one minus segmentColumn empty frames after the partial
            // one.
            for (int i = segmentColumn; i < frameCount - 1; i++) {
                p.drawRegion(g, meterImage, frameWidth * emptyFrame, 0, drawX, y, frameWidth, frameHeight);
                drawX += direction * (frameWidth + spacing);
            }
        }
    }
}
