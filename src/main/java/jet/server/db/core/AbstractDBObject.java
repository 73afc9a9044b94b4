package jet.server.db.core;

import java.io.Serializable;
import java.util.Properties;

import jet.server.api.db.DBObject;

import org.w3c.dom.Element;

/**
 * The name and the properties shared by the objects of the database layer (workspaces,
 * databases, tables, fields). Names are kept in upper case.
 */
public abstract class AbstractDBObject implements DBObject, Serializable {

	private static final long serialVersionUID = -2461781374402917012L;

	private String name;

	protected Properties info = new Properties();

	protected AbstractDBObject() {
	}

	protected AbstractDBObject(String name) {
		this.name = name;
	}

	/**
	 * The upper-case form of a name; null stays null.
	 */
	public static String getUCName(String name) {
		// The name is upper-cased in the default locale.
		return name == null ? null : name.toUpperCase();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProperty(String key) {
		return info.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return info.getProperty(key, defaultValue);
	}

	/**
	 * A null value removes the property.
	 */
	public void setProperty(String key, String value) {
		if (value == null)
			info.remove(key);
		else
			info.setProperty(key, value);
	}

	public Properties getProperties() {
		// This is the live set, not a copy, so changes show on the object.
		return info;
	}

	public void setProperties(Properties props) {
		// Null becomes an empty set, so the property methods never meet a null info. A given set
		// is kept as is.
		this.info = props == null ? new Properties() : props;
	}

	/**
	 * Reads the object from its element of the configuration file.
	 */
	protected void buildFrom(Element elem) {
		// DOM getAttribute gives an empty string, not null, when the attribute is missing.
		setName(elem.getAttribute("name"));
	}

	public String toString() {
		return getName();
	}
}
