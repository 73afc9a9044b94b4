package jet.server.schedule.jrtasks;

import jet.server.schedule.JRResultFiles;

/**
 * A result version one bursting group publishes: the owner of the version (null for a public
 * one), the resource path it is published to, the folder and file name prefix its files are
 * written with, the files written, and the name of the group.
 */
public class BurstingVersionInfo
{
	private String user;
	private String resourcePath;
	private String dir;
	private String filePrefix;
	private JRResultFiles resultFiles;
	private String groupName;

	/**
	 * The values are kept as given and none are checked, so any of them may be null.
	 */
	public BurstingVersionInfo(String user, String resourcePath, String dir, String filePrefix,
		JRResultFiles resultFiles, String groupName)
	{
		this.user = user;
		this.resourcePath = resourcePath;
		this.dir = dir;
		this.filePrefix = filePrefix;
		this.resultFiles = resultFiles;
		this.groupName = groupName;
	}

	public String getUser()
	{
		return user;
	}

	public String getResourcePath()
	{
		return resourcePath;
	}

	/** The folder the version's files are written into. */
	public String getDir()
	{
		return dir;
	}

	/** The prefix of the names of the version's files, with its leading separator. */
	public String getFilePrefix()
	{
		return filePrefix;
	}

	/**
	 * This returns the same files object that was given to the constructor.
	 */
	public JRResultFiles getResultFiles()
	{
		return resultFiles;
	}

	public String getGroupName()
	{
		return groupName;
	}
}
