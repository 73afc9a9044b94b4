package jet.server.intf.resource;

import java.util.Vector;

/**
 * A folder of the resource tree. It holds folders and resources by name; a folder that lives in a
 * real directory (dynamic) lists the files of that directory too.
 */
public interface Folder extends Node {
	Node getChild(String name);

	boolean hasChild(String name);

	/**
	 * For a dynamic folder this includes the files of its real directory.
	 */
	Vector getChildren();

	boolean removeChild(Node child);

	/**
	 * The real directory a dynamic folder lives in.
	 */
	String getRealPath();

	boolean isArchiveNewVersion();

	boolean isEnableArchivePolicy();

	int getMaxVersionAmount();

	boolean isEnableDynamicResource();

	/**
	 * @return true if the folder is not yet stored (a user's own folder root before anything is
	 *         put in it).
	 */
	boolean isFakeFolder();
}
