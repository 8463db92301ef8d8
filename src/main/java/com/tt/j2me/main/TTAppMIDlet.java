package com.tt.j2me.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

/**
 * The MIDlet the phone starts. It shows the MainCanvas, which runs the whole game.
 */
public final class TTAppMIDlet extends MIDlet {

    private MainCanvas canvas;

    protected void startApp() {
        // startApp runs again after pauseApp, so the canvas is made only once.
        if (canvas == null) {
            canvas = new MainCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public final void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}
