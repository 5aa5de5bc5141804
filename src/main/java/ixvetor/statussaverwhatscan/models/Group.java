/*
 * Holds a group as plain mutable fields filled through setters; id can be set but no getter
 * exposes it, so this class never reads it back.
 */
package ixvetor.statussaverwhatscan.models;

/**
 * One WhatsApp group read from the groups.json asset.
 */
public class Group {

    private int id;
    private String groupLink;
    private String groupName;

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupLink() {
        return groupLink;
    }

    public void setGroupLink(String groupLink) {
        this.groupLink = groupLink;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
