/*
 * Runs one play session of a side-scrolling runner game. loadResources builds the images, sprites
 * and timer-driven animators. Each update call advances the scrolling, recycles obstacles, checks
 * collisions, moves the jump arc and counts the score, and paint draws the state that is set. The
 * byte state selects play (1), name entry (2) or the lose screen (3), and handleKeyPressed routes
 * keys by the same value. Saving a name writes the score and name into the record stores and sorts
 * them into the public static high-score arrays. loadResources must run before update, which reads
 * the sprites without null checks.
 */
package unnamed;

import com.tt.j2me.helper.framework.NameEntryScreen;
import com.tt.j2me.helper.framework.RecordStoreHelper;
import com.tt.j2me.helper.framework.SoundPlayer;
import com.tt.j2me.helper.framework.SpriteAnimator;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScene {
    private MainCanvas canvas;
    /**
     * Scene mode read by paint, update and handleKeyPressed: 1 is play, 2 is name entry and 3 is
     * the lose screen. With -1 none of them matches, so paint draws nothing and update only
     * refreshes the canvas.
     */
    public byte state = -1;
    private Timer timer;
    private Image pauseButtonImage, backgroundImage, headerImage, boyImage;
    private Image scrollImage, rightButtonImage, leftButtonImage;
    private Image alphaImage;
    private Image stone1Image, stone2Image, stone3Image, stone4Image, stone5Image, stone6Image, stone7Image, stone8Image;
    private Image deadImage;
    private Image loseScreenImage, playAgainImage, mainMenuImage;
    private Sprite leftBackgroundSprite, rightBackgroundSprite, deadSprite;
    public Sprite boySprite, scrollSprite;
    public Sprite stone1Sprite;
    private Sprite stone2Sprite, stone3Sprite, stone4Sprite, stone5Sprite, stone6Sprite, stone7Sprite, stone8Sprite;
    /**
     * Each animator is scheduled on timer in loadResources and stays scheduled until that timer is
     * cancelled.
     */
    private SpriteAnimator deadAnimator, scrollAnimator, boyAnimator;

    /**
     * Vertical offset of the boy from boyGroundY. It is negative while he is in the air and
     * changes by 5 per update during a jump.
     */
    private int jumpOffset = 0;
    /**
     * Start coordinates set by loadResources; stones enter the track at highStoneY or lowStoneY.
     */
    private int stoneX, lowStoneY, highStoneY;
    private int boyX, boyGroundY;

    /**
     * Set from outside to start a jump. update clears it at the top of the arc and sets falling in
     * its place.
     */
    public boolean jumping;
    public boolean falling;

    private Random random;
    /**
     * Pixels the backgrounds and stones move left per update. It starts at 4 and grows by 2 at
     * every 500 points.
     */
    private int scrollSpeed = 0;
    /**
     * running gates the scrolling. gameOver stops further collision checks once the boy has hit a
     * stone.
     */
    private boolean running = true;
    private boolean gameOver = false;
    /**
     * Clock-derived tick values used by the scoring block in update.
     */
    private long nowMillis, timeInCycle;
    private long lastTick, tickCount;
    private boolean firstFrame = true;
    private boolean scoring = true;
    public int score = 0;
    /**
     * Updates since the last point. It forces a point after three unscored updates, even when a
     * clock tick is missed.
     */
    private int framesSinceScore = 0;
    private boolean tickPending = true;
    private RecordStoreHelper highScoreStore;
    /**
     * Index-aligned with highScoreNames, since sortHighScores reorders both together. These
     * defaults apply until loadHighScores reads stored values.
     */
    public static int[] highScores = {10, 10, 10, 10, 10};
    public static String[] highScoreNames = {"xxxxx", "xxxxx", "xxxxx", "xxxxx", "xxxxx"};
    /**
     * Scores in string form, as read from or written to the score record store.
     */
    public static String[] highScoreValues = {"0", "0", "0", "0", "0"};

    /**
     * Holds the last readAllRecords result, and that array is then adopted by the static fields.
     */
    private String[] storedRecords;

    public GameScene(MainCanvas mainCanvas) {
        canvas = mainCanvas;
        random = new Random();
        highScoreStore = new RecordStoreHelper();
        timer = new Timer();
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 1:
                canvas.drawBackground(g);
                // Sprites exist only between loadResources and releaseResources, so sprite drawing
                // is skipped while any of them is null.
                if (stone1Sprite != null && stone2Sprite != null && stone3Sprite != null
                        && stone4Sprite != null && stone5Sprite != null && stone6Sprite != null
                        && stone7Sprite != null && stone8Sprite != null && scrollSprite != null
                        && leftBackgroundSprite != null && rightBackgroundSprite != null
                        && boySprite != null && deadSprite != null) {

                    // Draw order sets the layering: backgrounds first, then the boy and stones,
                    // with the scroll and the dead animation on top.
                    leftBackgroundSprite.paint(g);
                    rightBackgroundSprite.paint(g);
                    boySprite.paint(g);
                    stone1Sprite.paint(g);
                    stone2Sprite.paint(g);
                    stone3Sprite.paint(g);
                    stone4Sprite.paint(g);
                    stone5Sprite.paint(g);
                    stone6Sprite.paint(g);
                    stone7Sprite.paint(g);
                    stone8Sprite.paint(g);
                    scrollSprite.paint(g);
                    deadSprite.paint(g);
                }
                if (headerImage != null) {
                    g.drawImage(headerImage, 0, 1, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(0xFFFFFF);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                // The score sits 75 px right of the middle, over the header.
                g.drawString("" + score, MainCanvas.screenWidth / 2 + 75, 2, Graphics.TOP | Graphics.HCENTER);

                if (pauseButtonImage != null) {
                    // A BOTTOM anchor at screenHeight + 5 puts the image's bottom edge 5 px below
                    // the screen edge.
                    g.drawImage(pauseButtonImage, 5, MainCanvas.screenHeight + 5, Graphics.BOTTOM | Graphics.LEFT);
                }
                // Past 200 points the left and right arrow hints are no longer drawn, because
                // returning here skips them.
                if (score > 200) {
                    return;
                }
                if (leftButtonImage != null && rightButtonImage != null) {
                    g.drawImage(leftButtonImage, 29, 26, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(rightButtonImage, 369, 26, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 2:
                canvas.drawBackground(g);
                if (alphaImage != null) {
                    g.drawImage(alphaImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 - 60, Graphics.HCENTER | Graphics.VCENTER);
                }
                g.setColor(0xFFFF00);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                // The name entry screen is advanced and drawn at (60, 120) in the same paint pass.
                MainCanvas.nameEntryScreen.update();
                MainCanvas.nameEntryScreen.paint(60, 120, g);
                g.drawImage(canvas.yesButton, 5, MainCanvas.screenHeight + 5, Graphics.BOTTOM | Graphics.LEFT);
                // The second soft-key image appears only once the entered name is non-empty.
                if (!NameEntryScreen.name.equals("")) {
                    g.drawImage(canvas.backButton, MainCanvas.screenWidth - 35, MainCanvas.screenHeight + 5, Graphics.BOTTOM | Graphics.LEFT);
                }
                // Repainting from paint keeps the name entry screen redrawing continuously.
                canvas.repaint();
                break;
            case 3:
                canvas.drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
                // Lose screen layout: banner at y 25, play-again at 130 and main menu at 170, all
                // centred.
                if (mainMenuImage != null && playAgainImage != null && loseScreenImage != null) {
                    g.drawImage(loseScreenImage, MainCanvas.screenWidth / 2, 25, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(playAgainImage, MainCanvas.screenWidth / 2, 130, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(mainMenuImage, MainCanvas.screenWidth / 2, 170, Graphics.HCENTER | Graphics.TOP);
                }
                // The final score is drawn between the banner and the buttons, 15 px left of
                // centre.
                g.drawString("" + score, MainCanvas.screenWidth / 2 - 15, 100, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    public final void loadResources() {

        // Start layout: first stone at x 400, boy at (100, 150), and a speed of 4 px per update.
        stoneX = 400;
        lowStoneY = 145;
        highStoneY = 170;
        boyX = 100;
        boyGroundY = 150;
        scrollSpeed = 4;
        // The animators of an earlier load are cancelled with their timer.
        if (boyAnimator != null) {
            // releaseResources cancels the timer but leaves boyAnimator set, so this check gives a
            // later load a fresh Timer. A cancelled java.util.Timer throws IllegalStateException
            // when scheduled.
            timer.cancel();
            timer = new Timer();
        }
        // Any load failure ends the block silently and leaves the remaining fields as they were;
        // paint's null check then skips the sprites.
        try {
            pauseButtonImage = Image.createImage("/image/pause_button.png");
            backgroundImage = Image.createImage("/image/game_bg.png");
            headerImage = Image.createImage("/image/header.png");
            boyImage = Image.createImage("/image/boy.png");
            stone1Image = Image.createImage("/image/stone1.png");
            stone2Image = Image.createImage("/image/stone2.png");
            stone3Image = Image.createImage("/image/stone3.png");
            stone4Image = Image.createImage("/image/stone4.png");
            stone5Image = Image.createImage("/image/stone5.png");
            stone6Image = Image.createImage("/image/stone6.png");
            stone7Image = Image.createImage("/image/stone7.png");
            stone8Image = Image.createImage("/image/stone8.png");
            scrollImage = Image.createImage("/image/scroll.png");
            rightButtonImage = Image.createImage("/image/rightbutton.png");
            leftButtonImage = Image.createImage("/image/lefttbutton.png");
            deadImage = Image.createImage("/image/dead.png");
            loseScreenImage = Image.createImage("/image/loseScreen.png");
            playAgainImage = Image.createImage("/image/play_again.png");
            mainMenuImage = Image.createImage("/image/mainmenu.png");
            alphaImage = Image.createImage("/image/Alpha.png");
            // The dead strip has four frames, so frame 3 is its last, and update waits for that
            // frame before showing the lose screen.
            deadSprite = new Sprite(deadImage, deadImage.getWidth() / 4, deadImage.getHeight());
            deadAnimator = new SpriteAnimator(deadSprite, true);
            // Scheduled every 90 ms, but set not running and hidden until a boy collision in
            // update turns it on.
            timer.scheduleAtFixedRate(deadAnimator, 0, 90);
            deadAnimator.setRunning(false);
            deadSprite.setVisible(false);
            stone1Sprite = new Sprite(stone1Image);
            // Only stone1 starts on the track, in the highStoneY lane.
            stone1Sprite.setPosition(stoneX, highStoneY);
            stone2Sprite = new Sprite(stone2Image);
            stone3Sprite = new Sprite(stone3Image);
            stone4Sprite = new Sprite(stone4Image);
            stone5Sprite = new Sprite(stone5Image);
            stone6Sprite = new Sprite(stone6Image);
            stone7Sprite = new Sprite(stone7Image);
            stone8Sprite = new Sprite(stone8Image);
            // The other stones are parked with a negative Y. update's Y > 0 test leaves them
            // unmoved until pickRandomObstacle places one.
            stone2Sprite.setPosition(200, -200);
            stone3Sprite.setPosition(200, -200);
            stone4Sprite.setPosition(200, -200);
            stone5Sprite.setPosition(200, -200);
            stone6Sprite.setPosition(200, -200);
            stone7Sprite.setPosition(200, -200);
            stone8Sprite.setPosition(200, -200);
            // Two-frame strip, scheduled every 90 ms and hidden here.
            scrollSprite = new Sprite(scrollImage, scrollImage.getWidth() / 2, scrollImage.getHeight());
            scrollSprite.setVisible(false);
            scrollAnimator = new SpriteAnimator(scrollSprite, true);
            timer.scheduleAtFixedRate(scrollAnimator, 0, 90);
            scrollAnimator.setRunning(true);
            // Two copies of one background start side by side at x 0 and 400, scroll together and
            // leapfrog in update.
            leftBackgroundSprite = new Sprite(backgroundImage);
            leftBackgroundSprite.setPosition(0, 15);
            rightBackgroundSprite = new Sprite(backgroundImage);
            rightBackgroundSprite.setPosition(400, 15);
            // Seven-frame strip: update uses frame 0 while rising and frame 6 while falling, and
            // the animator is scheduled every 60 ms.
            boySprite = new Sprite(boyImage, boyImage.getWidth() / 7, boyImage.getHeight());
            boySprite.setPosition(boyX, boyGroundY);
            boyAnimator = new SpriteAnimator(boySprite, true);
            timer.scheduleAtFixedRate(boyAnimator, 0, 60);
            boyAnimator.setRunning(true);
        } catch (Exception ignored) {
        }
    }

    public final void handleKeyPressed(int keyCode) {
        // action is only consulted in state 3, for the FIRE game action.
        int action = canvas.getGameAction(keyCode);
        switch (state) {
            case 1:
                // The left soft key or 5 leaves play for canvas state 9 and restarts the
                // background music.
                if (keyCode == KeyCodes.getLeftSoftKey() || keyCode == Canvas.KEY_NUM5) {
                    canvas.setState((byte) 9);

                    SoundPlayer.getInstance().stop();
                    SoundPlayer.getInstance().playBackground();
                }
                break;
            case 2:
                if (keyCode == KeyCodes.getLeftSoftKey()) {
                    // The save runs in one pass. The entered name and the score go to record 5 of
                    // their stores, and both stores are read back whole. The scores are then
                    // parsed and sorted with their names, and records 1 to 5 are rewritten in
                    // sorted order.
                    highScoreStore.open("name");
                    highScoreStore.setRecord(5, NameEntryScreen.name);
                    storedRecords = highScoreStore.readAllRecords();
                    // highScoreNames now refers to the array just read, so sortHighScores reorders
                    // that array directly.
                    highScoreNames = storedRecords;
                    highScoreStore.close();
                    highScoreStore.open("score");
                    highScoreStore.setRecord(5, "" + score);
                    storedRecords = highScoreStore.readAllRecords();
                    highScoreValues = storedRecords;
                    for (int i = 0; i < highScoreValues.length; i++) {
                        highScores[i] = Integer.parseInt(highScoreValues[i]);
                    }
                    highScoreStore.close();
                    sortHighScores(0, highScores.length - 1);
                    highScoreStore.open("score");
                    storedRecords = highScoreStore.readAllRecords();
                    highScoreValues = storedRecords;
                    for (int j = 0; j < highScores.length; j++) {
                        // Record IDs in a record store start at 1, hence j + 1 for array index j.
                        highScoreStore.setRecord(j + 1, "" + highScores[j]);
                    }
                    highScoreStore.close();
                    highScoreStore.open("name");
                    storedRecords = highScoreStore.readAllRecords();
                    for (int k = 0; k < highScoreNames.length; k++) {
                        highScoreStore.setRecord(k + 1, "" + highScoreNames[k]);
                    }
                    highScoreStore.close();
                    // Reloads so the static arrays match what the stores now hold.
                    loadHighScores();
                    setState((byte) -1);
                    canvas.setState((byte) 2);
                    // Clears the typed name so the next entry starts empty.
                    if (NameEntryScreen.nameBuffer.length() > 0) {
                        NameEntryScreen.nameBuffer.delete(0, NameEntryScreen.nameBuffer.length());
                    }
                }
                // Runs for every key in state 2, including the save key, after any save above.
                MainCanvas.nameEntryScreen.handleKeyPress(keyCode);
                break;
            case 3:
                // FIRE or 5 restarts a run from the lose screen.
                if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                    reset();
                }
                break;
        }
        // Every key, handled or not, ends with a canvas refresh.
        canvas.refresh();
    }

    private Sprite pickRandomObstacle(Sprite stoneSprite) {

        // The sprite that left the screen is parked at half width with a negative Y, so update
        // stops moving it.
        stoneSprite.setPosition(MainCanvas.screenWidth / 2, -(MainCanvas.screenHeight / 2));

        // One of eight stones is chosen with equal chance, including the one just parked, which is
        // then placed straight back. Stones 1, 4, 7 and 8 enter in the highStoneY lane; 2, 3, 5
        // and 6 enter in the lowStoneY lane.
        switch (random.nextInt(8)) {
            case 0:
                stoneSprite = stone1Sprite;
                // Entry x is 400 plus one step, e.g. 404 at speed 4, so the next update's move
                // leaves it at 400.
                stoneSprite.setPosition(scrollSpeed + 400, highStoneY);
                break;

            case 1:
                stoneSprite = stone2Sprite;
                stoneSprite.setPosition(scrollSpeed + 400, lowStoneY);
                break;

            case 2:
                stoneSprite = stone3Sprite;
                stoneSprite.setPosition(scrollSpeed + 400, lowStoneY);
                break;

            case 3:
                stoneSprite = stone4Sprite;
                stoneSprite.setPosition(scrollSpeed + 400, highStoneY);
                break;

            case 4:
                stoneSprite = stone5Sprite;
                stoneSprite.setPosition(scrollSpeed + 400, lowStoneY);
                break;

            case 5:
                stoneSprite = stone6Sprite;
                stoneSprite.setPosition(scrollSpeed + 400, lowStoneY);
                break;

            case 6:
                stoneSprite = stone7Sprite;
                stoneSprite.setPosition(scrollSpeed + 400, highStoneY);
                break;

            default:
                stoneSprite = stone8Sprite;
                stoneSprite.setPosition(scrollSpeed + 400, highStoneY);
                break;
        }

        return stoneSprite;
    }

    public final void loadHighScores() {

        // The names store is handled first, then the scores store. An empty store is seeded with
        // the five defaults; otherwise its records replace the static arrays.
        highScoreStore.open("name");
        try {
            storedRecords = highScoreStore.readAllRecords();
        } catch (Exception ex) {
            storedRecords = null;
        }
        if (storedRecords.length <= 0) {
            for (int i = 0; i < 5; i++) {
                highScoreStore.addRecord(highScoreNames[i]);
            }
        } else {
            highScoreNames = storedRecords;
        }
        highScoreStore.close();
        highScoreStore.open("score");
        storedRecords = highScoreStore.readAllRecords();
        if (storedRecords.length <= 0) {
            for (int j = 0; j < 5; j++) {
                highScoreStore.addRecord(highScoreValues[j]);
            }
        } else {
            highScoreValues = storedRecords;
            // Each stored score string must parse as an int, because NumberFormatException is not
            // caught here.
            for (int j = 0; j < highScoreValues.length; j++) {
                highScores[j] = Integer.parseInt(highScoreValues[j]);
            }
        }
        highScoreStore.close();
    }

    // Quicksort of the scores in descending order, moving the names along with them
    private static void sortHighScores(int low, int high) {
        // The loop handles the right part in place and recursion handles the left, so each
        // partition makes at most one recursive call.
        while (true) {
            int left = low;
            int right = high;
            // Example with [10, 30, 20]: the pivot is 30, and swapping 10 and 30 gives [30, 10,
            // 20] and continues with low 1. There the pivot is 10, and swapping 10 and 20 gives
            // [30, 20, 10]. left is then 2, which reaches high, and the call returns.
            int pivot = highScores[low + (high - low) / 2];
            while (left <= right) {
                // The scans step past values already on their correct side of the pivot; the pivot
                // value itself stops both scans.
                for (; highScores[left] > pivot; left++) {
                }
                for (; highScores[right] < pivot; right--) {
                }
                if (right >= left) {
                    int swappedScore = highScores[left];
                    String swappedName = highScoreNames[left];
                    highScores[left] = highScores[right];
                    highScoreNames[left] = highScoreNames[right];
                    highScores[right] = swappedScore;
                    highScoreNames[right] = swappedName;
                    left++;
                    right--;
                }
            }
            if (low < right) {
                sortHighScores(low, right);
            }
            if (left >= high) {
                return;
            }
            low = left;
        }
    }

    public final void update() {
        // All of the game work below runs only in play state; other states just refresh.
        if (state == 1) {

            if (running) {
                // Both copies move left by scrollSpeed. Once one is more than a screen width off
                // the left, it jumps to screenWidth - (5 + 2 * scrollSpeed), e.g. screenWidth - 13
                // at speed 4.
                leftBackgroundSprite.move(-scrollSpeed, 0);
                rightBackgroundSprite.move(-scrollSpeed, 0);
                if (leftBackgroundSprite.getX() < -MainCanvas.screenWidth) {
                    leftBackgroundSprite.setPosition(MainCanvas.screenWidth - (5 + scrollSpeed + scrollSpeed), 15);
                }

                if (rightBackgroundSprite.getX() < -MainCanvas.screenWidth) {
                    rightBackgroundSprite.setPosition(MainCanvas.screenWidth - (5 + scrollSpeed + scrollSpeed), 15);
                }

                // Only stones with a positive Y move, which leaves parked stones in place.
                if (stone1Sprite.getY() > 0) {
                    stone1Sprite.move(-scrollSpeed, 0);
                }

                if (stone2Sprite.getY() > 0) {
                    stone2Sprite.move(-scrollSpeed, 0);
                }

                if (stone3Sprite.getY() > 0) {
                    stone3Sprite.move(-scrollSpeed, 0);
                }

                if (stone4Sprite.getY() > 0) {
                    stone4Sprite.move(-scrollSpeed, 0);
                }

                if (stone5Sprite.getY() > 0) {
                    stone5Sprite.move(-scrollSpeed, 0);
                }

                if (stone6Sprite.getY() > 0) {
                    stone6Sprite.move(-scrollSpeed, 0);
                }

                if (stone7Sprite.getY() > 0) {
                    stone7Sprite.move(-scrollSpeed, 0);
                }
                if (stone8Sprite.getY() > 0) {
                    stone8Sprite.move(-scrollSpeed, 0);
                }
            }


            // At most one stone that has fully passed the left edge is recycled per update, the
            // first in stone order.
            if (stone1Sprite.getX() + stone1Sprite.getWidth() < 0) {
                pickRandomObstacle(stone1Sprite);
            } else if (stone2Sprite.getX() + stone2Sprite.getWidth() < 0) {
                pickRandomObstacle(stone2Sprite);
            } else if (stone3Sprite.getX() + stone3Sprite.getWidth() < 0) {
                pickRandomObstacle(stone3Sprite);
            } else if (stone4Sprite.getX() + stone4Sprite.getWidth() < 0) {
                pickRandomObstacle(stone4Sprite);
            } else if (stone5Sprite.getX() + stone5Sprite.getWidth() < 0) {
                pickRandomObstacle(stone5Sprite);
            } else if (stone6Sprite.getX() + stone6Sprite.getWidth() < 0) {
                pickRandomObstacle(stone6Sprite);
            } else if (stone7Sprite.getX() + stone7Sprite.getWidth() < 0) {
                pickRandomObstacle(stone7Sprite);
            } else if (stone8Sprite.getX() + stone8Sprite.getWidth() < 0) {
                pickRandomObstacle(stone8Sprite);
            }
            // The boy hitting a stone ends the run: the boy and scroll hide, and the dead
            // animation starts at his spot. Scrolling and scoring stop, and gameOver ends these
            // checks.
            if (!gameOver) {
                if (boySprite.collidesWith(stone1Sprite, true)
                        || boySprite.collidesWith(stone2Sprite, true)
                        || boySprite.collidesWith(stone3Sprite, true)
                        || boySprite.collidesWith(stone4Sprite, true)
                        || boySprite.collidesWith(stone5Sprite, true)
                        || boySprite.collidesWith(stone6Sprite, true)
                        || boySprite.collidesWith(stone7Sprite, true)
                        || boySprite.collidesWith(stone8Sprite, true)) {
                    boySprite.setVisible(false);
                    scrollSprite.setVisible(false);
                    deadSprite.setVisible(true);
                    deadAnimator.setRunning(true);
                    deadSprite.setPosition(boySprite.getX(), boySprite.getY());
                    running = false;
                    scoring = false;
                    gameOver = true;
                    if (SoundPlayer.isEnabled()) {
                        SoundPlayer.getInstance().playBlast();
                    }
                } else if (scrollSprite.collidesWith(stone1Sprite, true)
                        || scrollSprite.collidesWith(stone2Sprite, true)
                        || scrollSprite.collidesWith(stone3Sprite, true)
                        || scrollSprite.collidesWith(stone4Sprite, true)
                        || scrollSprite.collidesWith(stone5Sprite, true)
                        || scrollSprite.collidesWith(stone6Sprite, true)
                        || scrollSprite.collidesWith(stone7Sprite, true)
                        || scrollSprite.collidesWith(stone8Sprite, true)) {
                    scrollSprite.setVisible(false);
                    boySprite.setVisible(false);
                    deadSprite.setVisible(true);
                    deadSprite.setPosition(scrollSprite.getX(), scrollSprite.getY());
                    running = false;
                    scoring = false;
                    if (SoundPlayer.isEnabled()) {
                        SoundPlayer.getInstance().playBlast();
                    }
                }
            }

            // Frame 3 is the last of the four-frame dead strip. Reaching it swaps the music,
            // rewinds and pauses the strip, and switches to the lose screen.
            if (deadSprite.getFrame() == 3) {
                SoundPlayer.getInstance().closePlayer();
                SoundPlayer.getInstance().playBackground();
                deadSprite.setFrame(0);
                deadAnimator.setRunning(false);
                setState((byte) 3);
            }

            try {
                // A short sleep and yield give other threads, such as the timer running the
                // animators, a chance to run between updates.
                Thread.sleep(1L);
                Thread.yield();
            } catch (InterruptedException ignored) {
            }
            // Rising from ground Y 150, the boy climbs 5 px per update while Y >= 100 and ends at
            // Y 95 with jumpOffset -55. The next update sees Y below 100 and switches to falling,
            // and the falling block runs in that same update.
            if (jumping) {
                if (boySprite.getY() >= 100) {
                    jumpOffset -= 5;

                    boySprite.setFrame(0);
                } else {
                    jumping = false;
                    falling = true;
                }

                // The reference pixel stays at the Sprite default, the frame's top-left, so this
                // sets the position that getY reads.
                boySprite.setRefPixelPosition(boyX, boyGroundY + jumpOffset);
            }

            if (falling) {
                // Falling moves 5 px per update while Y <= boyGroundY - 5. From 95 the boy steps
                // back to 150 with jumpOffset 0, and the next update clears both flags.
                if (boySprite.getY() <= boyGroundY - 5) {
                    jumpOffset += 5;
                    boySprite.setFrame(6);
                } else {
                    falling = false;
                    jumping = false;
                }
                boySprite.setRefPixelPosition(boyX, boyGroundY + jumpOffset);
            }
            if (scoring) {
                // The clock is cut into 100 ms ticks within a 100-second cycle, so tickCount runs
                // from 0 to 999. For example, 123456789 ms gives timeInCycle 56789 and tickCount
                // 567.
                nowMillis = System.currentTimeMillis();
                timeInCycle = nowMillis % 100000L;
                tickCount = timeInCycle / 100L;
                // The first scored update only records the current tick, so counting starts from
                // there.
                if (firstFrame) {
                    firstFrame = false;
                    lastTick = tickCount;
                }
                // tickCount wraps back to 0, so resync lastTick there
                if (tickCount == 0 || !tickPending) {
                    lastTick = tickCount;
                    tickPending = true;
                }
                // A point is added when the clock moves one tick past lastTick, or at the latest
                // on the fourth update after the last point, as framesSinceScore climbs 1, 2, 3.
                if ((tickCount == lastTick + 1) || framesSinceScore >= 3) {
                    lastTick = tickCount;
                    framesSinceScore = 0;
                    score++;

                    // Every 500th point raises the speed by 2, e.g. from 4 to 6 at 500.
                    if (score % 500 == 0) {
                        scrollSpeed += 2;
                    }
                }
                framesSinceScore++;
            }
        }
        // Refresh runs in every state, not only during play.
        canvas.refresh();
    }

    /**
     * Restores the flags, score and tick sync for a new run and moves both backgrounds; state is
     * not changed here.
     */
    public final void reset() {

        falling = false;
        stoneX = -1;
        lowStoneY = -1;
        highStoneY = -1;
        boyX = -1;
        boyGroundY = -1;
        running = true;
        gameOver = false;
        firstFrame = true;
        scoring = true;
        score = 0;
        framesSinceScore = 0;
        // Both copies get the same x, screenWidth - (5 + 2 * scrollSpeed), using the current
        // scrollSpeed.
        leftBackgroundSprite.setPosition(MainCanvas.screenWidth - (5 + scrollSpeed + scrollSpeed), 15);
        rightBackgroundSprite.setPosition(MainCanvas.screenWidth - (5 + scrollSpeed + scrollSpeed), 15);
    }

    /**
     * Drops image and sprite references and cancels the animators' timer, so the scene is not
     * used again.
     */
    public final void releaseResources() {
        timer.cancel();
        pauseButtonImage = null;
        backgroundImage = null;
        headerImage = null;
        boyImage = null;
        scrollImage = null;
        rightButtonImage = null;
        leftButtonImage = null;
        alphaImage = null;
        stone1Image = null;
        stone2Image = null;
        stone3Image = null;
        stone4Image = null;
        stone5Image = null;
        stone6Image = null;
        stone7Image = null;
        stone8Image = null;
        deadImage = null;
        loseScreenImage = null;
        playAgainImage = null;
        mainMenuImage = null;
        leftBackgroundSprite = null;
        rightBackgroundSprite = null;
        boySprite = null;
        scrollSprite = null;
        deadSprite = null;
        stone1Sprite = null;
        stone2Sprite = null;
        stone3Sprite = null;
        stone4Sprite = null;
        stone5Sprite = null;
        stone6Sprite = null;
        stone7Sprite = null;
        stone8Sprite = null;
    }

    /**
     * Every state change is followed at once by a canvas refresh.
     */
    public final void setState(byte value) {
        state = value;
        canvas.refresh();
    }

    public final int getState() {
        return state;
    }
}
