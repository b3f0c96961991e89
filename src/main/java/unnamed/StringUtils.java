/*
 * Splits text on one character without regular expressions.
 */
package unnamed;

import java.util.Vector;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Splits the text at each separator. Empty parts are kept.
     */
    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        // "a;;b" gives {"a", "", "b"}, "a;" gives {"a", ""}, and "" gives {""}.
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
