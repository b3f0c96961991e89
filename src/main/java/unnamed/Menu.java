/*
 * Holds the look and the entries of one menu plus which entry is selected. The image and entry
 * vectors are handed out by reference, so the loader fills them directly and readers see later
 * changes. Margins can be changed after building; the other settings are fixed. The selection
 * wraps at both ends.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * One menu of the menu description: its images, text, box margins, item look and entries.
 */
public final class Menu {

    private final String id;
    private final String text;
    private final Font font;
    private final int textY;
    /**
     * Margins are the only settings with setters.
     */
    private int top;
    private int bottom;
    private int left;
    private int right;
    /**
     * Image names, null when the description gives none.
     */
    private final String itemBackground;
    private final String selectedBackground;
    private final String alignment;
    private final Vector images = new Vector();
    private final Vector items = new Vector();
    /**
     * Index into items, 0 after building.
     */
    private int selectedIndex = 0;

    public Menu(String id, String text, Font font, int textY, int top, int bottom, int left, int right,
            String itemBackground, String selectedBackground, String alignment) {
        this.id = id;
        this.text = text;
        this.font = font;
        this.textY = textY;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.itemBackground = itemBackground;
        this.selectedBackground = selectedBackground;
        this.alignment = alignment;
    }

    /**
     * Selects the first entry, or with a value the entry whose target is that value.
     */
    public final void init(String selectedValue) {
        selectedIndex = 0;
        // A null value keeps entry 0, and so does a value no target matches; if several targets
        // match, the last one wins.
        for (int n = 0; selectedValue != null && n < items.size(); n++) {
            if (selectedValue.equals(((MenuEntry) items.elementAt(n)).getTarget())) {
                selectedIndex = n;
            }
        }
    }

    public final void moveUp() {
        // Adding size-1 rather than subtracting 1 avoids a negative remainder: with four entries 0
        // becomes 3. With no entries the remainder by zero throws ArithmeticException.
        selectedIndex = (selectedIndex + items.size() - 1) % items.size();
    }

    public final void moveDown() {
        // With four entries 3 wraps to 0.
        selectedIndex = (selectedIndex + 1) % items.size();
    }

    public final String getId() {
        return id;
    }

    public final String getText() {
        return text;
    }

    public final Font getFont() {
        return font;
    }

    public final int getTextY() {
        return textY;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int top) {
        this.top = top;
    }

    public final int getBottom() {
        return bottom;
    }

    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int left) {
        this.left = left;
    }

    public final int getRight() {
        return right;
    }

    public final void setRight(int right) {
        this.right = right;
    }

    public final String getItemBackground() {
        return itemBackground;
    }

    public final String getSelectedBackground() {
        return selectedBackground;
    }

    public final String getAlignment() {
        return alignment;
    }

    public final Vector getImages() {
        return images;
    }

    /**
     * The live vector; Library adds entries to it directly.
     */
    public final Vector getItems() {
        return items;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }
}
