/*
 * Builds a menu tree for the client. Items are nested with addItem, and the whole tree goes out as
 * one JSON object from the root's toJSONObject.
 */
package com.mirevo.web.beans.controls;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;

/**
 * An item of a client menu: its ID, text, icon, the action it runs, its style, whether it is
 * checked, its radio group and tooltip, and the items of its sub-menu.
 */
public class MenuItem implements ResultObject {
	private static final long serialVersionUID = 3001457209854410293L;

	private String id;
	private String text;
	private String icon;
	private String action;
	private int style;
	private boolean checked;
	private String group;
	private String tooltip;
	private ArrayList items = new ArrayList();

	public MenuItem(String id, String text, String icon, String action, int style) {
		this.id = id;
		this.text = text;
		this.icon = icon;
		this.action = action;
		this.style = style;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void addItem(MenuItem item) {
		items.add(item);
	}

	public String getObjectClass() {
		return MenuItem.class.getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("text", text);
		json.put("icon", icon);
		json.put("action", action);
		// Style and checked are boxed, so they are written for every item even when they are 0 or
		// false.
		json.put("style", Integer.valueOf(style));
		json.put("checked", Boolean.valueOf(checked));
		// Group and tooltip are written only when set, so a client finds these keys missing rather
		// than null.
		if (group != null)
			json.put("group", group);
		if (tooltip != null)
			json.put("tooltip", tooltip);
		// Sub-items are converted recursively in the order they were added. An item with none gets
		// no "items" key at all rather than an empty array.
		if (items.size() > 0) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < items.size(); i++)
				array.add(((MenuItem) items.get(i)).toJSONObject());
			json.put("items", array);
		}
		return json;
	}
}
