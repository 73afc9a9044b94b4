package jet.dataengine.api;

/**
 * Stand-in for the report engine's bursting recipient (not the engine). Types: 1 email, 2 FTP,
 * 3 disk, 4 version, 5 user email, 6 user folder, 7 group email, 8 group folder, 9 role email,
 * 10 role folder.
 */
public class Recipient
{
	public static final String[] TYPE_NAMES = {"email", "ftp", "disk", "version", "useremail", "userfolder", "groupemail", "groupfolder", "roleemail", "rolefolder"};

	private int type;
	private String value;
	private String serverResourceName;

	public Recipient(int type, String value, String serverResourceName)
	{
		this.type = type;
		this.value = value;
		this.serverResourceName = serverResourceName;
	}

	/** The type of a number or of one of TYPE_NAMES; 0 when unknown. */
	public static int parseType(String s)
	{
		for (int i = 0; i < TYPE_NAMES.length; i++)
		{
			if (TYPE_NAMES[i].equalsIgnoreCase(s.trim()) || String.valueOf(i + 1).equals(s.trim()))
				return i + 1;
		}
		return 0;
	}

	public int getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public String getServerResourceName()
	{
		return serverResourceName;
	}
}
