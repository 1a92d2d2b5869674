package com.app.applocker.model;

/** A drawer row: the id that MenuListAdapter dispatches on, its icon and its name. */
public class Menu {

    private final int id;
    private final int drawable;
    private final String name;

    public Menu(int id, int drawable, String name) {
        this.id = id;
        this.drawable = drawable;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }
}
