package jet.lc.impl;

import java.util.Vector;

import jet.controls.JetObject;
import jet.lc.LCObject;

/**
 * A library component as loaded from its file: who wrote it, what it is, and the names of the
 * font, style and GIS information files it uses.
 */
public class JetLCObject extends JetObject implements LCObject {
	private String author;
	private String authorEMail;
	private String description;
	private Vector resourceNames;

	public JetLCObject(String author, String authorEMail, String description, Vector resourceNames) {
		this.author = author;
		this.authorEMail = authorEMail;
		this.description = description;
		// A null list becomes empty, so getResourceNames never returns null.
		this.resourceNames = resourceNames == null ? new Vector() : resourceNames;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorEMail() {
		return authorEMail;
	}

	public String getDescription() {
		return description;
	}

	/** Names of the font, style and GIS information files the component uses. */
	public Vector getResourceNames() {
		// The vector itself, not a copy: changes made through it change the component.
		return resourceNames;
	}
}
