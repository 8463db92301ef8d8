package unnamed;

import com.tt.j2me.helper.framework.BaseCanvas;
import com.tt.j2me.helper.framework.NameEntryScreen;
import com.tt.j2me.helper.framework.RecordStoreHelper;
import com.tt.j2me.helper.framework.SoundPlayer;
import com.tt.j2me.helper.framework.TextLoader;
import com.tt.j2me.main.TTAppMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas acts a main container of all the screens in the
 * game . It replicates the the state of the applications through the application life
 * time. It handles the keypressed events dispatched through its keyPressed
 * function . Also handles the repaint cycle for its corresponding GamScene.
 */
public final class MainCanvas extends BaseCanvas implements Runnable
{
    /* The <code>TTApp</code> midlet */

    private TTAppMIDlet midlet;
    /* <code>TextLoader</code> to load text from text files */
    private TextLoader textLoader;
    /* <code>GameScene</code> used for drawing / logical operatons for the game */
    private GameScene playScreen;
    /* Instance of <code>RecordStoreHelper</code> . Abstracts  all the operations on
     * the default Record Store .
     */
    private RecordStoreHelper recordStore;
    /* Referencr to <code> Image </code> used as a background for menu screens */
    private Image menuBg;
    /* Reference to <code> Image </code> used in splash screen */
    private Image splash;
    /* Reference to <code> Image </code> used in logo screen */
    private Image logo;
    /* Reference to <code> Image </code> . Main menu image used in pause and exit screens */
    private Image mainMenuTitle;
    /* Reference to <code> Image </code> . Exit to main menu message used in exit screen */
    private Image exitToMenu;
    /* Reference to <code> Image </code> .High score button used in main menu */
    private Image highScore;
    /* Reference to <code> Image </code> . NewGame button used in main menu */
    private Image newGame;
    /* Reference to <code> Image </code> . Option button used in main menu */
    private Image option;
    /* Reference to <code> Image </code> . Help button used in main menu */
    private Image help;
    /* Reference to <code> Image </code> . About button used in main menu */
    private Image aboutUs;
    /* Reference to <code> Image </code> . Exit button used in main menu */
    private Image exit;
    /* Reference to <code> Image </code> . Exit confirmation message image */
    private Image wantToExit;
    /* Reference to <code> Image </code> . Yes Button used for confirmation */
    public Image yesButton;
    /* Reference to <code> Image </code> . No Button used for confirmation */
    private Image no;
    /* Reference to <code> Image </code> . Back button used in menu screens for navigation */
    public Image backButton;
    /* Reference to <code> Image </code> . Resume button used in menu  */
    private Image resume;
    /* Reference to <code> Image </code> . Sound button used in <code> optionScreen < / code > */
    private Image sound;
    /* Reference to <code> Image </code> . On button used in <code> optionScreen < / code > */
    private Image on;
    /* Reference to <code> Image </code> . Off button used in <code> optionScreen < / code > */
    private Image off;
    /* Reference to <code> Image </code> . Tab used in exit screen */
    private Image tab;
    /* The screen coordinates */
    public static int screenWidth, screenHeight;
    /* Index used for Menu navigation */
    private int menuIndex = 0;
    /* Flag used to control the thread execution */
    private boolean running = true;
    /* The version of the application */
    private String versionText = "Version ";
    /* Flag used to indicate if the exit was caused by the game screen or not */
    private boolean inGameMenu = false;
    /* Instance of <code>NameEntryScreen</code> that draws the name entry screen and takes its keys and taps */
    public static NameEntryScreen nameEntryScreen;
    /* Flag used to indicate if the initialization was succesfull or not */
    private boolean initialized = false;
    /* Value of the current screen state */
    private volatile byte state = -1;
    /* Value of the screen state to return to */
    private byte previousState = -1;
    /* This value is used to control the intervla for which the logo screen is displayed */
    private int loadProgress = 0;
    /* The lines of the help text */
    private String[] helpLines;
    /* The lines of the about text */
    private String[] aboutLines;
    /* The lines of the options text */
    private String[] optionLines;
    /* Frame counter, not used */
    private int frameCount = 0;
    /* Indicates if the MIDlet is paused or not */
    private boolean paused = false;
    /* Set when a press on the lose screen has shown the main menu, so that its release is not a menu tap */
    private boolean pressHandled = false;

    /** Initializes the utility classes and objects and starts the canvas thread.
     * @param midlet the owning MIDlet
     */
    public MainCanvas(TTAppMIDlet midlet)
    {
        // Full-screen mode is set before initialize so the getWidth and getHeight values stored
        // there reflect the full-screen area.
        setFullScreenMode(true);
        // initialize returns false on any exception, and keyPressed then ignores every key for the
        // life of this canvas.
        initialized = initialize(midlet);
        // Kept static so the pointer handlers can route name-entry taps to it; each new MainCanvas
        // replaces it.
        nameEntryScreen = new NameEntryScreen(this);
        playScreen = new GameScene(this);
        // State 0 is the splash; setState repaints synchronously, so the splash is drawn before
        // the thread starts.
        setState((byte) 0);
       
        // The thread is started only after the state is set, so its first pass sees the splash and
        // begins the splash wait.
        new Thread(this).start();
        playScreen.loadHighScores();
    }

    /** Loads an <code> Image </code> using image path .
     * @param path <code> String </code>pathName of the image
     * @return <code> Image </code> the loaded image, or null if loading failed.
     */
    private static Image loadImage(String path)
    {
        // For example "new game" becomes "/image/new game.png"; spaces in the name are kept in the
        // resource path.
        String relativePath = new StringBuffer().append("/image/").append(path).
                append(".png").toString();
        Image image = null;
        // Any failure yields null instead of an exception, so initialize goes on; of these images
        // only logo, tab and menuBg are checked for null before drawing.
        try
        {
            image = Image.createImage(relativePath);
        } catch (Exception e)
        {
            System.out.println("Exception in creating Image " + relativePath);
            System.out.println("Exception is " + e.toString());
        }
        return image;
    }

    /**Initializes the applican and its obejcts .
     */
    private boolean initialize(TTAppMIDlet midlet)
    {
        try
        {
            this.midlet = midlet;
            textLoader = new TextLoader();
            recordStore = new RecordStoreHelper();
            SoundPlayer.getInstance();
            SoundPlayer.setErrorHandler(this);
            // The size is read once here into shared statics; nothing in this class updates it
            // later.
            screenWidth = getWidth();
            screenHeight = getHeight();
            menuBg = loadImage("MenuBg");
            splash = loadImage("splash");
            logo = loadImage("logo");
            newGame = loadImage("new game");
            option = loadImage("option");
            help = loadImage("help");
            highScore = loadImage("high score");
            aboutUs = loadImage("about us");
            exit = loadImage("exit");
            wantToExit = loadImage("want to exit");
            yesButton = loadImage("yes");
            no = loadImage("no");
            backButton = loadImage("back");
            resume = loadImage("resume");
            sound = loadImage("Sound");
            on = loadImage("On");
            off = loadImage("Off");
            mainMenuTitle = loadImage("main_menu");
            exitToMenu = loadImage("exit to main menu");
            tab = loadImage("tab");
            // If the descriptor has no MIDlet-Version, getAppProperty returns null and the text
            // becomes "Version null".
            versionText += midlet.getAppProperty("MIDlet-Version");
            recordStore.open(GameConfig.storeName);
            // Record 1 holds the sound setting, storing soundOffValue for off and soundOnValue
            // for on.
            int totalRecords = recordStore.readAllRecords().length;
            if (totalRecords > 0)
            {
                // Sound starts enabled and is toggled off only when the stored value, trimmed,
                // equals soundOffValue; any other value leaves it on.
                if (recordStore.readRecord(1) != null && recordStore.readRecord(1).trim().equals(GameConfig.soundOffValue))
                {
                    SoundPlayer.toggleEnabled();
                }
            } else
            {
                // On first run the store is empty, so the default sound-on value is added and
                // becomes the record read back as record 1 later.
                recordStore.addRecord(GameConfig.soundOnValue);
            }
            // The store is left closed; each later write in the options screen opens and closes it
            // again.
            recordStore.close();
            return true;
        } catch (Exception e)
        {
            // Any failure, including an unopenable store, marks the canvas as not initialized.
            e.printStackTrace();
            return false;
        }
    }

    /**Sets current state and repaints
     * @param value the new current state
     */
    public void setState(byte value)
    {
        // Because refresh services repaints, paint has already run with the new state when this
        // returns.
        state = value;
        refresh();
    }

    /**Sets previous state and repaints
     * @param stateValue the state to return to
     */
    private void setResumeState(byte stateValue)
    {
        // previousState is the screen that back or cancel returns to; -1 means none.
        previousState = stateValue;
        refresh();
    }

    /**Draws the screen belonging to the current <code>state</code>.
     * @param graphics <code>Graphics</code> instance
     */
    public void paint(Graphics graphics)
    {
        // States are 0 splash, 1 logo, 2 main menu, 3 game, 4 options, 5 help, 6 high scores, 7
        // about, 8 exit confirmation, 9 pause; any other value draws nothing.
        switch (state)
        {
            case 0: // splash
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                graphics.drawImage(splash, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 1: // logo
                if (logo != null)
                {
                    graphics.drawImage(logo, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                graphics.setColor(0xffffff);
                graphics.drawString(versionText, screenWidth - KeyCodes.VERSION_MARGIN, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;


            case 2: // main menu
                drawBackground(graphics);
                graphics.drawImage(newGame, screenWidth / 2, 30, Graphics.HCENTER | Graphics.VCENTER);
                // The pointer hit boxes in pointerReleased use fixed pixel ranges that match these
                // positions on a 400-pixel-wide screen, such as option at (100, 90) inside 15..185
                // by 60..120. Moving an image here means moving its box too.
                graphics.drawImage(option, screenWidth / 2 - 100, 90, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(help, screenWidth / 2 + 100, 90, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(highScore, screenWidth / 2 - 100, 140, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(aboutUs, screenWidth / 2 + 100, 140, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(exit, screenWidth / 2, 200, Graphics.HCENTER | Graphics.VCENTER);
                break;


            case 3: // game
                if (playScreen != null)
                {
                    playScreen.paint(graphics);
                }
                break;

            case 4: // options
                // optionLines must be loaded before entering state 4; both menu paths load it
                // before calling setState.
                int totalStrings = optionLines.length;
                drawBackground(graphics);
                for (int count = 0; count < totalStrings; count++)
                {
                    // Only the entry equal to the first option line, the sound entry, gets an on
                    // or off image; the lines themselves are not drawn as text.
                    if (state == 4 && optionLines[count].equals(optionLines[0]))
                    {
                        if (SoundPlayer.isEnabled())
                        {
                            graphics.drawImage(on, screenWidth / 2, 135, Graphics.HCENTER | Graphics.VCENTER);
                        } else
                        {
                            graphics.drawImage(off, screenWidth / 2, 135, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                }
                graphics.drawImage(sound, screenWidth / 2, 90, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(backButton, screenWidth - 20, screenHeight - 15, Graphics.HCENTER | Graphics.VCENTER);
                // The clip trims 2 pixels from each edge of the title image. For a 120x40 image on
                // a 400-wide screen the clip is x 142, y 2, width 116, height 36. It is the last
                // call in this case, so nothing else in this paint is clipped.
                graphics.setClip(screenWidth / 2 - option.getWidth() / 2 + 2, 22 - option.getHeight() / 2, option.getWidth() - 4, option.getHeight() - 4);
                graphics.drawImage(option, screenWidth / 2, 20, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 5: // help
                drawBackground(graphics);
                graphics.setColor(0xffffff);
                int count = helpLines.length;
                graphics.setColor(0xffffff);
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                // Lines are spaced 22 pixels apart from y 20; null entries are skipped but still
                // keep their row.
                for (int i = 0; i < count; i++)
                {
                    if (helpLines[i] != null)
                    {
                        graphics.drawString(helpLines[i], screenWidth / 2, i * 22 + 20, Graphics.HCENTER | Graphics.TOP);
                    }
                }

                graphics.drawImage(backButton, screenWidth - 20, screenHeight - 20, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setClip(screenWidth / 2 - help.getWidth() / 2 + 2, 22 - help.getHeight() / 2, help.getWidth() - 4, help.getHeight() - 4);
                graphics.drawImage(help, screenWidth / 2, 20, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 6: // high scores
                drawBackground(graphics);
                graphics.setColor(0xffffff);
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
                // Loops over highScores but indexes highScoreNames and highScoreValues, so all
                // three arrays must be at least as long.
                for (int i = 0; i < GameScene.highScores.length; i++)
                {
                    // The placeholder is written into the shared GameScene array, so it persists
                    // after this screen.
                    if (GameScene.highScoreNames[i].equals(""))
                    {
                        GameScene.highScoreNames[i] = "????";
                    }
                    // Rows sit 25 pixels apart starting at y 75, so the fifth entry is at y 175.
                    graphics.drawString(GameScene.highScoreNames[i], 100, 25 * (i + 3), Graphics.TOP | Graphics.LEFT);
                    String value = "" + GameScene.highScoreValues[i];
                    graphics.drawString(value, 300, 25 * (i + 3), Graphics.TOP | Graphics.HCENTER);
                }
                graphics.drawImage(backButton, screenWidth - 20, screenHeight - 20, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setClip(screenWidth / 2 - highScore.getWidth() / 2 + 2, 22 - highScore.getHeight() / 2, highScore.getWidth() - 4, highScore.getHeight() - 4);
                graphics.drawImage(highScore, screenWidth / 2, 20, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 7: // about
                drawAboutScreen(graphics);
                break;

            case 8: // exit confirmation
                drawBackground(graphics);
                if (tab != null)
                {
                    graphics.drawImage(tab, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                // inGameMenu picks both the message and the title: leaving a game returns to the
                // menu, otherwise the app exits.
                if (!inGameMenu)
                {
                    graphics.drawImage(wantToExit, screenWidth / 2, screenHeight / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
                } else
                {
                    graphics.drawImage(exitToMenu, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                graphics.drawImage(no, screenWidth - 50, screenHeight - 70, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(yesButton, 50, screenHeight - 70, Graphics.HCENTER | Graphics.VCENTER);
                if (!inGameMenu)
                {
                    graphics.setClip(screenWidth / 2 - exit.getWidth() / 2 + 2, 22 - exit.getHeight() / 2, exit.getWidth() - 4, exit.getHeight() - 4);
                    graphics.drawImage(exit, screenWidth / 2, 20, Graphics.HCENTER | Graphics.VCENTER);

                } else
                {
                    graphics.setClip(screenWidth / 2 - mainMenuTitle.getWidth() / 2 + 2, 22 - mainMenuTitle.getHeight() / 2, mainMenuTitle.getWidth() - 4, mainMenuTitle.getHeight() - 4);
                    graphics.drawImage(mainMenuTitle, screenWidth / 2, 20, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;

            case 9: // pause
                drawBackground(graphics);
                graphics.drawImage(resume, screenWidth / 2, 40, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(option, screenWidth / 2 - 100, 100, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(help, screenWidth / 2 + 100, 100, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(mainMenuTitle, screenWidth / 2, 160, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(no, screenWidth - 15, screenHeight - 15, Graphics.HCENTER | Graphics.VCENTER);
                break;
        }
    }

    /** Draws the background for various screens of the game
     * @param graphics < code> Graphic </code>instance
     */
    public void drawBackground(Graphics graphics)
    {
        if (menuBg != null)
        {
            graphics.drawImage(menuBg, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /** Draws the about screen . 
     * @param graphics < code> Graphic </code>instance
     */
    private void drawAboutScreen(Graphics graphics)
    {
        // aboutLines needs at least one entry. The first and last lines are drawn outside the
        // loop, so only the middle lines are looped over.
        drawBackground(graphics);
        int totalLines = aboutLines.length;
        graphics.setColor(0xffffff);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(aboutLines[0], screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(0xffffff);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        for (int i = 1; i < totalLines - 1; i++)
        {
            // Row 1 shows GameConfig.versionString at y 77 in place of aboutLines[1]. Other rows
            // use 5 + i * 18, so row 2 is at y 41.
            if (i == 1)
            {
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
                graphics.drawString(GameConfig.versionString, screenWidth / 2, 37 + i * 40, Graphics.HCENTER | Graphics.TOP);
            } else

            {
                graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
                graphics.drawString(aboutLines[i], screenWidth / 2, 5 + i * 18, Graphics.HCENTER | Graphics.TOP);
            }
        }
        graphics.drawString(aboutLines[totalLines - 1], screenWidth / 2, screenHeight - 3, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawImage(backButton, screenWidth - 20, screenHeight - 20, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setClip(screenWidth / 2 - aboutUs.getWidth() / 2 + 2, 22 - aboutUs.getHeight() / 2, aboutUs.getWidth() - 4, aboutUs.getHeight() - 4);
        graphics.drawImage(aboutUs, screenWidth / 2, 20, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**Repaints the screen. */
    public void refresh()
    {
        // serviceRepaints blocks until paint finishes; it is called from both key handling and the
        // canvas thread.
        repaint();
        serviceRepaints();
    }

    /**Loop of the canvas thread, advancing the timed screens and the game.
     */
    public void run()
    {
        // States without a case here loop straight back without sleeping.
        while (running)
        {
            switch (state)
            {
                case 0: // splash
                    try
                    {
                        // The splash shows for SPLASH_TIME_MS, then the logo appears and background
                        // music starts. An exception restarts the splash wait.
                        Thread.sleep(KeyCodes.SPLASH_TIME_MS);
                        setState((byte) 1);
                        SoundPlayer.getInstance().playBackground();
                        continue;
                    } catch (Exception e)
                    {
                        continue;
                    }

                case 1: // logo
                    try
                    {
                        // Each pass adds one and sleeps at least 1 ms, so the logo stays up about
                        // LOGO_TIME_MS milliseconds unless a tap sets loadProgress to the
                        // limit.
                        if (loadProgress >= KeyCodes.LOGO_TIME_MS)
                        {
                            Thread.sleep(1L);
                            Thread.yield();
                            setState((byte) 2);
                            // The splash and logo images are dropped so they can be collected;
                            // neither state is entered again.
                            logo = null;
                            splash = null;
                            continue;
                        } else
                        {
                            loadProgress++;
                            Thread.sleep(1L);
                            Thread.yield();
                            continue;
                        }
                    } catch (Exception e)
                    {
                        continue;
                    }

                case 3: // game
                    // The game advances only while the scene is in its state 1; there is no sleep
                    // here, so pacing depends on update.
                    if (playScreen != null && playScreen.state == 1)
                    {
                        playScreen.update();
                    }
                    continue;


                case 5: // help
                    Thread.yield();
                    refresh();
                    continue;
            }
        }
    }

    /**Sets menu options for moving through the menus.
     * @param direction<code> int</code> direction is of two types
     *  1)UP. 2)DOWN.
     * @param count<code> int</code> count to compare the movement of the options.
     */
    private void moveSelection(int direction, int count)
    {
        // Selection wraps around. With count 6, UP from 0 gives 5 and DOWN from 5 gives 0. Other
        // direction values only repaint.
        switch (direction)
        {
            case Canvas.UP:
                menuIndex--;
                if (menuIndex < 0)
                {
                    menuIndex = count - 1;
                }
                break;

            case Canvas.DOWN:
                menuIndex++;
                if (menuIndex == count)
                {
                    menuIndex = 0;
                }
                break;
        }
        refresh();
    }

    /**
     * Handles a repeated key like a key press.
     * @param keyCode integer Id of the key
     */
    protected void keyRepeated(int keyCode)
    {
        // Holding a key therefore keeps scrolling or acting as repeated presses.
        keyPressed(keyCode);
    }

    /** Called when a key is pressed. Depending upon the <code>state</code>
     * of the game the key code and its game action select, navigate
     * or leave the current screen.
     * @param keyCode integer Id of the key pressed.
     */
    public void keyPressed(int keyCode)
    {
        if (!initialized)
        {
            return;
        }

        int action = getGameAction(keyCode);
        // KEY_NUM5 selects as well as FIRE; pointerReleased relies on this by sending KEY_NUM5
        // after setting menuIndex.
        int keySelect = Canvas.KEY_NUM5;
        switch (state)
        {
            case 0: // splash
                break;

            case 1: // logo
                break;

            // Determines the option selected the user from the Main Menu
            case 2:
                if (action == Canvas.FIRE || keyCode == keySelect)
                {
                    // menuIndex follows the drawing order: 0 new game, 1 option, 2 help, 3 high
                    // score, 4 about, 5 exit.
                    switch (menuIndex)
                    {
                        case 0:          // PLAY GAME
                            menuIndex = 0;
                            this.setState((byte) 3);
                            SoundPlayer.getInstance().stop();
                            // The shared player name is cleared before each new game.
                            NameEntryScreen.name = "";
                            if (playScreen != null)
                            {
                                playScreen.releaseResources();
                            }
                            playScreen = new GameScene(this);
                            playScreen.loadResources();
                            playScreen.setState((byte) 1);
                            break;

                        case 1:         // OPTION
                            menuIndex = 0;
                            optionLines = textLoader.loadLines("option");
                            this.setState((byte) 4);
                            break;

                        case 2:        // HELP
                            System.out.println("Help");
                            menuIndex = 0;
                            helpLines = textLoader.loadLines("help");
                            this.setState((byte) 5);
                            break;

                        case 3:        // HIGH SCORES
                            this.setState((byte) 6);
                            break;

                        case 4:
                            menuIndex = 0;
                            aboutLines = textLoader.loadLines("about");
                            this.setState((byte) 7);
                            break;

                        case 5:        // EXIT
                            menuIndex = 0;
                            inGameMenu = false;
                            this.setState((byte) 8);

                            break;
                    }
                    // Every main menu choice makes back or cancel return to the main menu.
                    setResumeState((byte) 2);
                    return;
                }
                if (action == Canvas.UP || action == Canvas.DOWN)
                {
                    // six main menu entries
                    moveSelection(action, 6);
                    return;
                }
                break;


            case 3: // game
                this.playScreen.handleKeyPressed(keyCode);
                break;


            case 4: // options
                if (action == Canvas.FIRE || keyCode == keySelect)
                {
                    switch (menuIndex)
                    {
                        // Entry 0 toggles sound and stores the new value in record 1, which
                        // initialize reads on the next launch.
                        case 0:
                            SoundPlayer.toggleEnabled();
                            if (SoundPlayer.isEnabled())
                            {
                                SoundPlayer.getInstance().playBackground();
                                recordStore.open(GameConfig.storeName);
                                recordStore.setRecord(1, GameConfig.soundOnValue);

                                recordStore.close();
                            } else
                            {
                                SoundPlayer.getInstance().stop();
                                recordStore.open(GameConfig.storeName);
                                recordStore.setRecord(1, GameConfig.soundOffValue);
                                recordStore.close();
                            }
                            break;
                    }
                    refresh();
                    return;
                }
                if (keyCode == KeyCodes.getRightSoftKey())
                {
                    menuIndex = 0;
                    // The state is restored before optionLines is cleared, so the synchronous
                    // repaint never draws the options screen with null lines.
                    setState(previousState);
                    optionLines = null;
                    setResumeState((byte) -1);
                    return;
                }
                if (action == Canvas.UP || action == Canvas.DOWN)
                {
                    moveSelection(action, optionLines.length);
                    return;
                }
                break;

            case 5: // help
            case 7: // about
            case 6: // high scores
                if (keyCode == KeyCodes.getRightSoftKey())
                {
                    // Both text arrays are cleared whichever of these screens is left; the high
                    // score screen holds neither.
                    if (aboutLines != null)
                    {
                        aboutLines = null;
                    }
                    if (helpLines != null)
                    {
                        helpLines = null;
                    }
                    setState(previousState);
                    setResumeState((byte) -1);
                }
                break;


            case 8: // exit confirmation
                if ((keyCode == KeyCodes.getLeftSoftKey()) || action == Canvas.FIRE || keyCode == keySelect)
                {
                    // menuIndex 1 is set only by the right soft key in pause and leads straight to
                    // app exit.
                    if (menuIndex == 1)
                    {
                        running = false;
                        midlet.exitApp();
                    } else
                    {
                        // Coming from pause, a confirmation returns to the main menu and drops the
                        // game. From the main menu, it exits the app.
                        if (previousState == 9)
                        {
                            if (SoundPlayer.isEnabled())
                            {
                                SoundPlayer.getInstance().playBackground();
                            }
                            // The state leaves 3 before playScreen is released and nulled, so
                            // paint no longer reaches it.
                            setState((byte) 2);
                            playScreen.reset();
                            playScreen.releaseResources();
                            playScreen = null;
                            setResumeState((byte) -1);
                            System.gc();
                        } else
                        {
                            midlet.exitApp();
                        }
                    }
                    return;
                }
                if (keyCode == KeyCodes.getRightSoftKey())
                {
                    // Cancel returns to the screen the dialog was opened from.
                    setState(previousState);
                    setResumeState((byte) -1);
                    return;
                }
                break;


            case 9: // pause
                if (action == Canvas.FIRE || keyCode == keySelect)
                {
                    switch (menuIndex)
                    {
                        case 0:    // RESUME
                            menuIndex = 0;
                            // The game runs without the background track, so it is stopped when
                            // play resumes, as it is for a new game.
                            if (SoundPlayer.isEnabled())
                            {
                                SoundPlayer.getInstance().stop();
                            }
                            this.setState((byte) 3);
                            break;

                        case 1:    // OPTION
                            menuIndex = 0;
                            optionLines = textLoader.loadLines("option");
                            this.setState((byte) 4);
                            break;

                        case 2:    // HELP
                            menuIndex = 0;
                            helpLines = textLoader.loadLines("help");
                            this.setState((byte) 5);
                            break;

                        case 3:    // EXIT
                            menuIndex = 0;
                            // inGameMenu true makes the dialog offer a return to the main menu
                            // instead of exit.
                            inGameMenu = true;
                            playScreen.stone1Sprite.setVisible(false);

                            setState((byte) 8);
                            break;
                    }
                    // Every pause selection makes back or cancel return to the pause menu.
                    setResumeState((byte) 9);
                    return;
                }
                if (action == Canvas.UP || action == Canvas.DOWN)
                {
                    // four pause menu entries
                    moveSelection(action, 4);
                    return;
                }
                if (keyCode == KeyCodes.getRightSoftKey())
                {
                    // The right soft key in pause preselects exiting the app and shows the exit
                    // message.
                    inGameMenu = false;
                    menuIndex = 1;
                    setResumeState((byte) 9);
                    setState((byte) 8);
                }
                break;
        }
    }

    /**Called when the pointer is pressed. The function is overriden.
     * @param x integer value specifying x-coordinate of pointerPressed.
     * @param y integer value specifying y-coordinate of pointerPressed.
     */
    protected void pointerPressed(int x, int y)
    {
        // Negative coordinates are mirrored to positive values before the fixed hit-box tests.
        int posX = Math.abs(x);
        int posY = Math.abs(y);

        // game over screen of the scene
        if (playScreen != null && playScreen.getState() == 3)
        {
            if (posX < 300 && posX > 100 && posY < 160 && posY > 125)
            {
                playScreen.stone1Sprite.setVisible(false);
                playScreen.setState((byte) 1);
                SoundPlayer.getInstance().stop();
                playScreen.reset();
                playScreen.loadResources();
                playScreen.score = 0;
            } else if (posX < 300 && posX > 100 && posY < 210 && posY > 175)
            {
                // A score at least as high as highScores[4] moves the scene to state 2, where taps
                // below go to nameEntryScreen. Otherwise play returns to the main menu.
                if (playScreen.score >= GameScene.highScores[4])
                {
                    playScreen.setState((byte) -1);
                    playScreen.setState((byte) 2);
                } else
                {
                    playScreen.setState((byte) -1);
                    this.setState((byte) 2);
                    playScreen.score = 0;
                    playScreen.reset();
                    pressHandled = true;
                }
            }
        } else if (playScreen != null && playScreen.getState() == 1)
        {

            // The left strip, x 25..80, starts a jump only while neither jumping nor falling.
            if (posX < 80 && posX > 25 && posY < 220 && posY > 30 && !playScreen.jumping && !playScreen.falling)
            {
                playScreen.jumping = true;
            }

            // The right strip, x 345..400, swaps the boy for the scroll sprite 15 pixels lower;
            // pointerReleased swaps them back.
            if (posX < 400 && posX > 345 && posY < 220 && posY > 30 && !playScreen.jumping && !playScreen.falling)
            {
                playScreen.boySprite.setVisible(false);
                playScreen.scrollSprite.setVisible(true);
                playScreen.scrollSprite.setPosition(playScreen.boySprite.getX(), playScreen.boySprite.getY() + 15);
            }
        }

        if (state == 3 && playScreen.getState() == 2)
        {
            nameEntryScreen.handlePointer(posX, posY);
        }
        refresh();
    }

    /**Called when the pointer is released. The function is overriden.
     * @param x integer value specifying x-coordinate of pointerReleased.
     * @param y integer value specifying y-coordinate of pointerReleased.
     */
    protected void pointerReleased(int x, int y)
    {
        int posX = Math.abs(x);
        int posY = Math.abs(y);
        System.out.println("x= " + posX + " y= " + posY);
        if (pressHandled)
        {
            pressHandled = false;
            return;
        }
        // The logo, menu and pause boxes assume a 400x240 screen. The boxes for states 5, 7 and 8
        // only repaint.
        if (state == 1)
        {
            if (posX < 400 && posX > 0 && posY < 240 && posY > 0)
            {
                // A tap on the logo ends its wait on the next loop pass.
                loadProgress = KeyCodes.LOGO_TIME_MS;
            }
        } else if (state == 2)
        {
            if (posX < 300 && posX > 50 && posY < 40 && posY > 10)
            {
                menuIndex = 0;
                keyPressed(Canvas.KEY_NUM5);
            } else if (posX < 185 && posX > 15 && posY < 120 && posY > 60)
            {
                menuIndex = 1;
                keyPressed(Canvas.KEY_NUM5);
            } else if (posX < 358 && posX > 215 && posY < 120 && posY > 50)
            {
                menuIndex = 2;
                keyPressed(Canvas.KEY_NUM5);
            } else if (posX < 185 && posX > 15 && posY < 170 && posY > 120)
            {
                menuIndex = 3;
                keyPressed(Canvas.KEY_NUM5);
            } else if (posX < 385 && posX > 215 && posY < 170 && posY > 120)
            {
                menuIndex = 4;
                keyPressed(Canvas.KEY_NUM5);
            } else if (posX < 300 && posX > 100 && posY < 220 && posY > 150)
            {
                menuIndex = 5;
                keyPressed(Canvas.KEY_NUM5);
            }
        } else if (state == 4)
        {
            System.out.println("Optionx= " + posX + "y= " + posY);
            if (posX < 240 && posX > 160 && posY < 148 && posY > 120)
            {
                menuIndex = 0;
                keyPressed(Canvas.KEY_NUM5);
            }
        } else if (state == 5)
        {
            if (posX < 240 && posX > 0 && posY < 320 && posY > 0)
            {
                setState((byte) 5);

            }
        } else if (state == 7)
        {
            if (posX < 240 && posX > 0 && posY < 320 && posY > 0)
            {
                setState((byte) 7);
            }
        } else if (state == 8)
        {
            if (posX < 240 && posX > 0 && posY < 320 && posY > 0)
            {
                setState((byte) 8);
            }
        } else if (state == 9)
        {
            System.out.println("Pausex= " + posX + "y= " + posY);
            if (posX < 270 && posX > 190 && posY < 60 && posY > 20)
            {
                menuIndex = 0;
                keyPressed(Canvas.KEY_NUM5);
            } else if (posX < 183 && posX > 17 && posY < 120 && posY > 80)
            {
                menuIndex = 1;
                keyPressed(Canvas.KEY_NUM5);
            } else if (posX < 385 && posX > 215 && posY < 120 && posY > 80)
            {
                menuIndex = 2;
                keyPressed(Canvas.KEY_NUM5);
            } else if (posX < 270 && posX > 150 && posY < 210 && posY > 150)
            {
                menuIndex = 3;
                keyPressed(Canvas.KEY_NUM5);
            }
        }
        // Any release during play restores the boy and hides the scroll sprite, undoing the
        // right-strip press.
        if (playScreen != null && playScreen.getState() == 1)
        {
            if (playScreen.boySprite != null)
            {
                playScreen.boySprite.setVisible(true);
                playScreen.boySprite.setPosition(playScreen.boySprite.getX(), playScreen.boySprite.getY());
            }
            if (playScreen.scrollSprite != null)
            {
                playScreen.scrollSprite.setVisible(false);
            }
        }

        if (state == 8)
        {
            // The yes and no hit strips are 20 pixels wide, 40..60 pixels from each edge, around
            // the buttons drawn at (50, h-70) and (w-50, h-70).
            if (posY > screenHeight - 85 && posY < screenHeight - 50)
            {
                if (posX < 60 && posX > 40)
                {
                    keyPressed(KeyCodes.getLeftSoftKey());
                } else if (posX > screenWidth - 60 && posX < screenWidth - 40)
                {
                    keyPressed(KeyCodes.getRightSoftKey());
                }
            }
            // Returning here keeps the general soft-key strip below from firing a second time.
            return;
        } else if (posY > screenHeight - 25)
        {
            if (posX < screenWidth / 6)
            {
                keyPressed(KeyCodes.getLeftSoftKey());
            } else if (posX > screenWidth - screenWidth / 6)
            {
                keyPressed(KeyCodes.getRightSoftKey());
            }
        }
    }

    /** Called on the MIDlet resume
     */
    public void showNotify()
    {
        // The paused flag makes resume and hide each act once per transition, even if the platform
        // repeats the call.
        if (paused)
        {
            
            SoundPlayer.getInstance().playBackground();
            paused = false;
        }
    }

    /** Called when the MIDlet is paused.
     */
    public void hideNotify()
    {
        if (!paused)
        {
            
            paused = true;
            SoundPlayer.getInstance().stop();
            // Hiding during active play switches to the pause menu; showNotify does not leave it,
            // so the user must choose resume.
            if (state == 3 && playScreen.getState() == 1)
            {
                setState((byte) 9);
            }
        }
    }
}
