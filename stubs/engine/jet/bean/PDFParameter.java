package jet.bean;

/**
 * Stand-in for the report engine's PDF export settings (not the engine): a data holder.
 */
public class PDFParameter
{
	private boolean noMargin = false;
	private boolean simPrintMode = false;
	private boolean transparent = false;
	private boolean drill = false;
	private boolean toc = false;
	private int imageCompressRatio = 0;

	public boolean noMargin()
	{
		return noMargin;
	}

	public void setNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}

	public boolean isSimPrintMode()
	{
		return simPrintMode;
	}

	public boolean isTransparent()
	{
		return transparent;
	}

	public boolean hasDrill()
	{
		return drill;
	}

	public void setHasDrill(boolean drill)
	{
		this.drill = drill;
	}

	public boolean hasToc()
	{
		return toc;
	}

	public void setHasToc(boolean toc)
	{
		this.toc = toc;
	}

	public int getImageCompressRatio()
	{
		return imageCompressRatio;
	}
}
