package jet.server.db.model;

/**
 * A custom field that nodes of the resource tree can hold a value for.
 */
public class CustomFieldModel extends DataVersionModel {

	private static final long serialVersionUID = 2117924630358730617L;

	private String name;

	private String description;

	private boolean enabled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * As stored: 1 enabled, 0 not.
	 */
	public int getIntEnabled() {
		return enabled ? 1 : 0;
	}

	/**
	 * Any non-zero number counts as enabled, for example 2 or -1. getIntEnabled then gives back 1.
	 */
	public void setEnabled(int enabled) {
		this.enabled = enabled != 0;
	}
}
