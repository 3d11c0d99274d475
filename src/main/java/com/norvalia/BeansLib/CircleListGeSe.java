package com.norvalia.BeansLib;

/** One circle of the plan circle list. */
public class CircleListGeSe {

    private String circleName;

    public CircleListGeSe() {
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
