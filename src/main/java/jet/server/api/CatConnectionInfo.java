/*
 * Exposes a connection's settings as eleven String getters and no setters, so a holder of this
 * type can read them but not change them through it.
 */
package jet.server.api;

/**
 * A connection that a catalog defines.
 */
public interface CatConnectionInfo
{
	public abstract String getType();

	public abstract String getName();

	public abstract String getDesc();

	public abstract String getURL();

	public abstract String getJdbcDriver();

	public abstract String getUser();

	public abstract String getPassword();

	public abstract String getClassName();

	public abstract String getURIValue();

	public abstract String getXSDValue();

	public abstract String getRootName();
}
