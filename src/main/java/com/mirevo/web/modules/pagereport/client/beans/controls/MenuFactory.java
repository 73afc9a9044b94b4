/*
 * Declares the operations for building menu trees: creating a root MenuItem and appending
 * children, either built from id, text, icon, action and style values or passed in ready-made.
 */
package com.mirevo.web.modules.pagereport.client.beans.controls;

import com.mirevo.web.beans.controls.MenuItem;

public interface MenuFactory {
    MenuItem CreateMenu(String menuId, String text, String icon, String action, int style);

    MenuItem AppendMenu(MenuItem parent, String menuId, String text, String icon, String action, int style);

    MenuItem AppendMenu(MenuItem parent, String menuId, String text, String icon, String action, int style, boolean checked, String group);

    void AppendMenu(MenuItem parent, MenuItem child);

    MenuItem AppendMenu(MenuItem parent, String menuId, String text, String icon, String action, boolean checked, int style, String group, String tooltip);
}
