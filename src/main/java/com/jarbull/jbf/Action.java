package com.jarbull.jbf;

/**
 * An action name with the object that asked for it.
 */
public final class Action {

    private final Object owner;
    private final String name;

    /**
     * Every name but load_menu_xml needs a MenuCanvas as owner, since executeAction casts it to
     * one.
     */
    public Action(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public final Object getOwner() {
        return owner;
    }

    public final String getName() {
        return name;
    }
}
