package jet.bean;

/**
 * Stand-in for the report engine's PostScript export settings (not the engine): a data holder.
 */
public class PSParameter
{
	private boolean noMargin = false;

	public boolean isNoMargin()
	{
		return noMargin;
	}

	public void setNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}
}
