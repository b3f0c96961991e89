package unnamed;

/**
 * A 2D vector in screen axes: x to the right, y down.
 */
public final class Vec2 {

    public final double x;
    public final double y;

    public Vec2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The vector of the given length in the given direction, in degrees.
     */
    public Vec2(double length, double angle, boolean polar) {
        this(length * Math.cos(Math.toRadians(angle)), length * Math.sin(Math.toRadians(angle)));
    }

    /**
     * The unit vector in the same direction. A zero vector stays zero.
     */
    public final Vec2 normalized() {
        double length = Math.sqrt(x * x + y * y);
        if (length == 0) {
            // A zero vector is returned as it is, not a new one.
            return this;
        }
        return new Vec2(x / length, y / length);
    }
}
