/*
 * Stand-in for MicroEmulator 2.0.4's Manager, ahead of it on the classpath of the start and the
 * tests, never in the MIDlet jar. MicroEmulator gives no Player for "audio/amr", the only type the
 * game plays; this is the phone's AMR audio device, silent. Its Player reads the clip for its
 * length, keeps the Player states, honours the loop count and posts its events to the listeners
 * on a thread of its own, as a phone does.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Manager {

    private static final String AMR = "audio/amr";
    private static final String AMR_HEADER = "#!AMR\n";
    /** Bytes after the header byte of an AMR frame, by frame type; 0 for a frame with no data. */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    /** Each AMR frame is 20 ms of sound. */
    private static final long FRAME_MICROS = 20000L;

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("No stream");
        }
        if (!AMR.equals(type)) {
            throw new MediaException("Only " + AMR + " plays here, not " + type);
        }
        for (int i = 0; i < AMR_HEADER.length(); i++) {
            if (stream.read() != AMR_HEADER.charAt(i)) {
                throw new MediaException("Not an AMR clip");
            }
        }
        long frames = 0;
        for (int header; (header = stream.read()) != -1; frames++) {
            stream.skip(FRAME_BYTES[(header >> 3) & 0x0F]);
        }
        return new AmrPlayer(frames * FRAME_MICROS);
    }

    private static final class AmrPlayer implements Player, Runnable {

        private final long duration;
        private final Vector listeners = new Vector();
        /** Pending events, each an event name followed by its data. */
        private final Vector events = new Vector();
        private int state = UNREALIZED;
        private int loopCount = 1;
        private int loopsLeft;
        /** Where the clip stands, in microseconds, when it was started or stopped. */
        private long mediaTime;
        private long startedAt;

        AmrPlayer(long duration) {
            this.duration = duration;
            Thread thread = new Thread(this, "AMR player");
            thread.setDaemon(true);
            thread.start();
        }

        public synchronized void realize() {
            checkOpen();
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public synchronized void prefetch() {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public synchronized void start() {
            prefetch();
            if (state == STARTED) {
                return;
            }
            state = STARTED;
            loopsLeft = loopCount;
            startedAt = System.currentTimeMillis();
            post(PlayerListener.STARTED, new Long(mediaTime));
        }

        public synchronized void stop() {
            checkOpen();
            if (state == STARTED) {
                mediaTime = getMediaTime();
                state = PREFETCHED;
                post(PlayerListener.STOPPED, new Long(mediaTime));
            }
        }

        public synchronized void deallocate() {
            stop();
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public synchronized void close() {
            if (state != CLOSED) {
                state = CLOSED;
                post(PlayerListener.CLOSED, null);
            }
        }

        public synchronized long setMediaTime(long now) {
            checkOpen();
            mediaTime = Math.max(0, Math.min(now, duration));
            startedAt = System.currentTimeMillis();
            return mediaTime;
        }

        public synchronized long getMediaTime() {
            if (state != STARTED) {
                return mediaTime;
            }
            return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000L);
        }

        public synchronized int getState() {
            return state;
        }

        public long getDuration() {
            return duration;
        }

        public String getContentType() {
            return AMR;
        }

        /** -1 plays for ever; 0 is not allowed. */
        public synchronized void setLoopCount(int count) {
            if (count == 0) {
                throw new IllegalArgumentException("Loop count 0");
            }
            if (state == STARTED) {
                throw new IllegalStateException("Started");
            }
            loopCount = count;
        }

        public void addPlayerListener(PlayerListener listener) {
            if (listener != null) {
                listeners.addElement(listener);
            }
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(String controlType) {
            return null;
        }

        /** Times the clip and hands the events to the listeners until the player is closed. */
        public void run() {
            while (true) {
                String event;
                Object data;
                synchronized (this) {
                    while (events.isEmpty()) {
                        if (state == CLOSED) {
                            return;
                        }
                        long left = state == STARTED ? startedAt + (duration - mediaTime) / 1000L - System.currentTimeMillis() : 0;
                        if (state == STARTED && left <= 0) {
                            endOfMedia();
                        } else {
                            try {
                                wait(left);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                    event = (String) events.elementAt(0);
                    data = events.elementAt(1);
                    events.removeElementAt(0);
                    events.removeElementAt(0);
                }
                Vector copy = (Vector) listeners.clone();
                for (int i = 0; i < copy.size(); i++) {
                    ((PlayerListener) copy.elementAt(i)).playerUpdate(this, event, data);
                }
            }
        }

        /** The clip has played to its end: it starts over while loops are left, else it stops. */
        private void endOfMedia() {
            post(PlayerListener.END_OF_MEDIA, new Long(duration));
            mediaTime = 0;
            startedAt = System.currentTimeMillis();
            if (loopsLeft > 0 && --loopsLeft == 0) {
                state = PREFETCHED;
            }
        }

        private void post(String event, Object data) {
            events.addElement(event);
            events.addElement(data);
            notifyAll();
        }

        private void checkOpen() {
            if (state == CLOSED) {
                throw new IllegalStateException("Closed");
            }
        }
    }
}
