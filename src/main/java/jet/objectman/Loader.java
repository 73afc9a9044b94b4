package jet.objectman;

import java.util.Map;

import jet.JException;

/**
 * Loads one kind of resource object from its file, and copies a loaded object for a caller.
 */
public interface Loader {
	public Object load(String path, Map properties) throws JException;

	/**
	 * Takes an object that load returned and gives a copy for one caller.
	 */
	public Object clone(Object loaded);
}
