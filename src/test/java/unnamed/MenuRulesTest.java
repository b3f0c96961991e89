/*
 * Tests Menu and MenuEntry without an emulator, using a three-entry menu built by hand: selection
 * on init and how it wraps, stepping through values, and StringUtils.split.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The menu rules that keys, touch and Back rest on.
 */
public class MenuRulesTest {

    static Menu menu() {
        // Only the id and the alignment matter here; every other argument is blank, zero or null.
        Menu menu = new Menu("M0", "", null, 0, 0, 0, 0, 0, null, null, "center");
        menu.getItems().addElement(new MenuEntry("Play", "play", new String[0]));
        menu.getItems().addElement(new MenuEntry("Options", "M1", new String[0]));
        menu.getItems().addElement(new MenuEntry("Sound", null, new String[] {"On", "Off", "Auto"}));
        return menu;
    }

    @Test
    public void initSelectsTheEntryThatLedAwayAndSelectionWraps() {
        Menu menu = menu();
        // init selects the entry whose target matches, here Options at index 1, and with null it
        // selects the first entry.
        menu.init("M1");
        assertEquals(1, menu.getSelectedIndex());
        menu.init(null);
        assertEquals(0, menu.getSelectedIndex());
        // Moving up from the first entry wraps to the last, and moving down from the last wraps
        // back to the first.
        menu.moveUp();
        assertEquals(2, menu.getSelectedIndex());
        menu.moveDown();
        assertEquals(0, menu.getSelectedIndex());
    }

    @Test
    public void valuesStepBothWaysAndWrap() {
        MenuEntry sound = (MenuEntry) menu().getItems().elementAt(2);
        assertEquals("On", sound.getValue());
        // From On, the next value is Off and the previous value wraps to Auto, and neither call
        // changes the current value.
        assertEquals("Off", sound.nextValue());
        assertEquals("Auto", sound.previousValue());
        assertEquals("stepping only names the value", "On", sound.getValue());
        sound.setValue("Auto");
        // Once the value is Auto, next wraps to On and previous gives Off.
        assertEquals("On", sound.nextValue());
        assertEquals("Off", sound.previousValue());
    }

    @Test
    public void splitKeepsEmptyParts() {
        // Unlike String.split, both the empty part in the middle and the trailing one are kept.
        assertArrayEquals(new String[] {"Help", "", "Fire", ""}, StringUtils.split("Help;;Fire;", ';'));
        assertArrayEquals(new String[] {"Play"}, StringUtils.split("Play", ';'));
    }
}
