package jet.server.intf.resource;

/**
 * The content of a library component version: the component file and the author and description
 * written in it.
 */
public interface LCInfo extends ResourceInfo {
	/**
	 * The library component file of this version.
	 */
	public String getLc();

	public void setLc(String lc);

	public String getAuthor();

	public void setAuthor(String author);

	public String getAuthorEmail();

	public void setAuthorEmail(String authorEmail);

	/**
	 * The description written in the component file.
	 */
	public String getBuildinDescription();

	public void setBuildinDescription(String description);
}
