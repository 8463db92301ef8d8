/*
 * Collects a player name of up to eight capital letters, entered either by multi-tap on the keys 2
 * to 9 or by touching a drawn letter grid. Key presses and touches only choose a letter and raise
 * keyPending. update, called once per frame, commits that letter to nameBuffer and name once the
 * frame counter cursorTick reaches 5. paint draws the prompt, the name, the pending letter and a
 * cursor that blinks from the same counter. The soft keys clear the whole name or delete its last
 * letter. keyPending, nameLength, name and nameBuffer are static, so every instance shares one
 * name.
 */
package com.tt.j2me.helper.framework;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.KeyCodes;
import unnamed.MainCanvas;

public final class NameEntryScreen {

    private MainCanvas game;
    /**
     * Set when a letter has been chosen but not yet appended. update clears it once the letter is
     * committed, and the delete key clears it while A or B is pending.
     */
    private static boolean keyPending = false;
    /**
     * True while a multi-tap key is mid-cycle; when false, the next press of that key restarts at
     * its first letter.
     */
    private boolean wrapped = false;
    /**
     * Count of committed letters, kept equal to name's length and capped at 8 by update.
     */
    private static byte nameLength = 0;
    /**
     * Index into alphabet of the letter being chosen; -2 means none and also forces the 2 key to
     * restart at A, while -1 appears only briefly inside the 2-key branch.
     */
    private int selectedIndex = -2;
    private char[] alphabet = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
        'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
        'U', 'V', 'W', 'X', 'Y', 'Z' };
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Public copy of nameBuffer, rebuilt after each append and trimmed directly on delete.
     */
    public static String name = "";
    public static StringBuffer nameBuffer = new StringBuffer();
    /**
     * Frame counter that update cycles from 1 to 5, and which is 0 right after a commit or delete;
     * it both delays committing a letter and drives the cursor blink.
     */
    private int cursorTick = 0;

    public NameEntryScreen(MainCanvas game) {
        this.game = game;
    }

    /**
     * Advances the frame counter and, once it reaches 5 with a letter pending, appends that letter
     * if fewer than 8 are stored. Key presses do not reset the counter, so a letter is committed
     * within at most five calls after it is chosen, and pressing the same key again before then
     * only changes the pending letter. Example: with the counter at 2, pressing 2 twice makes B
     * pending, and the third following update brings the counter to 5 and appends B.
     */
    public final void update() {
        // Wraps the counter after the frame on which it reached 5, so it cycles 1 to 5.
        if (cursorTick == 5) {
            cursorTick = 0;
        }
        cursorTick++;

        if (keyPending) {
            if (cursorTick >= 5) {
                // Past eight letters the pending letter is dropped, but the flag is still cleared
                // below.
                if (nameLength < 8) {
                    nameBuffer.append(alphabet[selectedIndex]);
                    name = nameBuffer.toString();
                    nameLength++;
                }
                cursorTick = 0;

                keyPending = false;
                // The index is reset only after committing A or B. Other letters keep it, so the
                // next press of the same key carries on cycling from the committed letter.
                if (selectedIndex < 2) {
                    selectedIndex = -2;
                }
            }
        }
        Thread.yield();
    }

    /**
     * Handles the soft keys first, then the multi-tap digits, then asks the canvas to repaint. The
     * codes -21 and -22 are accepted alongside whatever KeyCodes reports for the left and right
     * soft keys.
     */
    public final void handleKeyPress(int key) {
        // The left soft key clears the whole name; it is ignored when the name is already empty.
        if ((key == KeyCodes.getLeftSoftKey() || key == -21) && nameLength > 0) {
            nameLength = 0;
            name = "";
            nameBuffer.delete(0, nameBuffer.length());
        }
        // The right soft key removes the last committed letter; with an empty name nothing
        // happens, so nameLength never goes negative.
        if ((key == KeyCodes.getRightSoftKey() || key == -22) && nameLength > 0) {
            nameLength--;
            // A pending A or B is discarded along with the deletion, while a pending later letter
            // stays pending.
            if (selectedIndex < 2) {
                selectedIndex = -2;
                keyPending = false;
            }
            cursorTick = 0;
            // nameLength has just been decremented, so this trims name to the same letters kept in
            // nameBuffer.
            name = name.substring(0, nameLength);
            if (nameBuffer.length() > 0) {
                nameBuffer.deleteCharAt(nameBuffer.length() - 1);
            }
        }
        // Each digit owns a slice of alphabet: 2 gives A-C, 3 D-F, 4 G-I, 5 J-L, 6 M-O, 7 P-S, 8
        // T-V, 9 W-Z. Each branch jumps to just below its slice when the index lies outside it or
        // the cycle has wrapped, then steps forward one letter and marks it pending.
        switch (key) {
            case Canvas.KEY_NUM2:


                // Example for key 2 from the initial -2: the index is below -1, so it restarts at
                // -1 and steps to 0 (A). Further presses give 1 (B) and 2 (C), and reaching 2
                // clears wrapped, so the fourth press returns to A.
                if (selectedIndex >= 2) {
                    wrapped = false;
                }
                if (selectedIndex < -1) {
                    wrapped = false;
                }
                if (!wrapped) {
                    selectedIndex = -1;
                    wrapped = true;
                }
                if (wrapped) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex >= 2) {
                        wrapped = false;
                    }
                    keyPending = true;
                }
                break;
            case Canvas.KEY_NUM3:

                if (selectedIndex >= 5) {
                    wrapped = false;
                }
                if (selectedIndex < 2) {
                    wrapped = false;
                }
                if (!wrapped) {
                    selectedIndex = 2;
                    wrapped = true;
                }
                if (wrapped) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex >= 5) {
                        wrapped = false;
                    }
                    keyPending = true;
                }
                break;
            case Canvas.KEY_NUM4:

                if (selectedIndex >= 8) {
                    wrapped = false;
                }
                if (selectedIndex < 5) {
                    wrapped = false;
                }
                if (!wrapped) {
                    selectedIndex = 5;
                    wrapped = true;
                }
                if (wrapped) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex >= 8) {
                        wrapped = false;
                    }
                    keyPending = true;
                }
                break;
            case Canvas.KEY_NUM5:

                if (selectedIndex >= 11) {
                    wrapped = false;
                }
                if (selectedIndex < 8) {
                    wrapped = false;
                }
                if (!wrapped) {
                    selectedIndex = 8;
                    wrapped = true;
                }
                if (wrapped) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex >= 11) {
                        wrapped = false;
                    }
                    keyPending = true;
                }
                break;
            case Canvas.KEY_NUM6:

                if (selectedIndex >= 14) {
                    wrapped = false;
                }
                if (selectedIndex < 11) {
                    wrapped = false;
                }
                if (!wrapped) {
                    selectedIndex = 11;
                    wrapped = true;
                }
                if (wrapped) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex >= 14) {
                        wrapped = false;
                    }
                    keyPending = true;
                }
                break;
            // Key 7 spans four letters, indices 15 to 18 (P-S), so its upper bound is three above
            // its base value of 14 plus one.
            case Canvas.KEY_NUM7:

                if (selectedIndex >= 18) {
                    wrapped = false;
                }
                if (selectedIndex < 14) {
                    wrapped = false;
                }
                if (!wrapped) {
                    selectedIndex = 14;
                    wrapped = true;
                }
                if (wrapped) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex >= 18) {
                        wrapped = false;
                    }
                    keyPending = true;
                }
                break;
            case Canvas.KEY_NUM8:

                if (selectedIndex >= 21) {
                    wrapped = false;
                }
                if (selectedIndex < 18) {
                    wrapped = false;
                }
                if (!wrapped) {
                    selectedIndex = 18;
                    wrapped = true;
                }
                if (wrapped) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex >= 21) {
                        wrapped = false;
                    }
                    keyPending = true;
                }
                break;
            // Key 9 also spans four letters, indices 22 to 25 (W-Z).
            case Canvas.KEY_NUM9:

                if (selectedIndex >= 25) {
                    wrapped = false;
                }
                if (selectedIndex < 21) {
                    wrapped = false;
                }
                if (!wrapped) {
                    selectedIndex = 21;
                    wrapped = true;
                }
                if (wrapped) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex >= 25) {
                        wrapped = false;
                    }
                    keyPending = true;
                }
                break;
        }
        // Repaints after every key, including keys that change nothing.
        game.refresh();
    }

    /**
     * Adds up the font's character widths; it is called only with name, so it returns the pixel
     * width of the typed letters, and 0 for an empty name.
     */
    private int measureText(String text) {
        int width = 0;
        if ((text != null) && (text.length() > 0)) {
            for (int i = 0; i < text.length(); i++) {
                width += font.charWidth(name.charAt(i));
            }
        }
        return width;
    }

    /**
     * Draws at fixed coordinates; offsetX and offsetY are not applied. The pending letter and the
     * cursor follow the name, using the drawn width that measureText supplies: for a name 40
     * pixels wide, the pending letter goes at x 195 and the underscore at x 200.
     */
    public final void paint(int offsetX, int offsetY, Graphics g) {
        g.setFont(font);

        g.setColor(0xFFFF00);
        g.drawString("Enter your name", 130, 120, 0);
        g.setColor(0x00FF00);
        g.drawString(name, 155, 150, 0);
        // With eight letters stored, no pending letter or cursor is drawn, since update would not
        // add another.
        if (nameLength <= 7) {
            g.setColor(0xFF0000);
            // The index check keeps the -2 "none" value out of the array lookup.
            if (keyPending && selectedIndex >= 0) {
                g.drawChar(alphabet[selectedIndex], (60 + measureText(name)) + 95, 150, 0);
            }
            g.setColor(0xFFFFFF);
            // The cursor shows while the counter is below 5, so it is hidden one frame in five.
            if (cursorTick < 5) {
                g.drawString("_", (60 + measureText(name)) + 100, 150, 0);
            } else if (cursorTick > 5) {
                cursorTick = 0;
            }
        }
    }

    /**
     * Maps a touch to a letter using fixed open-interval boxes. A to J form the first row and K to
     * T the second, with matching columns sharing an x range; U to Z sit in a narrower third row.
     * It only selects a letter and marks it pending for update to commit, leaving wrapped
     * unchanged. A touch outside every box changes nothing, and no repaint is requested here.
     */
    public final void handlePointer(int x, int y) {
        //A
        if (x > 48 && x < 70 && y < 28 && y > 6) {
            selectedIndex = 0;
            keyPending = true;
            return;
        }
        //B
        if (x > 80 && x < 101 && y < 28 && y > 6) {
            selectedIndex = 1;
            keyPending = true;
            return;
        }
        //C
        if (x > 110 && x < 133 && y < 28 && y > 6) {
            selectedIndex = 2;
            keyPending = true;
            return;
        }
        //D
        if (x > 142 && x < 165 && y < 28 && y > 6) {
            selectedIndex = 3;
            keyPending = true;
            return;
        }
        //E
        if (x > 174 && x < 195 && y < 28 && y > 6) {
            selectedIndex = 4;
            keyPending = true;
            return;
        }
        //F
        if (x > 204 && x < 227 && y < 28 && y > 6) {
            selectedIndex = 5;
            keyPending = true;
            return;
        }
        //G
        if (x > 235 && x < 259 && y < 28 && y > 6) {
            selectedIndex = 6;
            keyPending = true;
            return;
        }
        //H
        if (x > 266 && x < 289 && y < 28 && y > 6) {
            selectedIndex = 7;
            keyPending = true;
            return;
        }
        //I
        if (x > 298 && x < 320 && y < 28 && y > 6) {
            selectedIndex = 8;
            keyPending = true;
            return;
        }
        //J
        if (x > 329 && x < 351 && y < 28 && y > 6) {
            selectedIndex = 9;
            keyPending = true;
            return;
        }
        //K
        if (x > 48 && x < 70 && y < 66 && y > 42) {
            selectedIndex = 10;
            keyPending = true;
            return;
        }
        //L
        if (x > 80 && x < 101 && y < 66 && y > 42) {
            selectedIndex = 11;
            keyPending = true;
            return;
        }
        //M
        if (x > 110 && x < 133 && y < 66 && y > 42) {
            selectedIndex = 12;
            keyPending = true;
            return;
        }
        //N
        if (x > 142 && x < 165 && y < 66 && y > 42) {
            selectedIndex = 13;
            keyPending = true;
            return;
        }
        //O
        if (x > 174 && x < 195 && y < 66 && y > 42) {
            selectedIndex = 14;
            keyPending = true;
            return;
        }
        //P
        if (x > 204 && x < 227 && y < 66 && y > 42) {
            selectedIndex = 15;
            keyPending = true;
            return;
        }
        //Q
        if (x > 235 && x < 259 && y < 66 && y > 42) {
            selectedIndex = 16;
            keyPending = true;
            return;
        }
        //R
        if (x > 266 && x < 289 && y < 66 && y > 42) {
            selectedIndex = 17;
            keyPending = true;
            return;
        }
        //S
        if (x > 298 && x < 320 && y < 66 && y > 42) {
            selectedIndex = 18;
            keyPending = true;
            return;
        }
        //T
        if (x > 329 && x < 351 && y < 66 && y > 42) {
            selectedIndex = 19;
            keyPending = true;
            return;
        }
        //U
        if (x > 111 && x < 133 && y < 102 && y > 79) {
            // Third-row boxes use their own x ranges, spanning roughly 112 to 282, unlike the
            // ten-column rows above.
            selectedIndex = 20;
            keyPending = true;
            return;
        }
        //V
        if (x > 143 && x < 163 && y < 102 && y > 79) {
            selectedIndex = 21;
            keyPending = true;
            return;
        }
        //W
        if (x > 173 && x < 193 && y < 102 && y > 79) {
            selectedIndex = 22;
            keyPending = true;
            return;
        }
        //X
        if (x > 203 && x < 223 && y < 102 && y > 79) {
            selectedIndex = 23;
            keyPending = true;
            return;
        }
        //Y
        if (x > 233 && x < 253 && y < 102 && y > 79) {
            selectedIndex = 24;
            keyPending = true;
            return;
        }
        //Z
        if (x > 263 && x < 283 && y < 102 && y > 79) {
            selectedIndex = 25;
            keyPending = true;
            return;
        }
    }
}
