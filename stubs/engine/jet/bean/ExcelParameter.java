package jet.bean;

/**
 * Stand-in for the report engine's Excel export settings (not the engine): a data holder.
 */
public class ExcelParameter
{
	private boolean wordWrapType = false;
	private boolean biff8 = true;
	private boolean newExcelLayout = false;
	private int fileFormat = 0;
	private boolean printGridlines = false;

	public boolean getWordWrapType()
	{
		return wordWrapType;
	}

	public void setWordWrapType(boolean wordWrapType)
	{
		this.wordWrapType = wordWrapType;
	}

	public boolean isBiff8()
	{
		return biff8;
	}

	public void setBiff8(boolean biff8)
	{
		this.biff8 = biff8;
	}

	public void setNewExcelLayout(boolean newExcelLayout)
	{
		this.newExcelLayout = newExcelLayout;
	}

	public void setFileFormat(int fileFormat)
	{
		this.fileFormat = fileFormat;
	}

	public void setPrintGridlinesAble(boolean printGridlines)
	{
		this.printGridlines = printGridlines;
	}

	private byte param = 0;
	private boolean printHeader = false;
	private boolean printFooter = false;

	/** 1 to export shapes, 0 not to. */
	public void setParam(byte param)
	{
		this.param = param;
	}

	public boolean isExportShape()
	{
		return param == 1;
	}

	/** Whether the file format is the binary xls (0) rather than xlsx. */
	public boolean isXlsFormat()
	{
		return fileFormat == 0;
	}

	public void setPrintPageHeaderAndFooter(boolean printHeader, boolean printFooter)
	{
		this.printHeader = printHeader;
		this.printFooter = printFooter;
	}
}
