package jet.cs;

import jet.JSException;

/**
 * A path that names no folder or file of the server.
 */
public class UnknownPath extends JSException {
	private static final long serialVersionUID = 1L;

	public UnknownPath(String path) {
		// The path is put in as given, so a null one reads "Unknown path: null".
		super("Unknown path: " + path);
	}
}
