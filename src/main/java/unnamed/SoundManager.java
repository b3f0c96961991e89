package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays sound resources with MMAPI.
 */
public final class SoundManager implements PlayerListener {

    private static SoundManager instance;

    private Player player;
    private boolean playing = false;

    public static synchronized SoundManager get() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Plays the wav resource to its end. Where no player can be opened, as on a machine with no
     * audio device, the error is printed and nothing is played.
     */
    public final synchronized void play(String resource) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/x-wav");
            player.addPlayerListener(this);
            player.realize();
            player.prefetch();
            // Set before start, and the lock is held until wait. An end event right after start
            // cannot be lost.
            playing = true;
            player.start();
            while (playing) {
                wait();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void playerUpdate(Player player, String event, Object eventData) {
        // Any one of the three events ends the wait in play.
        if (event.equals(END_OF_MEDIA) || event.equals(ERROR) || event.equals(CLOSED)) {
            playing = false;
            notifyAll();
        }
    }

    /**
     * Not synchronized, so it can be called while play is waiting.
     */
    public final void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void release() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
