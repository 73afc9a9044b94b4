package jet.api;

/**
 * A business view hierarchy to insert into a catalog: its name, description and the qualified
 * names of its dimensions, from the top level down.
 */
public class BLHierarchyInfo
{
	private String name;
	private String description;
	private String[] dimensionQualifyNames;

	public BLHierarchyInfo(String name, String description, String[] dimensionQualifyNames)
	{
		this.name = name;
		this.description = description;
		// The array is kept as given, not copied; index 0 is the top level.
		this.dimensionQualifyNames = dimensionQualifyNames;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public String[] getDimensionQualifyNames()
	{
		return dimensionQualifyNames;
	}
}
