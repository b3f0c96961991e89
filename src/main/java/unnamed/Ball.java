/*
 * A 10x10 sprite that adds itself to the world and moves each update by a speed that decays, along
 * an angle in degrees. It keeps its last whole-pixel step, so a collision handler can call
 * undoMove and then bounce to reflect it off a surface normal.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Ball extends Sprite{

    /**
     * Speed is in pixels per update call and angle is in degrees; update moves by cos along x and
     * sin along y, so 90 moves toward larger y.
     */
    public double speed = 0.0;
    public double angle = 0.0;

    /**
     * Sub-pixel movement carried between updates; Java's % keeps the sign, so -1.3 leaves -0.3.
     */
    private double remainderX = 0.0;
    private double remainderY = 0.0;

    private int lastDx = 0;
    private int lastDy = 0;

    
    public Ball(World world, int x, int y) throws IOException {
        super(Image.createImage("/res/image/ingame/ball.png"),10,10);
        world.append(this);
        setPosition(x,y);
        setFrame(0);
    }

    public final boolean containsPoint(int x, int y){
        double dx = x - getX() - 5;
        double dy = y - getY() - 5;
        if(Math.sqrt(dx*dx + dy*dy) <= 5){
            return true;
        }
        return false;
    }

    public final void update(){

        // Friction of 0.01 per call; any speed at or below that becomes zero.
        if(speed > 0.01) {
            speed -= 0.01;
        } else {
            speed = 0.0;
        }
        remainderX += speed * Math.cos(Math.toRadians(angle));
        remainderY += speed * Math.sin(Math.toRadians(angle));

        int dx = (int)remainderX;
        int dy = (int)remainderY;

        if (dx != 0 || dy != 0) {
            lastDx = dx;
            lastDy = dy;
            move(dx,dy);
            remainderX %= 1;
            remainderY %= 1;
        }
    }

    public final void undoMove(){
        move(-lastDx,-lastDy);
    }

    /**
     * Reflects the velocity as v - 2(v·n)n, which needs a unit normal, then keeps nine tenths of
     * the speed.
     */
    public final void bounce(Vec2 normal){
        Vec2 velocity = new Vec2(speed, angle, true);
        double product = velocity.x * normal.x + velocity.y * normal.y;

        Vec2 delta = new Vec2(
            2 * product * normal.x,
            2 * product * normal.y
        );
        Vec2 newVelocity = new Vec2(velocity.x - delta.x, velocity.y - delta.y);
        /*
         * approximate atan2 of the new velocity (in radians)
         */
        double newAngle = Math.abs(newVelocity.y);
        // For a new velocity of (0, 1) this gives pi/4 + pi/4, which is 90 degrees; a negative y
        // is mirrored and then moved into 0..360 below.
        if(newVelocity.x >= 0){
            newAngle = Math.PI / 4 - (newVelocity.x-newAngle) / (newVelocity.x+newAngle) * (Math.PI / 4);
        } else {
            newAngle = 3 * Math.PI / 4 - (newVelocity.x+newAngle) / (newAngle-newVelocity.x) * (Math.PI / 4);
        }
        newAngle = Math.toDegrees(newAngle);
        angle = newVelocity.y < 0 ? -newAngle : newAngle;
        if(angle < 0){
            angle += 360;
        }
        speed *= 0.9;
    }
}
