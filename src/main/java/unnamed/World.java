package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.game.LayerManager;

/**
 * The level: a map larger than the screen with the ball, triangle walls and a camera that
 * follows the ball.
 */
public final class World extends LayerManager {

    public static final int MAP_WIDTH = 360;
    public static final int MAP_HEIGHT = 400;

    /**
     * x, y and side of each wall: the map's corners, a diamond in the middle and two ramps.
     */
    private static final int[] WALLS = {
        0, 0, 3,   350, 0, 4,   350, 390, 2,   0, 390, 1,
        170, 190, 2,   180, 190, 1,   170, 200, 4,   180, 200, 3,
        60, 100, 1,   70, 110, 1,   290, 280, 4,   280, 270, 4
    };

    public final Ball ball;
    public final Camera camera;
    /**
     * Three ints per wall, so the length of WALLS must be a multiple of three.
     */
    private final TriangleWall[] walls = new TriangleWall[WALLS.length / 3];

    public World(int viewWidth, int viewHeight) throws IOException {
        ball = new Ball(this, 300, 340);
        for (int n = 0; n < walls.length; n++) {
            walls[n] = new TriangleWall(this, WALLS[n * 3], WALLS[n * 3 + 1], WALLS[n * 3 + 2]);
        }
        camera = new Camera(this, MAP_WIDTH, MAP_HEIGHT);
        camera.setViewSize(viewWidth, viewHeight);
        camera.setTarget(0, ball);
    }

    /**
     * Moves the ball, bounces it off the walls and the map's edges, and moves the camera.
     */
    public final void step() {
        ball.update();
        boolean ballHit = false;
        for (int n = 0; n < walls.length; n++) {
            if (walls[n].hitBall(ball)) {
                // ballHit runs on through walls and edges, so bounceOffEdge undoes the move only
                // if nothing has undone it this step.
                ballHit = walls[n].resolveCollision(ball, ballHit);
            }
        }
        if (ball.getX() < 0 || ball.getX() + ball.getWidth() > MAP_WIDTH) {
            ballHit = bounceOffEdge(ballHit, new Vec2(1, 0));
        }
        if (ball.getY() < 0 || ball.getY() + ball.getHeight() > MAP_HEIGHT) {
            // The result is dropped, as nothing after this uses it.
            bounceOffEdge(ballHit, new Vec2(0, 1));
        }
        camera.update();
    }

    /**
     * normal is (1, 0) for the left and right edges and (0, 1) for the top and bottom.
     */
    private boolean bounceOffEdge(boolean ballHit, Vec2 normal) {
        if (!ballHit) {
            ball.undoMove();
        }
        ball.bounce(normal);
        return true;
    }
}
