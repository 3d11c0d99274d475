/*
 * Pairs a title with a drawable resource id, both fixed by the constructor because the class has
 * no setters.
 */
package com.norvalia.BeansLib;

/** One home grid tile: title and drawable. */
public class HomepageGeSe {

    private String name;
    private int drawableId;

    public HomepageGeSe(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
