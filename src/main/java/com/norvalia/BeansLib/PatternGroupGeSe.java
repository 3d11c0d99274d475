/*
 * Mutable holder of three id and name pairs, for group, pattern and scheme, each with a getter and
 * setter; any pair left unset reads null.
 */
package com.norvalia.BeansLib;

/** One pattern, group or scheme of the member lists. */
public class PatternGroupGeSe {

    private String groupId;
    private String groupName;
    private String patternId;
    private String patternName;
    /**
     * Scheme id and name are plain strings like the other pairs, with no link kept between ids and
     * names.
     */
    private String schemeId;
    private String schemeName;

    public PatternGroupGeSe() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPatternId() {
        return patternId;
    }

    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }

    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getSchemeName() {
        return schemeName;
    }
}
