package de.quararo.msapp.googleplay.Adapters;

/**
 * Adapter type of MainActivity's expandable drawer list. MainActivity only declares a field of
 * this type and never sets or reads it; the drawer is the NavigationView's menu.
 */
public class Navigation_Menu_Adapter {
}
