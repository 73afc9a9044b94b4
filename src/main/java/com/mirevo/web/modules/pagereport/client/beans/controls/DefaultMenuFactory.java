/*
 * Each AppendMenu overload builds on a shorter one. The nine-argument form calls the
 * eight-argument one, which calls the six-argument one. That one creates the item with CreateMenu
 * and attaches it through AppendMenu(parent, child), and each longer overload then adds its own
 * settings. So overriding CreateMenu or the two-argument AppendMenu changes every overload.
 */
package com.mirevo.web.modules.pagereport.client.beans.controls;

import com.mirevo.web.beans.controls.MenuItem;

/**
 * Builds the menus of the page report client as MenuItem trees.
 */
public class DefaultMenuFactory implements MenuFactory {

	public MenuItem CreateMenu(String menuId, String text, String icon, String action, int style) {
		return new MenuItem(menuId, text, icon, action, style);
	}

	public MenuItem AppendMenu(MenuItem parent, String menuId, String text, String icon, String action, int style) {
		MenuItem item = CreateMenu(menuId, text, icon, action, style);
		AppendMenu(parent, item);
		return item;
	}

	public MenuItem AppendMenu(MenuItem parent, String menuId, String text, String icon, String action, int style,
			boolean checked, String group) {
		MenuItem item = AppendMenu(parent, menuId, text, icon, action, style);
		item.setChecked(checked);
		item.setGroup(group);
		return item;
	}

	public void AppendMenu(MenuItem parent, MenuItem child) {
		parent.addItem(child);
	}

	/**
	 * Unlike the eight-argument form, this overload takes checked before style.
	 */
	public MenuItem AppendMenu(MenuItem parent, String menuId, String text, String icon, String action,
			boolean checked, int style, String group, String tooltip) {
		MenuItem item = AppendMenu(parent, menuId, text, icon, action, style, checked, group);
		item.setTooltip(tooltip);
		return item;
	}
}
