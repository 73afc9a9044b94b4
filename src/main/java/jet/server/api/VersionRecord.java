package jet.server.api;

import java.io.Serializable;

/**
 * One version of a resource in the version tables.
 */
public interface VersionRecord extends Serializable
{
	public abstract String getRealPath();

	/**
	 * The number of this version of the resource.
	 */
	public abstract int getVersionNumber();

	/**
	 * The ID of the version, as ResourceManager.removeVersion takes it.
	 */
	public abstract String getID();
}
