/*
 * Stand-in for MicroEmulator 2.0.4's Sprite, ahead of it on the classpath of the start and the
 * tests, never in the MIDlet jar. MicroEmulator places the current frame of a horizontal strip
 * wrongly in pixel-level collision and throws for every frame but 0; this one does what MIDP 2.0
 * documents, with only the members that the game calls: frames, painting, the reference pixel and
 * collision over the opaque pixels of both current frames where the two overlap.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

    private final Image image;
    private final int frameWidth;
    private final int frameHeight;
    private final int frameCount;
    private int frame;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    /** Frames are laid out left to right, then top to bottom. */
    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        if (image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
            throw new IllegalArgumentException("The image is not a whole number of frames");
        }
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCount = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
    }

    public final void paint(Graphics g) {
        if (!isVisible()) {
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(getX(), getY(), frameWidth, frameHeight);
        g.drawImage(image, getX() - frameX(), getY() - frameY(), Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void nextFrame() {
        frame = (frame + 1) % frameCount;
    }

    public final void prevFrame() {
        frame = (frame + frameCount - 1) % frameCount;
    }

    public final void setFrame(int index) {
        if (index < 0 || index >= frameCount) {
            throw new IndexOutOfBoundsException("No frame " + index);
        }
        frame = index;
    }

    public final int getFrame() {
        return frame;
    }

    /** The reference pixel is the frame's top left corner. */
    public void setRefPixelPosition(int x, int y) {
        setPosition(x, y);
    }

    /** Hidden sprites never collide; pixel level asks for an opaque pixel of both frames. */
    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left, top, width, height);
        int[] theirs = other.pixels(left, top, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    /** The current frame's ARGB pixels under the given area of the screen. */
    private int[] pixels(int x, int y, int width, int height) {
        int[] argb = new int[width * height];
        image.getRGB(argb, 0, width, frameX() + x - getX(), frameY() + y - getY(), width, height);
        return argb;
    }

    private int frameX() {
        return (frame % (image.getWidth() / frameWidth)) * frameWidth;
    }

    private int frameY() {
        return (frame / (image.getWidth() / frameWidth)) * frameHeight;
    }
}
