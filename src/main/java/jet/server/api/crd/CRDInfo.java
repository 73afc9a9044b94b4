package jet.server.api.crd;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import jet.server.util.ServerUtil;

/**
 * 
 * 
 * <p>
 * 封装与查询相关的信息。
 * </p>
 * <ol>
 * <li>封装与查询相关的信息，包括查询目录名、数据源名、查询类型、查询名称、修改时间、所属用户等。</li>
 * <li>封装查询所使用的参数。</li>
 * </ol>
 */
public class CRDInfo implements Serializable
{
	/**
	 * Fixed so that serialized instances stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = -4736537361985650015L;

	public static final int QUERY_TYPE_QUERY = 1;

	/**
	 * Alias with a misspelled name, equal to QUERY_TYPE_QUERY (1); keep it for callers that use
	 * this spelling.
	 */
	public static final int QUERY_TYPE_QUEYR = QUERY_TYPE_QUERY;

	public static final int QUERY_TYPE_STORED_PROCEDURE = 2;

	public static final int QUERY_TYPE_IMPORTED_SQL = 3;

	public static final int QUERY_TYPE_USER_DEFINED = 4;

	public static final int QUERY_TYPE_HIERARCHICAL = 5;

	public static final int QUERY_TYPE_PARAMETER = 6;

	/**
	 * Identity of the query; equals compares these keys, and every catalog path, data source, type
	 * and name accessor forwards to it.
	 */
	protected CRDInfoKey crdKey;

	/**
	 * No shown code assigns this field, so getCatalogName returns null unless a subclass sets it.
	 */
	protected String catalogName;

	private Date lastModified;

	private String loginUser;

	private String userName;

	private String password;

	private String paramFile;

	private boolean lazy;

	private String taskId;

	protected Map paramValues;

	protected Map runtimeParamValues;

	/**
	 * CRDInfo构造方法。
	 * 
	 * @param catalogPath
	 *            查询数据所属的目录名。
	 * @param dataSource
	 *            查询数据来源的数据源。
	 * @param queryType
	 *            查询类型。
	 * @param queryName
	 *            查询名称。
	 */
	public CRDInfo(String catalogPath, String dataSource, int queryType, String queryName)
	{
		// The key takes the arguments as given; null parts are only replaced with "" later, inside
		// CRDInfoKey.equals and hashCode.
		crdKey = new CRDInfoKey(catalogPath, dataSource, queryType, queryName);
	}

	/**
	 * 返回该查询数据所属的目录的名称。
	 * 
	 * @return 目录名称。
	 */
	public String getCatalogName()
	{
		return catalogName;
	}

	/**
	 * 返回该查询的最近一次修改时间。
	 * 
	 * @return 查询的最近一次修改时间。
	 */
	public Date getLastModified()
	{
		return lastModified;
	}

	/**
	 * 设置该查询的最近一次修改时间。
	 * 
	 * @param lastModified
	 *            查询的最近一次修改时间。
	 */
	public void setLastModified(Date lastModified)
	{
		this.lastModified = lastModified;
	}

	/**
	 * 返回该查询的所有者的用户名称。
	 * 
	 * @return 查询所有者的用户名称。
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * 设置该查询的所有者的用户名称。
	 * 
	 * @param userName
	 *            查询所有者的用户名称。
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * 返回该查询所使用的密码。
	 * 
	 * @return 查询所使用的密码。
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * 设置该查询所使用的密码。
	 * 
	 * @param password
	 *            查询所使用的密码。
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * 返回存储该查询参数的XML文件的路径。
	 * 
	 * @return 存储查询参数的XML文件的路径。
	 */
	public String getParamFile()
	{
		return paramFile;
	}

	/**
	 * 设置存储该查询参数的XML文件的路径。
	 * 
	 * @param paramFile
	 *            存储查询参数的XML文件的路径。
	 */
	public void setParamFile(String paramFile)
	{
		this.paramFile = paramFile;
	}

	/**
	 * 当前查询是否为延迟查询。
	 * 
	 * @return 如果当前查询为延迟查询，则返回<code>true</code>；否则返回<code>false</code>。
	 */
	public boolean isLazy()
	{
		return lazy;
	}

	/**
	 * 设置当前查询是否为延迟查询。
	 * 
	 * @param lazy
	 *            如果当前查询为延迟查询，则为<code>true</code>；否则为<code>false</code>。
	 */
	public void setLazy(boolean lazy)
	{
		this.lazy = lazy;
	}

	/**
	 * 返回此结果集所在的查询目录。
	 * 
	 * @return 查询目录。
	 */
	public String getCatalogPath()
	{
		return crdKey.getCatalogPath();
	}

	/**
	 * 返回此结果集来源的数据源名称。
	 * 
	 * @return 数据源名称。
	 */
	public String getDataSource()
	{
		return crdKey.getDataSource();
	}

	/**
	 * 返回此结果集的查询名称。
	 * 
	 * @return 查询名称。
	 */
	public String getQueryName()
	{
		return crdKey.getQueryName();
	}

	/**
	 * 返回此结果集的查询类型。
	 * 
	 * @return 查询类型。 字段描述 QUERY_TYPE_QUERY 普通SQL类型的查询。 QUERY_TYPE_STORED_PROCEDURE
	 *         储存过程类型的查询。 QUERY_TYPE_IMPORTED_SQL 导入SQL类型的查询。 QUERY_TYPE_USER_DEFINED
	 *         用户自定义类型的查询。 QUERY_TYPE_HIERARCHICAL 钻取类型的查询。 QUERY_TYPE_PARAMETER
	 *         参数类型的查询。
	 */
	public int getQueryType()
	{
		return crdKey.getQueryType();
	}

	/**
	 * 设置查询数据所属的目录名。
	 * 
	 * @param catalogPath
	 *            查询数据所属的目录名。
	 */
	public void setCatalogPath(String catalogPath)
	{
		// Changing any key part changes equals and the key hash; do not mutate an instance while
		// it is stored in a hashed collection.
		this.crdKey.setCatalogPath(catalogPath);
	}

	/**
	 * 设置查询数据来源的数据源。
	 * 
	 * @param dataSource
	 *            查询数据来源的数据源。
	 */
	public void setDataSource(String dataSource)
	{
		this.crdKey.setDataSource(dataSource);
	}

	/**
	 * 设置查询名称。
	 * 
	 * @param queryName
	 *            查询名称。
	 */
	public void setQueryName(String queryName)
	{
		this.crdKey.setQueryName(queryName);
	}

	/**
	 * 设置查询类型。
	 * 
	 * @param queryType
	 *            查询类型。 字段描述 QUERY_TYPE_QUERY 普通SQL类型的查询。
	 *            QUERY_TYPE_STORED_PROCEDURE 储存过程类型的查询。 QUERY_TYPE_IMPORTED_SQL
	 *            导入SQL类型的查询。 QUERY_TYPE_USER_DEFINED 用户自定义类型的查询。
	 *            QUERY_TYPE_HIERARCHICAL 钻取类型的查询。 QUERY_TYPE_PARAMETER
	 *            参数类型的查询。
	 */
	public void setQueryType(int queryType)
	{
		this.crdKey.setQueryType(queryType);
	}

	/**
	 * 返回包含查询所使用的参数名称及值的集合，无值为null。
	 * 
	 * @return 参数名称及值。
	 */
	public Map getParamValues()
	{
		return paramValues;
	}

	/**
	 * 返回包含查询运行时所使用的参数名称及值的集合，无值为null。
	 * 
	 * @return 参数名称及值。
	 */
	public Map getRuntimeParamValues()
	{
		return runtimeParamValues;
	}

	/**
	 * Two instances are equal when their keys are equal, so a null key falls back to identity.
	 * hashCode follows the key in the same way, so equal instances have equal hash codes.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof CRDInfo)
		{
			CRDInfo crdTemp = (CRDInfo) o;
			return (this.crdKey == null || crdTemp.crdKey == null) ? super.equals(o)
					: this.crdKey.equals(crdTemp.crdKey);
		}
		return super.equals(o);
	}

	public int hashCode()
	{
		return this.crdKey == null ? super.hashCode() : this.crdKey.hashCode();
	}

	/**
	 * @return the taskId
	 */
	public String getTaskId()
	{
		return taskId;
	}

	/**
	 * @param taskId the taskId to set
	 */
	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}
	
	public CRDInfoKey getCRDKey()
	{
		return this.crdKey;
	}

	public String toString()
	{
		return "{" + toStr() + "}";
	}

	public String toStr()
	{
		// Throws NullPointerException if crdKey is null.
		StringBuffer sb = new StringBuffer().append(this.crdKey.toStr());
		sb.append(", lastModified:").append(this.lastModified);
		if (lazy)
			sb.append(", lazy:").append(lazy);
		if (!ServerUtil.isEmpty(loginUser))
			sb.append(", loginUser:").append(loginUser);
		if (!ServerUtil.isEmpty(userName))
			sb.append(", userName:").append(userName);
		// the password itself is never written out
		if (!ServerUtil.isEmpty(password))
			sb.append(", password:").append("******");
		if (!ServerUtil.isEmpty(this.taskId))
			sb.append(", taskId:").append(taskId);
		if (!ServerUtil.isEmpty(paramFile))
			sb.append(", paramFile:").append(paramFile);
		if (this.paramValues != null && this.paramValues.size() > 0)
		{
			sb.append(", paramValues:{");
			int i = 0;
			for (Iterator iter = this.paramValues.keySet().iterator(); iter.hasNext();)
			{
				String key = (String) iter.next();
				// Each map value must be a String[]; any other type throws ClassCastException. For
				// example, a key "a" with values {"1","2"} prints as a:[1, 2].
				String[] values = (String[]) this.paramValues.get(key);
				if (i > 0)
					sb.append(", ");
				sb.append(key).append(":[");
				int j = 0;
				// A null array here throws NullPointerException.
				for (String value : values)
				{
					if (j > 0)
						sb.append(", ");
					sb.append(value);
					j++;
				}
				sb.append("]");
				i++;
			}
			sb.append("}");
		}
		
		// Formatted the same way as paramValues.
		if (this.runtimeParamValues != null && this.runtimeParamValues.size() > 0)
		{
			sb.append(", runtimeParamValues:{");
			int i = 0;
			for (Iterator iter = this.runtimeParamValues.keySet().iterator(); iter.hasNext();)
			{
				String key = (String) iter.next();
				String[] values = (String[]) this.runtimeParamValues.get(key);
				if (i > 0)
					sb.append(", ");
				sb.append(key).append(":[");
				int j = 0;
				for (String value : values)
				{
					if (j > 0)
						sb.append(", ");
					sb.append(value);
					j++;
				}
				sb.append("]");
				i++;
			}
			sb.append("}");
		}
		return sb.toString();
	}

	public String getLoginUser()
	{
		return loginUser;
	}

	public void setLoginUser(String loginUser)
	{
		this.loginUser = loginUser;
	}
}
