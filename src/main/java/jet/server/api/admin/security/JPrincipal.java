package jet.server.api.admin.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * Represents a basic abstract user, group or role.
 * 
 */
public interface JPrincipal extends Principal, Serializable
{

	/**
	 * Adds a description to the name provided by Principal.
	 */
	public abstract String getDescription();

	/**
	 * Says whether this is a user, group or role, as an int code not defined here.
	 */
	public abstract int getType();
}
