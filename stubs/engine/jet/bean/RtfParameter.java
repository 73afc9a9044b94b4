package jet.bean;

/**
 * Stand-in for the report engine's RTF export settings (not the engine): a data holder.
 */
public class RtfParameter
{
	private boolean noMargin = false;
	private boolean rtfFlow = false;

	public boolean isNoMargin()
	{
		return noMargin;
	}

	public void setNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}

	public void setRtfFlow(boolean rtfFlow)
	{
		this.rtfFlow = rtfFlow;
	}
}
