/*
 * Sets up the menu on the first start: registers the MIDlet with Library, shows a new MenuCanvas
 * and runs it on its own thread; later startApp calls, as on resume, change nothing.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.jarbull.jbf.Library;

/**
 * Starts the menu canvas and its thread.
 */
public final class GameMIDlet extends MIDlet {

    private MenuCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            Library.getInstance().setMIDlet(this);
            canvas = new MenuCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
    }
}
