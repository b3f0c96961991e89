/*
 * Welcome form that remembers what was displayed when it was built, asks about sound, and on a
 * choice records 1 or 0, puts that display back and wakes any thread blocked in waitForCompletion.
 * It should be built while the screen to return to is current, and show must be called to display
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * The welcome screen: asks whether to play sound, then gives the screen back.
 */
public final class Intro extends Form implements CommandListener {

    private final Display display;
    private final Displayable previous;
    private final Command yes = new Command("Yes", Command.OK, 1);
    private final Command no = new Command("No", Command.BACK, 1);
    /**
     * -1 until a command is chosen.
     */
    private int result = -1;

    public Intro(MIDlet midlet) {
        super("Welcome");
        display = Display.getDisplay(midlet);
        previous = display.getCurrent();
        append("Play sound?");
        addCommand(yes);
        addCommand(no);
        setCommandListener(this);
    }

    public final void show() {
        display.setCurrent(this);
    }

    /**
     * Blocks until Yes or No is chosen.
     */
    public final synchronized void waitForCompletion() throws InterruptedException {
        // The loop covers spurious wakeups; it returns at once if the choice was already made.
        while (result == -1) {
            wait();
        }
    }

    public final synchronized void commandAction(Command command, Displayable displayable) {
        // Any command other than Yes counts as No.
        result = command == yes ? 1 : 0;
        display.setCurrent(previous);
        notifyAll();
    }

    /**
     * 1 for Yes, 0 for No.
     */
    public final int result() {
        return result;
    }
}
