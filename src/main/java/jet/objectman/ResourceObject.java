package jet.objectman;

import java.util.Hashtable;
import java.util.Map;

/**
 * A request for a resource object: the resource's name and type, the settings it depends on
 * ("res.user", "res.vers", "res.rkey"...) and, once the object manager has filled it, the object.
 */
public class ResourceObject {
	private String resourceName;
	private String resourceType;
	/**
	 * A Hashtable, so putDependant throws on a null key or value.
	 */
	private Hashtable dependants = new Hashtable();
	private Object object = null;

	public ResourceObject(String resourceName, String resourceType) {
		this.resourceName = resourceName;
		this.resourceType = resourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getResourceType() {
		return resourceType;
	}

	/**
	 * The live table, not a copy: changes through it change the request.
	 */
	public Map getDependants() {
		return dependants;
	}

	public Object getDependant(String key) {
		return dependants.get(key);
	}

	public void putDependant(String key, String value) {
		dependants.put(key, value);
	}

	/**
	 * Null until the object manager fills the request.
	 */
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
