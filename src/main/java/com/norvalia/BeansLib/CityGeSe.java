package com.norvalia.BeansLib;

/** One city row: id, name and favourite flag. */
public class CityGeSe {

    private int cityid;
    private String cityname;
    private int favourite;

    public CityGeSe() {
    }

    public int getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public int getFavourite() {
        return favourite;
    }
}
