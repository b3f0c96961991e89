/*
 * A single 10x10 tile that a ball bounces off. Its side value picks both the tile image and the
 * diagonal half-plane that isOnSide tests. hitBall does a pixel-level overlap test.
 * resolveCollision then probes points on the ball's box against that half-plane, undoes the ball's
 * last step once, and bounces it off the diagonal, a vertical face or a horizontal face. When no
 * probe matches, it uses a normal from the nearest tile corner.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TriangleWall extends TiledLayer {

    /**
     * These are unit normals: Ball.bounce reflects by v - 2(v·n)n, so the diagonals are normalized
     * to keep the reflected speed unchanged.
     */
    private static final Vec2 LEFT    = new Vec2(-1,  0);
    private static final Vec2 RIGHT   = new Vec2( 1,  0);
    private static final Vec2 DOWN    = new Vec2( 0,  1);
    private static final Vec2 UP      = new Vec2( 0, -1);
    private static final Vec2 upRight = new Vec2( 1, -1).normalized();
    private static final Vec2 upLeft  = new Vec2(-1, -1).normalized();
    private static final Vec2 downRight = new Vec2(1, 1).normalized();

    private static final Vec2 downLeft  = new Vec2(-1, 1).normalized();


    //1 = sol üst, 2 sağ üst 3 sağ alt 4 sol alt üçgen
    private int side;
    
    /**
     * side doubles as the tile index, and index 0 would leave the cell empty.
     */
    public TriangleWall(World world, int x, int y, int side) throws IOException {
        super(1, 1, Image.createImage("/res/image/ingame/trianglewall.png"), 10, 10);
        setCell(0, 0, side);
        this.side = side;
        
        world.append(this);
        setPosition(x,y);
    }

    /**
     * Compares squared distances from (x, y) to two opposite tile corners. Points equally far from
     * both lie on the other diagonal, so each case is a half-plane test bounded by that diagonal,
     * with points on it counting as true. On a tile at (0,0), case 1 gives true for (9,0), which
     * is 162 from (0,9) and 0 from (9,0), and false for (0,9). Cases 2 to 4 use the other corner
     * pair, the reversed comparison, or both.
     */
    private boolean isOnSide(int x, int y){
        switch(side){
            case 1:
                if(((getX() - x)*(getX() - x)) + ((getY() + getHeight() - 1 - y)*(getY() + getHeight() - 1 - y)) >= ((getX() + getWidth() - 1 - x)*(getX() + getWidth() - 1 - x)) + ((getY() - y)*(getY() - y))) {
                    return true;
                }
            break;
            case 2:
                if(((getX() + getWidth() - 1 - x)*(getX() + getWidth() - 1 - x)) + ((getY() + getHeight() - 1 - y)*(getY() + getHeight() - 1 - y)) >= ((getX() - x)*(getX() - x)) + ((getY() - y)*(getY() - y))) {
                    return true;
                }
            break;
            case 3:
                if(((getX() + getWidth() - 1 - x)*(getX() + getWidth() - 1 - x)) + ((getY() + getHeight() - 1 - y)*(getY() + getHeight() - 1 - y)) <= ((getX() - x)*(getX() - x)) + ((getY() - y)*(getY() - y))) {
                    return true;
                }
            break;
            case 4:
                if(((getX() - x)*(getX() - x)) + ((getY() + getHeight() - 1 - y)*(getY() + getHeight() - 1 - y)) <= ((getX() + getWidth() - 1 - x)*(getX() + getWidth() - 1 - x)) + ((getY() - y)*(getY() - y))) {
                    return true;
                }
            break;
        }
        return false;
    }

    /**
     * With the pixel-level flag set, only opaque pixels of the ball frame and the tile image
     * count.
     */
    public final boolean hitBall(Ball ball){
        return ball.collidesWith(this, true);
    }

    
    /**
     * Checks ball collision with this triangle object
     * @param ball the ball to bounce
     * @param ballHit whether the ball's last move was already undone
     * @return always true
     */
    public final boolean resolveCollision(Ball ball, boolean ballHit){

        // The ball center feeds the mid-edge probes and the corner fallback below.
        int centerX = ball.getX() + ball.getWidth()/2;
        int centerY = ball.getY() + ball.getHeight()/2;

        // Each case probes three points of the ball's box in order and bounces on the first one
        // inside the half-plane. First comes a point inset 2 or 3 pixels from the ball corner
        // facing the diagonal, giving the diagonal normal. Then the middle of a vertical ball edge
        // gives LEFT or RIGHT. Then the middle of a horizontal edge gives UP or DOWN.
        switch(side){
            case 1 : {
                if(isOnSide(ball.getX() + 2, ball.getY() + ball.getHeight() - 3)){
                    // The step is undone at most once, so a caller that passes true has already
                    // undone it and the ball is not stepped back twice.
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(upRight);
                } else if(isOnSide(ball.getX() + ball.getWidth() - 1, centerY)){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(LEFT);
                } else if(isOnSide(centerX, ball.getY())){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(UP);
                }
                break;
            }
            case 2 : {
                if(isOnSide(ball.getX() + ball.getWidth() - 3, ball.getY() + ball.getHeight() - 3)){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(upLeft);
                } else if(isOnSide(ball.getX(), centerY)){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(RIGHT);
                } else if(isOnSide(centerX, ball.getY())){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(UP);
                }
                break;
            }
            case 3 : {
                if(isOnSide(ball.getX() + 2, ball.getY() + 2)){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(downRight);
                } else if(isOnSide(ball.getX() + ball.getWidth() - 1, centerY)){
                    if(!ballHit){ 
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(LEFT);
                } else if(isOnSide(centerX, ball.getY() + ball.getHeight() - 1)){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(DOWN);
                }
                break;
            }
            case 4 : {
                if(isOnSide(ball.getX() + ball.getWidth() - 3, ball.getY() + 2)){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(downLeft);
                } else if(isOnSide(ball.getX(), centerY)){
                    if(!ballHit){ 
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(RIGHT);
                } else if(isOnSide(centerX, ball.getY() + ball.getHeight() - 1)){
                    if(!ballHit){
                        ball.undoMove();
                        ballHit = true;
                    }
                    ball.bounce(DOWN);
                }
                break;
            }
        }

        // No probe matched, so the ball steps back anyway and bounces along the line from the
        // nearest tile corner to its center.
        if(!ballHit){
            ball.undoMove();
            ballHit = true;
            int[] x = {getX(), getX() + getWidth() - 1};
            int[] y = {getY(), getY() + getHeight() - 1};
            int nearestX = 0;
            int nearestY = 0;
            int distanceX = Integer.MAX_VALUE;
            int distanceY = Integer.MAX_VALUE;

            // Counting n down from 3 makes n%2 pick 1,0,1,0 and n/2 pick 1,1,0,0, so both x edges
            // and both y edges are checked; the strict > keeps the right or bottom edge on ties.
            // With the tile at (0,0) and the ball center at (12,-3), nearestX is 9 and nearestY is
            // 0, so the normal (3,-3) points up and to the right.
            for(int n=3;n>=0;n--){
                int dif = Math.abs(x[n%2] - centerX);
                if(distanceX > dif){
                    distanceX = dif;
                    nearestX = x[n%2];
                }
                dif = Math.abs(y[n/2] - centerY);
                if(distanceY > dif){
                    distanceY = dif;
                    nearestY = y[n/2];
                }
            }
            Vec2 normal = new Vec2(
                centerX - nearestX,
                centerY - nearestY
            );
            ball.bounce(normal.normalized());
        }

        return ballHit;
    }

}
