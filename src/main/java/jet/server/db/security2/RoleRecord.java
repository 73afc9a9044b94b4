package jet.server.db.security2;

/**
 * A role: its name, whether it is built in, its description and type; it holds what a
 * GroupRecord holds.
 */
public class RoleRecord extends GroupRecord {

	/**
	 * Separate from GroupRecord's value; both must stay unchanged to read earlier streams.
	 */
	private static final long serialVersionUID = 869511692263753657L;

	public RoleRecord() {
	}

	public RoleRecord(String name, boolean builtin, String description, int type) {
		super(name, builtin, description, type);
	}

}
