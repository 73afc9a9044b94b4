package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's business view (not the engine): the fields a query offers,
 * as details, groups and categories.
 */
public interface JBusinessView
{
	public String getDisplayName();

	public DTInformation[] getDetails();

	public GroupInfo[] getGroups();

	public CategoryInfo[] getCategories();
}
