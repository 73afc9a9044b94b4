package jet.lc;

/**
 * A library component: a report part kept in the component library for reuse.
 */
public interface LCObject {
	public String getAuthor();

	/**
	 * The author's e-mail address as the component gives it.
	 */
	public String getAuthorEMail();

	public String getDescription();
}
