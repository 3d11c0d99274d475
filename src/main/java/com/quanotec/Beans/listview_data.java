package com.quanotec.Beans;

/** One row of an icon list: drawable and title. */
public class listview_data {

    public int photo;
    public String name;

    public listview_data(int photo, String name) {
        this.photo = photo;
        this.name = name;
    }
}
