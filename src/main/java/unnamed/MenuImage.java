/*
 * Immutable placement of one menu image: its name, map-free x and y as read, and horizontal and
 * vertical anchors that Library fills with Graphics constants.
 */
package unnamed;

/**
 * An image of a menu, placed by its anchors.
 */
public final class MenuImage {

    private final String imageName;
    private final int x;
    private final int y;
    /**
     * LEFT, HCENTER or RIGHT when built by Library.
     */
    private final int horizontalAnchor;
    /**
     * TOP, VCENTER or BOTTOM when built by Library.
     */
    private final int verticalAnchor;

    public MenuImage(String imageName, int x, int y, int horizontalAnchor, int verticalAnchor) {
        this.imageName = imageName;
        this.x = x;
        this.y = y;
        this.horizontalAnchor = horizontalAnchor;
        this.verticalAnchor = verticalAnchor;
    }

    public final String getImageName() {
        return imageName;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getHorizontalAnchor() {
        return horizontalAnchor;
    }

    public final int getVerticalAnchor() {
        return verticalAnchor;
    }
}
