/*
 * Plays frame animations from tables shared with an AnimationData and draws each frame as a list
 * of sprite pieces. Callers start an animation with playAnimation, then each tick call
 * advanceFrame, optionally move, and render. All per-instance state lives in the ten-slot state
 * array. Each frame record in frameData begins with dx, dy and a duration in ticks, and its pieces
 * start seven shorts in. frameSize[1] chooses whether pieces come from one sheet clipped per piece
 * or from one image per sprite.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimator {

    private short[] sourceRects;
    private short[] animStarts;
    private short[] frameOffsets;
    private short[] frameData;
    private short[] frameSize;
    private Image[] images;
    /**
     * Slots: 0 animation, 1 current frame, 2 frame count, 3 tick timer, 4 ticks per frame, 5 x, 6
     * y, 7 and 8 the frame's start and end in frameData, 9 finished flag.
     */
    private int[] state = new int[10];

    public SpriteAnimator() {
    }

    /**
     * Keeps references to the data's arrays, so every animator built from the same data shares
     * them.
     */
    public SpriteAnimator(AnimationData data) {
        sourceRects = data.sourceRects;
        animStarts = data.animStarts;
        frameOffsets = data.frameOffsets;
        frameData = data.frameData;
        frameSize = data.frameSize;
        images = data.images;
    }

    public final void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    public final void playAnimation(int animID) {
        setAnimIndex(animID);
        // animStarts holds the first and last frame index of each animation; with 10 and 13 the
        // count is 4.
        final short startIdx = animStarts[2 * animID];
        setFrameCount(animStarts[2 * animID + 1] - startIdx + 1);
        setFinished(false);
        setFrame(0);
    }

    public final void setFrame(int frame) {
        // A negative frame only sets the finished flag and keeps the current frame, so
        // advanceFrame(-1) stops a one-shot animation on its last frame.
        if (frame < 0) {
            setFinished(true);
            return;
        }
        setCurrentFrame(frame);
        setTimer(0);
        final short animIdx = animStarts[2 * state[0]];
        // Addition binds tighter than the shift, so this is (animIdx + frame) * 2, the start and
        // end offsets into frameData for this frame.
        setFrameRange(frameOffsets[animIdx + frame << 1], frameOffsets[(animIdx + frame << 1) + 1]);
        setTimerLimit(frameData[getFrameStart() + 2]);
    }

    public final void advanceFrame(int repeatFrame) {
        try {
            setTimer(getTimer() + 1);
            // With a limit of 3, the frame holds for two calls and changes on the third, because
            // setFrame resets the timer to 0.
            if (getTimer() < getTimerLimit()) {
                return;
            }
            int nextFrame = getCurrentFrame();
            nextFrame++;
            if (nextFrame >= getFrameCount()) {
                nextFrame = repeatFrame;
            }
            setFrame(nextFrame);
        } catch (Exception e) {
            System.out.println("ALEX: ERROR IN UPDATE" + e);
        }
    }

    public final void move(boolean reverseX, boolean reverseY) {
        // The timer is 0 only right after setFrame, so each frame's dx and dy are applied once per
        // frame change.
        if (getTimer() != 0) {
            return;
        }
        int dx = reverseX ? -getDx() : getDx();
        int dy = reverseY ? -getDy() : getDy();
        setX(getX() + dx);
        setY(getY() + dy);
    }

    public final void render(Graphics g, int offsetX, int offsetY, boolean flipX) {
        int idx = getFrameStart() + 7;
        boolean usePrerendered = frameSize[1] == 1;

        try {
            while (idx < getFrameEnd()) {
                short spriteID = frameData[idx++];
                short flipped = frameData[idx++];

                // sourceRects holds x, y, width and height for each sprite. Each piece in
                // frameData is a sprite id, a flip flag, an x offset and a y offset.
                int srcIdx = spriteID * 4;
                int srcX = sourceRects[srcIdx++];
                short srcY = sourceRects[srcIdx++];
                short clipW = sourceRects[srcIdx++];
                short clipH = sourceRects[srcIdx];

                flipped = (short) (flipX ? 1 - flipped : flipped);

                // With flipX the piece is mirrored about the sprite's x: an offset of 4 and a
                // width of 10 place it at x - 14.
                int drawX = getX() + (flipX ? -(frameData[idx++] + clipW) : frameData[idx++]);
                int drawY = getY() + frameData[idx++];

                drawX -= offsetX;
                drawY -= offsetY;

                short imageSrcIdx;

                if (usePrerendered) {
                    imageSrcIdx = spriteID;
                    srcX = 0;
                    srcY = 0;
                } else {
                    g.setClip(drawX, drawY, clipW, clipH);
                    imageSrcIdx = 0;

                    if (flipped == 1) {
                        // Mirrors the source x across a sheet frameSize[0] wide: with 128, x 10
                        // and width 20, it reads from 98.
                        srcX = frameSize[0] - srcX - clipW;
                    }
                }

                drawImagePart(g, images[imageSrcIdx], drawX, drawY, srcX, srcY, flipped == 1);
            }
        } catch (Exception e) {
            System.out.println("ALEX: ERROR IN RENDERING" + e);
        }
    }

    /**
     * Draws the whole image shifted so the point (imageX, imageY) lands at (x, y); the caller's
     * clip decides how much of it shows.
     */
    public static void drawImagePart(Graphics g, Image image, int x, int y, int imageX, int imageY, boolean flipH) {
        g.drawImage(image, x - imageX, y - imageY, Graphics.LEFT | Graphics.TOP);
    }

    public final void setX(int val) {
        state[5] = val;
    }

    public final int getX() {
        return state[5];
    }

    public final void setY(int val) {
        state[6] = val;
    }

    public final int getY() {
        return state[6];
    }

    private void setTimer(int val) {
        state[3] = val;
    }

    private int getTimer() {
        return state[3];
    }

    private void setTimerLimit(int val) {
        state[4] = val;
    }

    private int getTimerLimit() {
        return state[4];
    }

    private void setCurrentFrame(int val) {
        state[1] = val;
    }

    public final int getCurrentFrame() {
        return state[1];
    }

    private void setFrameCount(int val) {
        state[2] = val;
    }

    public final int getFrameCount() {
        return state[2];
    }

    private void setFinished(boolean val) {
        state[9] = val ? 1 : 0;
    }

    public final boolean isFinished() {
        if (state[9] == 1) {
            return true;
        }
        return false;
    }

    private void setAnimIndex(int val) {
        state[0] = val;
    }

    private void setFrameRange(int start, int end) {
        state[7] = start;
        state[8] = end;
    }

    private int getFrameStart() {
        return state[7];
    }

    private int getFrameEnd() {
        return state[8];
    }

    private int getDx() {
        return frameData[state[7]];
    }

    private int getDy() {
        return frameData[state[7] + 1];
    }
}
