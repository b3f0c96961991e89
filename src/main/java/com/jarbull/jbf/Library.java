/*
 * Reads the menu description into a table of Menu objects keyed by id, caches images by name, and
 * runs named actions for the menu canvas. Actions passed to addAction wait in a queue and run one
 * at a time, in order, on a worker thread. That thread ends when the queue is empty and is started
 * again by the next addAction. executeAction can also be called directly. Going to a menu pushes
 * the current menu on a history stack, and back pops it. setMIDlet must be called before play or
 * exit, because both use the stored MIDlet.
 */
package com.jarbull.jbf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import unnamed.GameScreen;
import unnamed.Menu;
import unnamed.MenuCanvas;
import unnamed.MenuEntry;
import unnamed.MenuImage;
import unnamed.StringUtils;

/**
 * Loads the menu description, keeps its menus and images, and runs the menu actions.
 */
public final class Library implements Runnable {

    private static final String MENU_XML = "/res/menu.xml";

    /**
     * Created lazily under the class lock, so every caller of getInstance shares one Library.
     */
    private static Library instance;

    /**
     * FIFO queue of pending actions, guarded by this object's monitor together with worker.
     */
    private final Vector actions = new Vector();
    /**
     * Null whenever no worker is running; it is only set and cleared under the lock, so at most
     * one thread drains the queue.
     */
    private Thread worker;
    private MIDlet midlet;

    /**
     * Volatile because load sets it on the worker thread while other threads poll isLoaded.
     */
    private volatile boolean loaded = false;
    private final Hashtable menus = new Hashtable();
    private final Hashtable images = new Hashtable();
    /**
     * Menus that were left, the most recent on top.
     */
    private final Stack history = new Stack();

    private boolean introEnabled;
    private boolean welcomeScreenEnabled;
    private String welcomeSound;

    public static synchronized Library getInstance() {
        if (instance == null) {
            instance = new Library();
        }
        return instance;
    }

    /**
     * The MIDlet that exit ends and that the game screen is shown on.
     */
    public final void setMIDlet(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Queues the action and runs it on the library's own thread.
     */
    public final synchronized void addAction(Action action) {
        actions.addElement(action);
        // The queue and worker are checked under the same lock run uses for its empty check, so an
        // action added while the worker is about to exit is either taken by it or starts a new
        // thread.
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    public final void run() {
        while (true) {
            Action action;
            synchronized (this) {
                if (actions.isEmpty()) {
                    worker = null;
                    return;
                }
                action = (Action) actions.elementAt(0);
                actions.removeElementAt(0);
            }
            // Runs outside the lock, so an action can queue further actions without blocking; they
            // still run in queue order.
            executeAction(action);
        }
    }

    /**
     * Runs the action at once: load_menu_xml, a menu id, back, play or exit.
     */
    public final void executeAction(Action action) {
        String name = action.getName();
        // The only action that ignores its owner; every other action casts the owner to
        // MenuCanvas.
        if (name.equals("load_menu_xml")) {
            load();
            return;
        }
        MenuCanvas canvas = (MenuCanvas) action.getOwner();
        // Menu ids are tested first, so a menu with the id "back", "play" or "exit" would take
        // over that action.
        if (menus.containsKey(name)) {
            history.push(canvas.getMenu());
            canvas.setMenu(getMenu(name), null);
        } else if (name.equals("back") && !history.isEmpty()) {
            String left = canvas.getMenu().getId();
            // The id of the menu being left is passed along with the menu taken from the stack.
            canvas.setMenu((Menu) history.pop(), left);
        } else if (name.equals("play")) {
            try {
                // An IOException from building the game screen is printed, and the menu stays
                // shown.
                new GameScreen(midlet, canvas).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (name.equals("exit")) {
            canvas.stop();
            midlet.notifyDestroyed();
        }
    }

    private void load() {
        try {
            InputStream in = getClass().getResourceAsStream(MENU_XML);
            KXmlParser parser = new KXmlParser();
            parser.setInput(in, "UTF-8");
            // Image and entry tags attach to the most recent menu tag, so they must follow their
            // menu in the file; nesting is not checked.
            Menu menu = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("library")) {
                    // Anything but exactly "true", including a missing attribute, gives false.
                    introEnabled = "true".equals(parser.getAttributeValue(null, "intro"));
                    welcomeScreenEnabled = "true".equals(parser.getAttributeValue(null, "welcome"));
                    welcomeSound = parser.getAttributeValue(null, "sound");
                } else if (tag.equals("menu")) {
                    // Missing attributes give "" for id and text, medium font, 0 for the numbers
                    // and center alignment; the two background names stay null.
                    menu = new Menu(attribute(parser, "id", ""),
                            attribute(parser, "text", ""),
                            font(attribute(parser, "font", "medium")),
                            number(parser, "textY"),
                            number(parser, "top"),
                            number(parser, "bottom"),
                            number(parser, "left"),
                            number(parser, "right"),
                            parser.getAttributeValue(null, "item"),
                            parser.getAttributeValue(null, "selected"),
                            attribute(parser, "align", "center"));
                    // A later menu with the same id replaces the earlier one in the table.
                    menus.put(menu.getId(), menu);
                } else if (tag.equals("image")) {
                    menu.getImages().addElement(new MenuImage(parser.getAttributeValue(null, "name"),
                            number(parser, "x"),
                            number(parser, "y"),
                            anchor(attribute(parser, "h", "left"), Graphics.LEFT, Graphics.HCENTER, Graphics.RIGHT),
                            anchor(attribute(parser, "v", "top"), Graphics.TOP, Graphics.VCENTER, Graphics.BOTTOM)));
                } else if (tag.equals("entry")) {
                    String values = parser.getAttributeValue(null, "values");
                    menu.getItems().addElement(new MenuEntry(parser.getAttributeValue(null, "label"),
                            parser.getAttributeValue(null, "target"),
                            values == null ? new String[0] : StringUtils.split(values, ';')));
                }
            }
            in.close();
            // Set only after the whole file is parsed; any exception on the way leaves it false,
            // though menus read up to then stay in the table.
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String attribute(XmlPullParser parser, String name, String missing) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? missing : value;
    }

    /**
     * For example "-100" gives -100 and a missing attribute gives 0; a non-numeric value throws
     * NumberFormatException, which load catches.
     */
    private static int number(XmlPullParser parser, String name) {
        return Integer.parseInt(attribute(parser, name, "0"));
    }

    /**
     * Either axis accepts "center", "right" and "bottom"; for example ("bottom", LEFT, HCENTER,
     * RIGHT) gives RIGHT, and any unknown word gives start.
     */
    private static int anchor(String word, int start, int center, int end) {
        if (word.equals("center")) {
            return center;
        }
        return word.equals("right") || word.equals("bottom") ? end : start;
    }

    /**
     * "small" or "large" pick those sizes; any other word gives medium.
     */
    private static Font font(String size) {
        int fontSize = Font.SIZE_MEDIUM;
        if (size.equals("small")) {
            fontSize = Font.SIZE_SMALL;
        } else if (size.equals("large")) {
            fontSize = Font.SIZE_LARGE;
        }
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final Menu getMenu(String id) {
        return (Menu) menus.get(id);
    }

    /**
     * A name si:path is the image resource at path, read once and kept. Null when it can't be read.
     */
    public final Image getImage(String name) {
        // The cache is keyed by the full name, prefix included.
        Image image = (Image) images.get(name);
        if (image == null && name != null && name.startsWith("si:")) {
            try {
                // Strips the 3-character prefix: "si:/res/bg.png" loads "/res/bg.png". A failed
                // load is not cached, so it is tried again on the next call.
                image = Image.createImage(name.substring(3));
                images.put(name, image);
            } catch (IOException e) {
                return null;
            }
        }
        return image;
    }

    /**
     * The text drawn in white on a transparent image of the text's size.
     */
    public final Image getTextImage(String text, Font font) {
        int width = font.stringWidth(text);
        int height = font.getHeight();
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        // A black background makes every pixel the text doesn't touch fully transparent after the
        // loop below.
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        // How bright a pixel is drawn is how opaque it becomes, so smoothed edges stay smooth.
        for (int n = 0; n < rgb.length; n++) {
            // The blue channel becomes alpha; for white on black all channels are equal, so for
            // example 0x808080 becomes 0x80FFFFFF, half-opaque white.
            rgb[n] = ((rgb[n] & 0xFF) << 24) | 0xFFFFFF;
        }
        // processAlpha is true so the computed alpha is kept.
        return Image.createRGBImage(rgb, width, height, true);
    }

    public final void changeValue(Menu menu, MenuEntry entry, String value) {
        entry.setValue(value);
    }

    public final boolean isIntroEnabled() {
        return introEnabled;
    }

    public final boolean isWelcomeScreenEnabled() {
        return welcomeScreenEnabled;
    }

    public final String getWelcomeSound() {
        return welcomeSound;
    }
}
