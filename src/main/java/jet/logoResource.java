package jet;

/**
 * Texts shown as the maker of the server.
 */
public class logoResource {
	/**
	 * Read once when the class loads; a later change of the message is not seen.
	 */
	public static final String CompanyName = JResource.getMessage("CompanyName");
}
