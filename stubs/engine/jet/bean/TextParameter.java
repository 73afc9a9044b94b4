package jet.bean;

/**
 * Stand-in for the report engine's text export settings (not the engine): a data holder.
 */
public class TextParameter
{
	private boolean normalTextFile = true;
	private boolean repeat = false;
	private char delimiter = ',';
	private int UDCHWidth = 0;
	private int UDCHHeight = 0;
	private boolean compress = false;
	private int resolution = 96;
	private boolean useQuoteMark = false;
	private boolean hasHeadFoot = true;
	private boolean forWinExport = false;

	public boolean isNormalTextFile()
	{
		return normalTextFile;
	}

	public void setNormalTextFile(boolean normalTextFile)
	{
		this.normalTextFile = normalTextFile;
	}

	public boolean isRepeat()
	{
		return repeat;
	}

	public void setRepeat(boolean repeat)
	{
		this.repeat = repeat;
	}

	public char getDelimiter()
	{
		return delimiter;
	}

	public void setDelimiter(char delimiter)
	{
		this.delimiter = delimiter;
	}

	public int getUDCHWidth()
	{
		return UDCHWidth;
	}

	public void setUDCHWidth(int UDCHWidth)
	{
		this.UDCHWidth = UDCHWidth;
	}

	public int getUDCHHeight()
	{
		return UDCHHeight;
	}

	public void setUDCHHeight(int UDCHHeight)
	{
		this.UDCHHeight = UDCHHeight;
	}

	public boolean isCompress()
	{
		return compress;
	}

	public void setCompress(boolean compress)
	{
		this.compress = compress;
	}

	public int getResolution()
	{
		return resolution;
	}

	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

	public boolean isUseQuoteMark()
	{
		return useQuoteMark;
	}

	public void setUseQuoteMark(boolean useQuoteMark)
	{
		this.useQuoteMark = useQuoteMark;
	}

	public boolean isHasHeadFoot()
	{
		return hasHeadFoot;
	}

	public void setHasHeadFoot(boolean hasHeadFoot)
	{
		this.hasHeadFoot = hasHeadFoot;
	}

	public boolean isForWinExport()
	{
		return forWinExport;
	}

	public void setForWinExport(boolean forWinExport)
	{
		this.forWinExport = forWinExport;
	}
}
