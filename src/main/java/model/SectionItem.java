package model;

/** A section marker in the new-friend list: itemType 3 is the last three days, 4 older. */
public class SectionItem {
    public int itemType;
}
