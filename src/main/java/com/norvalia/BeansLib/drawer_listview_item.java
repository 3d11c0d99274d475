/*
 * Holds one drawer row as a title string and an int icon value, both set through setters.
 */
package com.norvalia.BeansLib;

/** One row of the navigation drawer: title and icon. */
public class drawer_listview_item {

    private String drawerMenuTitle;
    /**
     * Reads 0 until setDrawerMenuIcon runs.
     */
    private int drawerMenuIcon;

    public drawer_listview_item() {
    }

    public void setDrawerMenuTitle(String drawerMenuTitle) {
        this.drawerMenuTitle = drawerMenuTitle;
    }

    public void setDrawerMenuIcon(int drawerMenuIcon) {
        this.drawerMenuIcon = drawerMenuIcon;
    }

    public String getDrawerMenuTitle() {
        return drawerMenuTitle;
    }

    public int getDrawerMenuIcon() {
        return drawerMenuIcon;
    }
}
