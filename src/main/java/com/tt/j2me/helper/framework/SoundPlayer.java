/*
 * Plays AMR sounds through a single Player held by one lazily created shared instance. A one-shot
 * blast and a looping background track each start only when no player exists, so one must be
 * stopped before the other can begin. When the blast ends, the listener callback stops it and
 * starts the background track. The static enabled flag only blocks new playback and does not stop
 * a running player. Every failure path calls refresh on errorHandler, so setErrorHandler must run
 * before any sound call can fail.
 */
package com.tt.j2me.helper.framework;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.MainCanvas;
import unnamed.SoundPaths;

public final class SoundPlayer implements PlayerListener {

    private Player player;
    /**
     * Records which sound the player was started for; playerUpdate checks it.
     */
    private String currentTrack = "";
    private static SoundPlayer instance;
    private static MainCanvas errorHandler;
    private static boolean enabled = true;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public static void setErrorHandler(MainCanvas handler) {
        errorHandler = handler;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void toggleEnabled() {
        enabled = !enabled;
    }

    public final void playBlast() {
        try {
            if (!enabled) {
                return;
            }
            // Ignored while any player, including the background one, already exists.
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(
                        SoundPaths.soundFiles[1]), "audio/amr");
                // The sleep sits inside the try, so an interruption is caught along with the other
                // failures.
                Thread.sleep(1);
                player.addPlayerListener(this);
                player.realize();
                player.start();
                currentTrack = "blast";
            }
        } catch (Exception e) {

            errorHandler.refresh();
            System.out.println("Exception in sound play " + e.toString());
        }
    }

    /**
     * Releases the player and nulls it so the play methods can create a new one; with no player it
     * returns immediately.
     */
    public final void stop() {
        try {
            if (player == null) {
                return;
            }
            player.stop();
            player.deallocate();
            player.close();
            player = null;
        } catch (MediaException me) {
            errorHandler.refresh();
            System.out.println("Exception in sound stop " + me.toString());
        } catch (IllegalStateException e) {
            errorHandler.refresh();
            System.out.println("IllegalStateException in sound play " + e.toString());
        }
    }

    /**
     * Starts the looping background track from soundFiles[0] when sound is enabled and no player
     * exists. Only MediaException, IOException and InterruptedException are caught here; unchecked
     * exceptions reach the caller.
     */
    public final void playBackground() {
        try {
            if (!enabled) {
                return;
            }
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(
                        SoundPaths.soundFiles[0]), "audio/amr");
                player.addPlayerListener(this);
                // A loop count of -1 repeats the track indefinitely.
                player.setLoopCount(-1);
                Thread.sleep(1);

                player.realize();
                player.start();
                currentTrack = "bg";

            }
        } catch (MediaException me) {
            errorHandler.refresh();
            System.out.println("Exception in sound play " + me.toString());
        } catch (IOException ioe) {
            errorHandler.refresh();
            System.out.println("Exception in sound play " + ioe.toString());
        } catch (InterruptedException ie) {
            errorHandler.refresh();
            System.out.println("Exception in sound play " + ie.toString());
        }
    }

    /**
     * Runs the same release sequence as stop, but catches any exception.
     */
    public final void closePlayer() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
            }
        } catch (Exception e) {
            errorHandler.refresh();
            System.out.println("Exception at close -> " + e.toString());
        }
    }

    /**
     * Acts only on END_OF_MEDIA. For either track it releases the finished player through the
     * field, not the parameter, and starts the background track. It then clears currentTrack,
     * overriding the "bg" that playBackground just set, so a later END_OF_MEDIA matches neither
     * branch.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            if (currentTrack.equals("bg")) {
                stop();
                playBackground();
                currentTrack = "";
            } else if (currentTrack.equals("blast")) {
                stop();
                playBackground();
                currentTrack = "";
            }


        }
    }
}
