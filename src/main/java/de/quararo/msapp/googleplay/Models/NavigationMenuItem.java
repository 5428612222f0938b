/*
 * A navigation menu entry: the text to display, plus flags marking whether it has children and
 * whether it is a group header.
 */
package de.quararo.msapp.googleplay.Models;

public class NavigationMenuItem {
    public String menuText;
    public boolean hasChildren, isGroup;

    public NavigationMenuItem(String menuText, boolean hasChildren, boolean isGroup) {
        this.menuText = menuText;
        this.hasChildren = hasChildren;
        this.isGroup = isGroup;
    }

}
