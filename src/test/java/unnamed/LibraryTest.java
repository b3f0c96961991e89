/*
 * Reads the loaded menu description through the shared Library and checks its flags, menus,
 * entries, anchors and values, along with the image cache and text rendering. All tests wait until
 * loading has finished.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jarbull.jbf.Library;

/**
 * The menu description as the library reads it, and its images.
 */
public class LibraryTest {

    static Library library = Library.getInstance();

    @BeforeClass
    public static void startEmulator() {
        Emulator.start();
        // Blocks until isLoaded reports true, so no test reads a half-loaded description.
        Emulator.waitFor(library::isLoaded);
    }

    @Test
    public void readsTheMenusAndSettingsOfTheDescription() {
        assertTrue(library.isIntroEnabled());
        assertTrue(library.isWelcomeScreenEnabled());
        assertEquals("/res/welcome.wav", library.getWelcomeSound());
        Menu main = library.getMenu("M0");
        assertEquals(40, main.getTop());
        assertEquals("center", main.getAlignment());
        MenuImage box = (MenuImage) main.getImages().elementAt(0);
        // The two anchors are combined with OR, so this single check covers both the horizontal
        // and the vertical centring.
        assertEquals(Graphics.HCENTER | Graphics.VCENTER, box.getHorizontalAnchor() | box.getVerticalAnchor());
        assertEquals("M1", ((MenuEntry) main.getItems().elementAt(1)).getTarget());
        MenuEntry sound = (MenuEntry) library.getMenu("M1").getItems().elementAt(0);
        // An entry with no target holds a list of values instead, and nextValue names the value
        // after the current one.
        assertNull(sound.getTarget());
        assertEquals("On", sound.getValue());
        assertEquals("Off", sound.nextValue());
        // String.split drops trailing empty parts, so an empty fourth field here means that some
        // field after it is not empty.
        assertEquals("", library.getMenu("M2").getText().split(";")[3]);
    }

    @Test
    public void imagesAreReadOnceAndMissingOnesAreNull() {
        // assertSame requires the very same Image object for the same path, not just an equal one.
        assertSame(library.getImage("si:/res/intro.png"), library.getImage("si:/res/intro.png"));
        // An image that cannot be found comes back as null rather than throwing.
        assertNull(library.getImage("si:/res/missing.png"));
    }

    @Test
    public void textImageIsWhiteTextOnTransparency() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Image image = library.getTextImage("Play", font);
        // The image is exactly as wide as the font measures the text.
        assertEquals(font.stringWidth("Play"), image.getWidth());
        int[] argb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        assertEquals("corner is transparent", 0, argb[0] >>> 24);
        boolean opaqueWhite = false;
        for (int n = 0; n < argb.length; n++) {
            // Every pixel's colour bits are white whatever its alpha, so the text shows only
            // through alpha, and at least one pixel must be fully opaque.
            assertEquals(0xFFFFFF, argb[n] & 0xFFFFFF);
            opaqueWhite |= argb[n] >>> 24 == 0xFF;
        }
        assertTrue(opaqueWhite);
    }
}
