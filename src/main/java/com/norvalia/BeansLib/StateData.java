/*
 * Holds one state as a numeric id and a name, set and read through plain accessors.
 */
package com.norvalia.BeansLib;

/** One state: id and name. */
public class StateData {

    /**
     * Reads 0 until setStateID runs.
     */
    private int stateID;
    private String stateName;

    public StateData() {
    }

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
