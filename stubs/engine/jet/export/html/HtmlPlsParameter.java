package jet.export.html;

/**
 * Stand-in for the report engine's page level security settings of an HTML export (not the
 * engine): the pages the user may see.
 */
public class HtmlPlsParameter
{
	private int[] plsViewPageList = null;

	public int[] getplsViewPageList()
	{
		return plsViewPageList;
	}

	public void setplsViewPageList(int[] pages)
	{
		this.plsViewPageList = pages;
	}
}
