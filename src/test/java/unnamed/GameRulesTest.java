/*
 * Checks the game's movement and view rules against a running emulator: friction and whole-pixel
 * movement, bouncing, the ball's hit circle, collisions with triangular walls, the map's edges and
 * the camera. A single World of 176 by 176 is built once for the class and shared by the tests, so
 * rollInto removes each wall it adds. The wall tests move a ball one update at a time until
 * hitBall reports contact, then let resolveCollision bounce it and take back the last move. The
 * camera tests use a 480 by 400 map seen through a 240 by 200 view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.game.LayerManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the game screen rests on: the ball, the walls, the map's edges and the camera.
 */
public class GameRulesTest {

    static World world;

    @BeforeClass
    public static void startEmulator() throws IOException {
        // The emulator is started before the World is built, and only once for the whole class.
        Emulator.start();
        world = new World(176, 176);
    }

    @Test
    public void ballSlowsByFrictionAndMovesInWholePixels() throws IOException {
        Ball ball = new Ball(world, 100, 100);
        // Each update takes 0.01 off the speed, giving steps of 0.39 and 0.38 that add up to 0.77,
        // so x stays at 100 until the third step of 0.37 brings the total to 1.14.
        ball.speed = 0.4;
        ball.update();
        ball.update();
        assertEquals("0.39 + 0.38 px is not a whole pixel yet", 100, ball.getX());
        ball.update();
        assertEquals(101, ball.getX());
        assertEquals(0.37, ball.speed, 1e-9);
        ball.undoMove();
        assertEquals(100, ball.getX());
        // A speed below the 0.01 that friction removes ends at exactly zero rather than going
        // negative.
        ball.speed = 0.005;
        ball.update();
        assertEquals(0.0, ball.speed, 0.0);
    }

    @Test
    public void bounceTurnsTheBallAndKeepsNinetyPercentOfItsSpeed() throws IOException {
        Ball ball = new Ball(world, 100, 100);
        ball.speed = 2;
        // A normal of (1,0) turns the heading by 180 degrees, and the speed drops from 2 to 1.8.
        ball.bounce(new Vec2(1, 0));
        assertEquals(180.0, ball.angle, 0.5);
        assertEquals(1.8, ball.speed, 1e-9);
        ball.angle = 45;
        // A normal of (0,1) mirrors 45 degrees into 315.
        ball.bounce(new Vec2(0, 1));
        assertEquals(315.0, ball.angle, 0.5);
    }

    @Test
    public void containsPointIsTheBallsCircle() throws IOException {
        Ball ball = new Ball(world, 100, 100);
        // The checked points fit a circle centred at 105,105 with radius 5: 110,105 is 5 away and
        // inside, while 111,105 is 6 away and outside.
        assertTrue(ball.containsPoint(105, 105));
        assertTrue(ball.containsPoint(110, 105));
        assertFalse(ball.containsPoint(111, 105));
        assertFalse("the frame's corner is outside the circle", ball.containsPoint(100, 100));
    }

    /** Rolls a ball at the wall of that side at 200, 200 until it hits, and returns it bounced. */
    static Ball rollInto(int side, int x, int y, double angle) throws IOException {
        TriangleWall wall = new TriangleWall(world, 200, 200, side);
        Ball ball = new Ball(world, x, y);
        ball.angle = angle;
        ball.speed = 1;
        // The loop stops only on a hit, so every caller must aim the ball at the wall.
        while (!wall.hitBall(ball)) {
            ball.update();
        }
        assertTrue(wall.resolveCollision(ball, false));
        assertFalse("the move into the wall is undone", wall.hitBall(ball));
        // The wall comes out of the shared World so it cannot affect later tests.
        world.remove(wall);
        return ball;
    }

    @Test
    public void wallsBounceTheBallOffTheirFacesAndCorners() throws IOException {
        // Side 4 is the upper right half of its tile.
        assertEquals("straight back off the diagonal", 135.0, rollInto(4, 186, 214, 315).angle, 0.5);
        assertEquals("the diagonal turns a ball moving right downwards", 90.0, rollInto(4, 180, 204, 0).angle, 0.5);
        assertEquals("off the right face", 0.0, rollInto(4, 220, 207, 180).angle % 360, 0.5);
        // Centre 214,208 is just above and right of the corner 209,209: the ball leaves to the right
        // and a little up.
        assertEquals(337.4, rollInto(4, 220, 203, 180).angle, 5);
    }

    @Test
    public void mapEdgesKeepTheBallIn() {
        Ball ball = world.ball;
        // The ball starts 1 pixel from the left edge and moves left at 2, so it crosses the edge
        // within two steps.
        ball.setPosition(1, 200);
        ball.angle = 180;
        ball.speed = 2;
        world.step();
        world.step();
        assertEquals(0.0, ball.angle % 360, 0.5);
        assertTrue(ball.getX() >= 0);
    }

    static Camera camera(Ball target, int id) {
        Camera camera = new Camera(new LayerManager(), 480, 400);
        camera.setViewSize(240, 200);
        camera.setTarget(id, target);
        return camera;
    }

    @Test
    public void cameraPansFivePixelsAtATimeThenFollowsWithinTheMap() throws IOException {
        Ball ball = new Ball(world, 400, 50);
        Camera camera = camera(ball, 0);
        camera.update();
        // The target at x 400 is far from the view, and the first update moves the view only 5
        // pixels.
        assertEquals(5, camera.viewX);
        for (int n = 0; n < 60; n++) {
            camera.update();
        }
        // After 61 updates the pan would reach 305, but it stops at 480 minus 240.
        assertEquals("clamped to the map's right edge", 240, camera.viewX);
        assertEquals("clamped to the map's top", 0, camera.viewY);
        ball.setPosition(200, 300);
        camera.update();
        // Once the pan has finished, the view follows the ball in one update: its centre at 205
        // minus half the view width, 120, gives 85, and 305 minus 100 gives 205, which is held at
        // 400 minus 200.
        assertEquals(85, camera.viewX);
        assertEquals("clamped to the map's bottom", 200, camera.viewY);
    }

    @Test
    public void cameraCentresWithinTheMapAndFollowsOnlyTargetZero() throws IOException {
        Ball ball = new Ball(world, 400, 300);
        Camera camera = camera(ball, 1);
        // Centring subtracts half the view: 200 minus 120 is 80 and 150 minus 100 is 50.
        camera.centerOn(200, 150);
        assertEquals(80, camera.viewX);
        assertEquals(50, camera.viewY);
        // 470 minus 120 is 350, held at 240, and 10 minus 100 is negative, held at 0.
        camera.centerOn(470, 10);
        assertEquals(240, camera.viewX);
        assertEquals(0, camera.viewY);
        // The target was set with id 1, and update leaves the view where it is.
        camera.update();
        assertEquals(240, camera.viewX);
        assertEquals(0, camera.viewY);
    }
}
