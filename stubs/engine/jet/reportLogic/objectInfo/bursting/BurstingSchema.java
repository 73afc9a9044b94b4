package jet.reportLogic.objectInfo.bursting;

/**
 * Stand-in for the report engine's bursting schema of a report (not the engine): the data sets
 * split by the key column, the data sets every part shares, and the catalog query of the
 * recipients.
 */
public class BurstingSchema
{
	private String name;
	private String keyColumn;
	private String[] burstingDataSetNames;
	private String[] sharedDataSetNames;
	private RecipientSchema recipientSchema;

	public BurstingSchema(String name, String keyColumn, String[] burstingDataSetNames, String[] sharedDataSetNames, String recipientDataSource, String recipientQuery)
	{
		this.name = name;
		this.keyColumn = keyColumn;
		this.burstingDataSetNames = burstingDataSetNames;
		this.sharedDataSetNames = sharedDataSetNames;
		this.recipientSchema = new RecipientSchema(recipientDataSource, recipientQuery);
	}

	public String getName()
	{
		return name;
	}

	public String getKeyColumn()
	{
		return keyColumn;
	}

	public String[] getBurstingDataSetNames()
	{
		return burstingDataSetNames;
	}

	public String[] getSharedDataSetNames()
	{
		return sharedDataSetNames;
	}

	public RecipientSchema getBurstingRecipientSchema()
	{
		return recipientSchema;
	}

	/** Where the recipients of the parts come from. */
	public static class RecipientSchema
	{
		private String datasourceName;
		private String queryName;

		RecipientSchema(String datasourceName, String queryName)
		{
			this.datasourceName = datasourceName;
			this.queryName = queryName;
		}

		public String getDatasourceName()
		{
			return datasourceName;
		}

		public String getQueryName()
		{
			return queryName;
		}
	}
}
