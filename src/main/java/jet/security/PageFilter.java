package jet.security;

/**
 * A report page source that shows only the pages its user may see.
 */
public interface PageFilter {
	/** The number of pages the user may see. */
	public int getPageNum();
}
