package com.mirevo.web.modules.pagereport.service.exporter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An HTML template of a component and the logic of its parts. "${name}" writes the value put
 * under name (in this part or a part around it); a block "<!--{name}-->...<!--{/name}-->" is a
 * part of its own that can be hidden or written several times; inside it "${list.prop}" writes
 * the property prop of the element of the List list that belongs to the current time.
 */
public class ViewLogic {
	private ViewLogic parent;
	private List parts = new ArrayList();
	private HashMap children = new HashMap();
	private HashMap context = new HashMap();
	/**
	 * The part is written this many times; 0 or less writes nothing.
	 */
	private int iterations = 1;
	private boolean visible = true;
	/**
	 * The repetition being written. It is read by value lookups of parts inside, and is 0 outside
	 * render.
	 */
	private int index = 0;

	private ViewLogic(ViewLogic parent) {
		this.parent = parent;
	}

	/**
	 * The logic of a template text.
	 */
	public static ViewLogic parse(String template) {
		ViewLogic root = new ViewLogic(null);
		int end = root.parse(template, 0, null);
		if (end < template.length())
			throw new IllegalArgumentException("Unbalanced block in template at " + end);
		return root;
	}

	/**
	 * Reads parts from pos up to the end of the block name (or of the text); returns the position
	 * after the block's end mark.
	 */
	private int parse(String text, int pos, String blockName) {
		while (pos < text.length()) {
			int var = text.indexOf("${", pos);
			int block = text.indexOf("<!--{", pos);
			// The earlier of the two marks, or -1 when neither is left.
			int next = var < 0 ? block : (block < 0 ? var : Math.min(var, block));
			if (next < 0) {
				parts.add(text.substring(pos));
				pos = text.length();
				break;
			}
			if (next > pos)
				parts.add(text.substring(pos, next));
			if (next == var) {
				// The first '}' closes it, so a name cannot hold '}': "${ a }" gives "a".
				int close = text.indexOf('}', var);
				if (close < 0)
					throw new IllegalArgumentException("Unclosed ${ in template at " + var);
				// Kept as a one-element array to tell a value apart from the plain text parts.
				parts.add(new String[] { text.substring(var + 2, close).trim() });
				pos = close + 1;
			} else {
				int close = text.indexOf("}-->", block);
				if (close < 0)
					throw new IllegalArgumentException("Unclosed block mark in template at " + block);
				// +5 skips "<!--{", and +4 skips "}-->".
				String name = text.substring(block + 5, close).trim();
				pos = close + 4;
				if (name.startsWith("/")) {
					// An end mark must match the innermost open block: "<!--{a}--><!--{/b}-->"
					// throws.
					if (!name.substring(1).equals(blockName))
						throw new IllegalArgumentException("Block end " + name + " does not match " + blockName);
					return pos;
				}
				ViewLogic child = new ViewLogic(this);
				pos = child.parse(text, pos, name);
				// With the same name twice in one part, both are written but only the last can be
				// found by name here.
				children.put(name, child);
				parts.add(child);
			}
		}
		if (blockName != null)
			throw new IllegalArgumentException("Block " + blockName + " is not closed");
		return pos;
	}

	/**
	 * The block of that name in this part (or in a part inside it), or null.
	 */
	public ViewLogic getViewLogic(String name) {
		// Direct blocks come first, then blocks inside them in template order.
		ViewLogic child = (ViewLogic) children.get(name);
		if (child != null)
			return child;
		for (int i = 0; i < parts.size(); i++) {
			if (parts.get(i) instanceof ViewLogic) {
				child = ((ViewLogic) parts.get(i)).getViewLogic(name);
				if (child != null)
					return child;
			}
		}
		return null;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void putContextValue(String name, Object value) {
		context.put(name, value);
	}

	public String render() {
		StringBuilder out = new StringBuilder();
		render(out);
		return out.toString();
	}

	private void render(StringBuilder out) {
		if (!visible)
			return;
		// The loop uses the field, so lookups inside see the current repetition.
		for (index = 0; index < iterations; index++) {
			for (int i = 0; i < parts.size(); i++) {
				Object part = parts.get(i);
				if (part instanceof String)
					out.append((String) part);
				else if (part instanceof ViewLogic)
					((ViewLogic) part).render(out);
				else
					out.append(value(((String[]) part)[0]));
			}
		}
		// Reset, so lookups outside a render read element 0.
		index = 0;
	}

	private String value(String expr) {
		int dot = expr.indexOf('.');
		String name = dot < 0 ? expr : expr.substring(0, dot);
		ViewLogic owner = this;
		// The nearest part outwards that holds the name wins. If none holds it, "" is written.
		while (owner != null && !owner.context.containsKey(name))
			owner = owner.parent;
		if (owner == null)
			return "";
		Object value = owner.context.get(name);
		if (value instanceof List) {
			int idx = currentIndex(owner);
			List list = (List) value;
			// An index past the end of the list writes "" instead of failing.
			value = idx < list.size() ? list.get(idx) : null;
		}
		if (value != null && dot >= 0)
			value = property(value, expr.substring(dot + 1));
		return value == null ? "" : value.toString();
	}

	/**
	 * The time of the innermost repeated part, from this one out to the owner of the list.
	 */
	private int currentIndex(ViewLogic owner) {
		for (ViewLogic v = this; v != null; v = v.parent) {
			// Uses the innermost repeated part between here and the list's owner. With a single
			// block inside a block repeated 3 times, the list element follows the outer block's 0,
			// 1, 2.
			if (v.iterations > 1 || v == owner)
				return v.index;
		}
		return 0;
	}

	private static Object property(Object bean, String prop) {
		// "${row.name}" calls getName(). An empty property, as in "${row.}", throws here before
		// the lookup.
		String getter = "get" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
		try {
			// Public no-argument getters only. Any failure, including one thrown by the getter,
			// becomes IllegalArgumentException.
			Method method = bean.getClass().getMethod(getter, (Class[]) null);
			return method.invoke(bean, (Object[]) null);
		} catch (Exception e) {
			throw new IllegalArgumentException("No property " + prop + " in " + bean.getClass().getName(), e);
		}
	}
}
