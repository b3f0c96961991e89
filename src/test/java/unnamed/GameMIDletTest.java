/*
 * Plays through the MIDlet in one emulator, shared by all steps, which JUnit runs in name order,
 * so each step starts where the previous one left off. Checks read screen pixels and model state
 * and poll with waitFor because the canvas and game draw on their own threads. The colours below
 * must match what the menu and game resources draw at the sampled points.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * What a player does, in the order of play, through the MIDlet running in MicroEmulator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMIDletTest {

    /**
     * Colours expected at sampled points for the intro, the menu box border, an unselected row and
     * the selected row.
     */
    static final int INTRO = 0x3050A0;
    static final int BOX_BORDER = 0x6080C0;
    static final int ITEM = 0x505868;
    static final int SELECTED = 0xD08020;

    /**
     * Taken once, when the MIDlet first shows its canvas; the same canvas object shows every later
     * menu.
     */
    static MenuCanvas canvas;

    @BeforeClass
    public static void startMIDlet() {
        start();
        canvas = (MenuCanvas) current();
    }

    static Menu menu() {
        return canvas.getMenu();
    }

    @Test
    public void step1_startShowsTheIntroImage() {
        // Polled because the intro is drawn by the canvas thread.
        waitFor(() -> pixel(40, 110) == INTRO);
        assertTrue(current() instanceof MenuCanvas);
    }

    @Test
    public void step2_welcomeScreenAsksForSoundThenShowsTheMainMenu() {
        waitFor(() -> current() instanceof Intro);
        command("Yes");
        // (30, 55) lies in the first row, so it shows the selected colour once the main menu is
        // up.
        waitFor(() -> current() == canvas && pixel(30, 55) == SELECTED);
        assertEquals("M0", menu().getId());
    }

    @Test
    public void step3_menuIsDrawnFromItsDescription() {
        waitFor(() -> pixel(9, 12) == BOX_BORDER && pixel(30, 75) == ITEM);
        boolean title = false;
        // Looks for any white pixel along row 25, from x 8 to 167.
        for (int x = 8; x < 168; x++) {
            title |= pixel(x, 25) == 0xFFFFFF;
        }
        assertTrue("the title text is drawn", title);

        // Negative top and left are measured from the box's far sides: top 100 and left 20 here.
        Menu m0 = menu();
        Menu margins = new Menu("T", "", m0.getFont(), 0, -100, 10, -140, 10, m0.getItemBackground(),
                m0.getSelectedBackground(), "left");
        margins.getImages().addElement(m0.getImages().elementAt(0));
        margins.getItems().addElement(new MenuEntry("Play", "play", new String[0]));
        canvas.setMenu(margins, null);
        waitFor(() -> pixel(30, 113) == SELECTED);
        // Puts M0 back so the next step starts from the main menu.
        canvas.setMenu(m0, null);
    }

    @Test
    public void step4_keysMoveTheSelectionAndRunTargets() {
        // Entry 1 of M0 leads to M1.
        key(Canvas.DOWN);
        waitFor(() -> menu().getSelectedIndex() == 1 && pixel(30, 75) == SELECTED);
        key(Canvas.FIRE);
        waitFor(() -> menu().getId().equals("M1"));
        // UP from entry 0 wraps to the last entry, index 3.
        key(Canvas.UP);
        // M1 shows three of its four entries: the last one scrolls into the box.
        waitFor(() -> menu().getSelectedIndex() == 3 && pixel(30, 100) == SELECTED);
        key(Canvas.FIRE);
        waitFor(() -> menu().getId().equals("M0"));
        assertEquals("the entry that led away is selected again", 1, menu().getSelectedIndex());
    }

    @Test
    public void step5_selectorEntriesStepTheirValue() {
        // FIRE on M0's entry 1 enters M1 again, with its first entry selected.
        key(Canvas.FIRE);
        waitFor(() -> menu().getId().equals("M1") && pixel(30, 55) == SELECTED);
        MenuEntry sound = (MenuEntry) menu().getItems().elementAt(0);
        // A snapshot of row 59, used to see that the row is redrawn after the value changes.
        int[] row = row(59);
        // FIRE on the selector entry steps its value; with two values RIGHT and LEFT then
        // alternate it.
        key(Canvas.FIRE);
        waitFor(() -> "Off".equals(sound.getValue()));
        waitFor(() -> !java.util.Arrays.equals(row, row(59)));
        key(Canvas.RIGHT);
        waitFor(() -> "On".equals(sound.getValue()));
        key(Canvas.LEFT);
        waitFor(() -> "Off".equals(sound.getValue()));
    }

    static int[] row(int y) {
        int[] row = new int[140];
        for (int x = 0; x < row.length; x++) {
            row[x] = pixel(18 + x, y);
        }
        return row;
    }

    @Test
    public void step6_touchTapsAndSwipes() {
        MenuEntry sound = (MenuEntry) menu().getItems().elementAt(0);
        // A 61-pixel drag right on the row steps the value, a 61-pixel drag up moves the selection
        // to index 3, and a press and release at one point activates that entry.
        display().pointerPressed(88, 100);
        display().pointerDragged(88 + 61, 100);
        waitFor(() -> "On".equals(sound.getValue()));
        display().pointerReleased(88 + 61, 100);
        display().pointerPressed(88, 100);
        display().pointerDragged(88, 100 - 61);
        waitFor(() -> menu().getSelectedIndex() == 3);
        display().pointerReleased(88, 100 - 61);
        display().pointerPressed(88, 100);
        display().pointerReleased(88, 100);
        waitFor(() -> menu().getId().equals("M0"));
    }

    @Test
    public void step7_playShootsTheBallAndBackReturnsToTheMenu() {
        // UP from index 1 selects entry 0, Play.
        key(Canvas.UP);
        waitFor(() -> menu().getSelectedIndex() == 0);
        key(Canvas.FIRE);
        waitFor(() -> current() instanceof GameScreen);
        assertTrue(canvas.paused);
        GameScreen screen = (GameScreen) current();
        Ball ball = screen.world.ball;
        Camera camera = screen.world.camera;
        // The camera pans from the map's corner until the ball is in view.
        waitFor(() -> camera.viewX > 0 && camera.viewY > 0 && ball.getX() < camera.viewX + camera.viewWidth
                && ball.getY() < camera.viewY + camera.viewHeight);

        // RIGHT turns the aim from 180 to 190, which moves the ball left.
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        waitFor(() -> ball.speed > 0);
        assertEquals(190.0, ball.angle, 0.0);
        int x = ball.getX();
        waitFor(() -> ball.getX() < x);

        // Stopping the ball lets the pull start; the centre is worked out as GameScreen does, from
        // the camera fields.
        ball.speed = 0;
        int left = camera.viewX - camera.shiftX;
        int top = camera.viewY - camera.shiftY;
        int bx = ball.getX() + 5 - left;
        int by = ball.getY() + 5 - top;
        display().pointerPressed(bx, by);
        // Releasing 40 pixels below the centre shoots upward at 270 degrees.
        display().pointerReleased(bx, by + 40);
        waitFor(() -> ball.speed > 0);
        assertEquals("away from the release point", 270.0, ball.angle, 0.0);

        command("Back");
        waitFor(() -> current() == canvas && !canvas.paused && pixel(30, 55) == SELECTED);
    }

    @Test
    public void step8_exitEndsTheMIDlet() {
        // UP from entry 0 wraps to entry 3, which runs exit.
        key(Canvas.UP);
        waitFor(() -> menu().getSelectedIndex() == 3);
        key(Canvas.FIRE);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
        assertNotEquals(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
