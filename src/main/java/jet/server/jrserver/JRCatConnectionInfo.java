/*
 * Holds one catalog connection description as eleven strings fixed at construction and returns
 * each unchanged through its getter, with no setters and no validation.
 */
package jet.server.jrserver;

import jet.server.api.CatConnectionInfo;

public class JRCatConnectionInfo implements CatConnectionInfo
{

	private String type = null;
	private String name = null;
	private String desc = null;
	private String url = null;
	private String jdbcDriver = null;
	private String user = null;
	private String password = null;
	private String className = null;

	private String uriValue = null;
	private String xsdValue = null;
	private String rootName = null;

	/**
	 * All eleven parameters are strings, so the compiler cannot catch a swapped argument; callers
	 * must keep this exact order. Any value may be null and is returned as given.
	 */
	public JRCatConnectionInfo(String type, String name, String desc, String url, String jdbcDriver, String user, String password, String className, String uriValue, String xsdValue, String rootName)
	{
		this.type = type;
		this.name = name;
		this.desc = desc;
		this.url = url;
		this.jdbcDriver = jdbcDriver;
		this.user = user;
		this.password = password;
		this.className = className;
		this.uriValue = uriValue;
		this.xsdValue = xsdValue;
		this.rootName = rootName;
	}
	
	public String getType()
	{
		return this.type;
	}

	public String getName()
	{
		return this.name;
	}

	public String getDesc()
	{
		return this.desc;
	}

	public String getURL()
	{
		return this.url;
	}

	public String getJdbcDriver()
	{
		return this.jdbcDriver;
	}

	public String getUser()
	{
		return this.user;
	}

	public String getPassword()
	{
		return this.password;
	}

	public String getClassName()
	{
		return this.className;
	}

	public String getURIValue()
	{
		return this.uriValue;
	}

	public String getXSDValue()
	{
		return this.xsdValue;
	}

	public String getRootName()
	{
		return this.rootName;
	}
}
