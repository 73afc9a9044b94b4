package jet.naming;

/**
 * The names the values of enumerated report and export settings are stored under.
 */
public class EnumerationConstant {
	/** Filter operators: equals, not less, more, less, not more, not equal. */
	public static final String[] OPERATOR_STR_NAMES = {"=", ">=", ">", "<", "<=", "<>"};

	/** Joins of filter conditions. */
	public static final String[] LOGIC_STR_NAMES = {"AND", "OR", "END"};

	/** Which records a table shows: all, the first N, the last N. */
	public static final String[] SELECTTYPE_STR_NAMES = {"All", "Top N", "Bottom N"};

	/** How a report is paged. */
	public static final String[] PAGEMODE = {"physical_page", "logic_page"};

	/**
	 * Names in these arrays are looked up by position, so reordering an entry would give stored
	 * values other names.
	 */
	public static final String[] HTML_FILES_STR_NAMES = {"Multiple Files", "Single File"};

	public static final String[] HTML_FONT_SIZE_STR_NAMES = {"Absolute", "Relative"};

	public static final String[] USE_CHART_STR_NAMES = {"Applet", "Image"};

	public static final String[] IMAGE_FORMAT_STR_NAMES = {"GIF", "JPEG", "PNG", "BMP"};

	public static final String[] WEB_BROWSER_STR_NAMES = {"Internet Explorer", "Other"};

	public static final String[] TEXT_OVERFLOW_STR_NAMES = {"Show", "Hide"};

	public static final String[] PDF_GENERATE_CHARTS_BARCODES_STR_NAMES = {"As Images", "As Drawings"};

	public static final String[] PDF_COMPATIBILITY_STR_NAMES = {"PDF 1.3", "PDF 1.4", "PDF 1.5"};

	public static final String[] PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES = {"None", "Certificate File",
			"Certificate Store"};

	public static final String[] EXCEL_WORDWRAP_STR_NAMES = {"No Wrap", "Wrap", "Fit"};

	/**
	 * "Default" is the first entry, ahead of the Excel versions.
	 */
	public static final String[] EXCEL_FORMAT_STR_NAMES = {"Default", "Excel 97", "Excel 2000"};

	/**
	 * "User Defined" is the last of the three delimiter kinds.
	 */
	public static final String[] TEXT_DELIMITER_STR_NAMES = {"Tab", "Comma", "User Defined"};

	public static final String[] TEXT_END_OF_LINE_STR_NAMES = {"Windows", "Unix"};
}
