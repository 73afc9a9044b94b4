package jet.util.nls;

/**
 * The kinds of translated text of the global NLS table: labels, column names, parameter prompts,
 * table of contents entries and fonts, in that order, by the key prefix each is stored under.
 */
public class NLSResource {
	/**
	 * This order differs from NLSResourceBundle.PREFIXES, so an index into one does not fit the
	 * other.
	 */
	public static final String[] KEYPREFIXES = {"LBL_TXT_", "COL_TXT_", "PARAM_PROMPTTXT_", "TOC_TXT_",
			"FONT_TXT_"};
}
