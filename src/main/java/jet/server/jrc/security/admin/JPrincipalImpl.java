package jet.server.jrc.security.admin;

import jet.server.api.admin.security.JPrincipal;

/**
 * Base holding the name, description and type shared by users, roles and groups; subclasses fill
 * these fields in their constructors.
 */
public class JPrincipalImpl implements JPrincipal{
	protected String name; // unique name to identification this principal
	protected String description; // for intuitive reading.
	protected int type;
	public String getDescription() {
		return this.description;
	}
	public int getType() {
		return type;
	}
	public String getName() {
		return this.name;
	}
}
