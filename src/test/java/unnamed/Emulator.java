package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the real MIDlet in MicroEmulator without a window, and works its keys, pointer and
 * commands the way the emulator's own input does.
 */
final class Emulator {

    /**
     * Static, so every test in the JVM shares one running MIDlet.
     */
    static MIDlet midlet;

    static void start() {
        start("--appclassloader", "system", "unnamed.GameMIDlet");
    }

    /** Starts the emulator with these arguments, once, and waits for the MIDlet's first screen. */
    static synchronized void start(String... arguments) {
        if (midlet == null) {
            // The MIDlet and its first screen are polled for, not assumed ready when main returns.
            Headless.main(arguments);
            waitFor(() -> MIDletBridge.getCurrentMIDlet() != null);
            midlet = MIDletBridge.getCurrentMIDlet();
            waitFor(() -> current() != null);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Every wait fails with timed out after 10 s. It polls every 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses a game key (Canvas.UP, FIRE, ...) on the current canvas. */
    static void key(int gameAction) {
        // The game action is mapped to this device's key code, the form real key presses arrive
        // in.
        display().keyPressed(((Canvas) current()).getKeyCode(gameAction));
    }

    /** Chooses the command with that label on the current screen, as its soft key does. */
    static void command(String label) {
        // The screen is read once, so the command is sent with the screen it came from.
        Displayable screen = current();
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int n = 0; n < commands.size(); n++) {
            Command command = ((CommandUI) commands.elementAt(n)).getCommand();
            if (command.getLabel().equals(label)) {
                display().commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** The colour shown on the emulator's screen at x, y. */
    static int pixel(int x, int y) {
        // With no display image yet, the -1 stays and the result is 0xFFFFFF, white.
        int[] rgb = {-1};
        Image screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        if (screen != null) {
            screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        }
        // Alpha is dropped, so results compare with 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }
}
