/*
 * Game canvas with its own loop thread: every 20 ms it steps the World, clears to green, paints
 * the world and, while the ball rests, draws a 20-pixel aim line from it. Keys and the pointer
 * only change aim and call shoot, which sets the ball's angle and speed and ignores shots while
 * the ball moves. start pauses the menu canvas and shows this screen; any command ends the loop
 * and gives the screen back to the menu canvas.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * The game screen: steps the world and draws it through the camera. LEFT/RIGHT turn the aim,
 * FIRE shoots; a pull from the ball shoots it away from where the pointer is released.
 */
public final class GameScreen extends GameCanvas implements Runnable, CommandListener {

    /**
     * Speed of a FIRE shot; pointer pulls scale with distance instead.
     */
    private static final double SHOT_SPEED = 3.0;
    private static final double MAX_PULL_SPEED = 5.0;
    /**
     * Pull length per unit of speed: a 60-pixel pull gives 3.0, and 100 pixels or more is capped
     * at MAX_PULL_SPEED.
     */
    private static final double PIXELS_PER_SPEED = 20.0;

    private final MIDlet midlet;
    private final MenuCanvas menuCanvas;
    private final Command back = new Command("Back", Command.BACK, 1);
    final World world;
    private volatile boolean running = true;
    /**
     * Degrees in screen axes, 0 to the right and 90 down, so 180 starts pointing left.
     */
    private double aim = 180.0;
    private boolean pulling = false;

    public GameScreen(MIDlet midlet, MenuCanvas menuCanvas) throws IOException {
        super(false);
        this.midlet = midlet;
        this.menuCanvas = menuCanvas;
        addCommand(back);
        setCommandListener(this);
        // The world is sized to this canvas's view.
        world = new World(getWidth(), getHeight());
    }

    /**
     * Shows the screen in place of the menu and starts its thread.
     */
    public final void start() {
        menuCanvas.paused = true;
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public final void run() {
        Graphics g = getGraphics();
        while (running) {
            world.step();
            g.setColor(0x206020);
            g.fillRect(0, 0, getWidth(), getHeight());
            world.paint(g, 0, 0);
            Ball ball = world.ball;
            if (ball.speed == 0) {
                // Map position to screen position, using the same +5 offset as pointerReleased;
                // with aim 180 the line ends 20 pixels to the left.
                int x = ball.getX() + 5 - viewLeft();
                int y = ball.getY() + 5 - viewTop();
                Vec2 line = new Vec2(20, aim, true);
                g.setColor(0xFFFFFF);
                g.drawLine(x, y, x + (int) line.x, y + (int) line.y);
            }
            flushGraphics();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Map x of the screen's left edge; adding it to a pointer x gives map x.
     */
    private int viewLeft() {
        return world.camera.viewX - world.camera.shiftX;
    }

    private int viewTop() {
        return world.camera.viewY - world.camera.shiftY;
    }

    protected final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case LEFT:
                // Adding 350 rather than subtracting 10 keeps the result non-negative: 0 turns to
                // 350.
                aim = (aim + 350) % 360;
                break;
            case RIGHT:
                aim = (aim + 10) % 360;
                break;
            case FIRE:
                shoot(aim, SHOT_SPEED);
                break;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // A pull only starts on the ball while it is at rest.
        pulling = world.ball.speed == 0 && world.ball.containsPoint(x + viewLeft(), y + viewTop());
    }

    protected final void pointerReleased(int x, int y) {
        if (!pulling) {
            return;
        }
        pulling = false;
        // Points from the release point to the ball, so the shot goes away from where the pointer
        // was let go.
        double dx = world.ball.getX() + 5 - (x + viewLeft());
        double dy = world.ball.getY() + 5 - (y + viewTop());
        // CLDC has no atan2: the whole degree that points most along the pull is taken.
        int angle = 0;
        double best = -1;
        for (int a = 0; a < 360; a++) {
            Vec2 direction = new Vec2(1, a, true);
            double along = direction.x * dx + direction.y * dy;
            if (along > best) {
                best = along;
                angle = a;
            }
        }
        // Releasing exactly at the ball's centre leaves best at 0, so nothing is shot. Releasing
        // 40 pixels below it gives dx 0, dy -40, best 40 at 270 degrees, and speed 2.0.
        if (best > 0) {
            aim = angle;
            shoot(angle, Math.min(best / PIXELS_PER_SPEED, MAX_PULL_SPEED));
        }
    }

    private void shoot(double angle, double speed) {
        if (world.ball.speed == 0) {
            world.ball.angle = angle;
            world.ball.speed = speed;
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // The loop ends after its current tick; the command is not checked, but Back is the only
        // one added.
        running = false;
        menuCanvas.paused = false;
        Display.getDisplay(midlet).setCurrent(menuCanvas);
    }
}
