package jet.server.schedule.jrtasks;

/**
 * How a report sheet is exported: with high precision or not, and in which style group. The
 * sheet may be precision sensitive; each output then asks for the precision it needs, and
 * matchToExport sets the context to it before the output is made.
 */
public class ExportContext
{
	private boolean precisionSensitive;
	private boolean defaultStyle;
	private String[] formatStyleGroups;
	private String styleGroup;
	private boolean precision;

	/**
	 * @param precisionSensitive whether the sheet's result differs by precision
	 * @param defaultStyle whether the default style is used
	 * @param formatStyleGroups the style groups the sheet has for the formats, by format
	 * @param styleGroup the style group of the task
	 */
	public ExportContext(boolean precisionSensitive, boolean defaultStyle, String[] formatStyleGroups,
		String styleGroup)
	{
		this.precisionSensitive = precisionSensitive;
		this.defaultStyle = defaultStyle;
		this.formatStyleGroups = formatStyleGroups;
		this.styleGroup = styleGroup;
		// A new context runs at normal precision until matchToExport is called.
		this.precision = false;
	}

	/** A copy of the context, as it is now. */
	public ExportContext(ExportContext context)
	{
		this(context.precisionSensitive, context.defaultStyle, context.formatStyleGroups, context.styleGroup);
		// The delegated constructor resets precision, so it is copied after; the style group array
		// is shared with the original.
		this.precision = context.precision;
	}

	public boolean isPrecisionSensitive()
	{
		return precisionSensitive;
	}

	/** Whether the export runs with high precision now. */
	public boolean getPrecision()
	{
		return precision;
	}

	/** The style group the export uses now: null for the default style. */
	public String getStyleGroup()
	{
		return styleGroup;
	}

	/**
	 * Sets the context for an output: high precision when the sheet is precision sensitive and
	 * the output asks for it, and the style group the sheet has for the format when the task
	 * uses no style group of its own.
	 */
	public void matchToExport(ExportItem item)
	{
		// Runs at high precision only when both the sheet and the item ask for it; precision 0 or
		// 1 runs at normal precision.
		precision = precisionSensitive && item.getPrecision() == 2;
		// Without the default style, the task's own style group stays as it is.
		if (defaultStyle) {
			String group = null;
			if (formatStyleGroups != null && item.getFormat() >= 0 && item.getFormat() < formatStyleGroups.length)
				group = formatStyleGroups[item.getFormat()];
			// A format outside the array, or with a null or empty entry, gives null, the default
			// style. For example, format 2 with groups {null, "", "print"} gives "print".
			styleGroup = (group == null || group.length() == 0) ? null : group;
		}
	}

	public String toString()
	{
		return "ExportContext[precision " + precision + ", style " + styleGroup + "]";
	}
}
