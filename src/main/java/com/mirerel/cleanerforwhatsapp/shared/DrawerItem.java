/*
 * Lists the three drawer item values: MAIN, EXIT and SLIDER.
 */
package com.mirerel.cleanerforwhatsapp.shared;

public enum DrawerItem {
    MAIN, EXIT, SLIDER
}
