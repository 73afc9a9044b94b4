package jet.server.schedule.jrtasks;

/**
 * One output a task makes of a report result: where it goes (the publish type: 1 to disk in the
 * format viewed, 2 to disk in an export format, 3 to a result version, 4 to fax, 5 to a printer, 6
 * to FTP), its format (0 result, 1 HTML, 2 PDF, 3 text, 4 Excel, 5 PostScript, 6 RTF, 7 XML, 8
 * report set data), the precision it needs (0 any, 1 normal, 2 high) and, for FTP, the key of its
 * exporter.
 */
public class ExportItem
{
	private int publishType;
	private int format;
	/**
	 * Stays 0 unless setPrecision is called; such an item sorts with the normal items and runs at
	 * normal precision.
	 */
	private int precision = 0;
	private String additiveKey = null;
	/**
	 * ExportAdvisor uses this to keep items of equal precision in the order they were added.
	 */
	private int order;

	public ExportItem(int publishType, int format, int order)
	{
		this.publishType = publishType;
		this.format = format;
		this.order = order;
	}

	public int getPublishType()
	{
		return publishType;
	}

	public int getFormat()
	{
		return format;
	}

	public int getPrecision()
	{
		return precision;
	}

	/** Sets the precision the output needs; returns the item. */
	public ExportItem setPrecision(int precision)
	{
		// Returns the item so the call can be chained after addExportItem.
		this.precision = precision;
		return this;
	}

	public String getAdditiveKey()
	{
		return additiveKey;
	}

	public ExportItem setAdditiveKey(String additiveKey)
	{
		this.additiveKey = additiveKey;
		return this;
	}

	public int getOrder()
	{
		return order;
	}

	public String toString()
	{
		return "ExportItem[type " + publishType + ", format " + format + ", precision " + precision
			+ (additiveKey == null ? "" : ", " + additiveKey) + "]";
	}
}
