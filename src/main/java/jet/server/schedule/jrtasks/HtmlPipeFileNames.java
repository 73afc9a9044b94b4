package jet.server.schedule.jrtasks;

/**
 * The pages of an HTML result that a viewer reads while they are written.
 */
public interface HtmlPipeFileNames
{
	/** The file of a page, the last one written for 0. */
	public String getFilename(int page);

	/** Whether the viewer may refresh the page by itself. */
	public boolean canAutoRefresh();

	public boolean isHtmlPipeLine();

	public void setRefreshed(boolean refreshed);
}
