package com.tt.j2me.helper.framework;

import javax.microedition.lcdui.Canvas;

/**
 * Base of the game's canvas; all that MainCanvas calls on it is Canvas's own.
 */
public abstract class BaseCanvas extends Canvas {
}
