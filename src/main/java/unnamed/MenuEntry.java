package unnamed;

/**
 * One entry of a menu: a label and the action it runs, or with no target a value selector.
 */
public final class MenuEntry {

    private final String label;
    private final String target;
    private final String[] values;
    private String value;

    public MenuEntry(String label, String target, String[] values) {
        this.label = label;
        this.target = target;
        this.values = values;
        // With no values the value is the empty string.
        this.value = values.length > 0 ? values[0] : "";
    }

    /**
     * The value after the current one, the first after the last.
     */
    public final String nextValue() {
        // With no values this throws ArithmeticException. previousValue does the same.
        return values[(indexOfValue() + 1) % values.length];
    }

    /**
     * The value before the current one, the last before the first.
     */
    public final String previousValue() {
        return values[(indexOfValue() + values.length - 1) % values.length];
    }

    private int indexOfValue() {
        // Searches from the end, so a duplicate resolves to its last place. A value not in the
        // list counts as index 0: with On;Off and value x, the next value is Off.
        int n = values.length - 1;
        while (n > 0 && !values[n].equals(value)) {
            n--;
        }
        return n;
    }

    public final String getLabel() {
        return label;
    }

    public final String getTarget() {
        return target;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
