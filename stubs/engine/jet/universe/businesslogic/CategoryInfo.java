package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's business view category (not the engine): a folder of fields.
 */
public interface CategoryInfo extends BLContainer
{
	public DTInformation[] getDetails();

	public GroupInfo[] getGroups();

	public CategoryInfo[] getCategories();
}
