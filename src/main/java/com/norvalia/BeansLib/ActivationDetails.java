/*
 * Mutable holder of three id and name pairs, all kept as strings; each pair is filled and read
 * through its own setter and getter, and nothing here checks or converts the values.
 */
package com.norvalia.BeansLib;

/** One box type, connection type or language of a DTH activation. */
public class ActivationDetails {

    /**
     * Box type id, null until setBoxTypeId runs, since the no-argument constructor sets nothing.
     */
    private String boxTypeId;
    private String connectionId;
    /**
     * The spelling languange is shared by this field and both of its accessors, so callers use it
     * as written.
     */
    private String languangeId;
    private String boxTypeName;
    private String connectionName;
    private String languangeName;

    public ActivationDetails() {
    }

    public String getBoxTypeId() {
        return boxTypeId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getLanguangeId() {
        return languangeId;
    }

    public void setBoxTypeId(String boxTypeId) {
        this.boxTypeId = boxTypeId;
    }

    public void setBoxTypeName(String boxTypeName) {
        this.boxTypeName = boxTypeName;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public void setLanguangeId(String languangeId) {
        this.languangeId = languangeId;
    }

    public void setLanguangeName(String languangeName) {
        this.languangeName = languangeName;
    }

    public String getBoxTypeName() {
        return boxTypeName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getLanguangeName() {
        return languangeName;
    }
}
