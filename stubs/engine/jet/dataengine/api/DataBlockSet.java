package jet.dataengine.api;

/**
 * Stand-in for the report engine's bursting result for one key value (not the engine): the
 * blocks of rows with that key and the recipients of that key.
 */
public class DataBlockSet
{
	private int id;
	private String burstingSchemaName;
	private String keyStr;
	private DataBlock[] dataBlocks;
	private Recipient[] recipients;

	public DataBlockSet(int id, String burstingSchemaName, String keyStr, DataBlock[] dataBlocks, Recipient[] recipients)
	{
		this.id = id;
		this.burstingSchemaName = burstingSchemaName;
		this.keyStr = keyStr;
		this.dataBlocks = dataBlocks;
		this.recipients = recipients;
	}

	public int getId()
	{
		return id;
	}

	public String getBurstingSchemaName()
	{
		return burstingSchemaName;
	}

	public String getKeyStr()
	{
		return keyStr;
	}

	public DataBlock[] getDataBlocks()
	{
		return dataBlocks;
	}

	public Recipient[] getRecipients()
	{
		return recipients;
	}
}
