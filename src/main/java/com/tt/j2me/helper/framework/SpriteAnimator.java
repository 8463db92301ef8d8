/*
 * Timer task that advances a sprite one frame per run, forwards or backwards as fixed at
 * construction. Runs do nothing until setRunning(true), so one scheduled task can be paused and
 * resumed without being cancelled.
 */
package com.tt.j2me.helper.framework;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteAnimator extends TimerTask {

    private boolean running = false;
    private Sprite sprite;
    private boolean forward = true;

    public SpriteAnimator(Sprite sprite, boolean forward) {
        this.sprite = sprite;
        this.forward = forward;
    }

    public final void run() {

        if (!running) {
            return;
        }

        if (sprite == null) {
            return;
        }
        if (!forward) {
            sprite.prevFrame();
        } else {
            sprite.nextFrame();
        }
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }
}
