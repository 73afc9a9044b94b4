/*
 * Ties temporary result names to owner IDs: registerOwner adds a pair, isOwner tests it,
 * removeOwner drops it, while setTimeout and removeOwnersIfTimeout govern expiry.
 */
package jet.server.api;

/**
 * Keeps which users own each temporary result.
 */
public interface TempResultOwnerManager
{
	public abstract void setTimeout(long newTimeout);

	public abstract void registerOwner(String resultName, String ownerId);

	public abstract boolean isOwner(String resultName, String ownerId);

	public abstract void removeOwner(String resultName, String ownerId);

	public abstract void removeOwnersIfTimeout();
}
