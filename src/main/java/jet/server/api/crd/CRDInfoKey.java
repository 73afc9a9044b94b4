/*
 * Identity of a query result: catalog path, data source, query type and query name, held in
 * mutable fields with getters and setters. equals and hashCode use all four fields and treat a
 * null string field as the empty string. So keys that differ only by null versus "" are equal and
 * hash alike. Because every field has a setter, changing one after the key is stored in a
 * hash-based collection changes its hash code.
 */
package jet.server.api.crd;

import java.io.Serializable;

public class CRDInfoKey implements Serializable
{
	private static final long serialVersionUID = 8334731803881333784L;
	private String catalogPath;

	private String dataSource;

	private int queryType;

	private String queryName;

	public CRDInfoKey(String catalogPath, String dataSource, int queryType, String queryName)
	{
		this.catalogPath = catalogPath;
		this.dataSource = dataSource;
		this.queryType = queryType;
		this.queryName = queryName;
	}

	/**
	 * @return the catalogPath
	 */
	public String getCatalogPath()
	{
		return catalogPath;
	}

	/**
	 * @param catalogPath
	 *            the catalogPath to set
	 */
	public void setCatalogPath(String catalogPath)
	{
		this.catalogPath = catalogPath;
	}

	/**
	 * @return the dataSource
	 */
	public String getDataSource()
	{
		return dataSource;
	}

	/**
	 * @param dataSource
	 *            the dataSource to set
	 */
	public void setDataSource(String dataSource)
	{
		this.dataSource = dataSource;
	}

	/**
	 * @return the queryType
	 */
	public int getQueryType()
	{
		return queryType;
	}

	/**
	 * @param queryType
	 *            the queryType to set
	 */
	public void setQueryType(int queryType)
	{
		this.queryType = queryType;
	}

	/**
	 * @return the queryName
	 */
	public String getQueryName()
	{
		return queryName;
	}

	/**
	 * @param queryName
	 *            the queryName to set
	 */
	public void setQueryName(String queryName)
	{
		this.queryName = queryName;
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof CRDInfoKey)
		{
			CRDInfoKey crdInfoKey = (CRDInfoKey) obj;
			// Null string fields are replaced by "" in place on both this key and the other key
			// before each comparison. Fields are compared in the order catalog path, data source,
			// type, name, and the first mismatch returns false, leaving later fields untouched.
			if (catalogPath == null)
				catalogPath = "";
			if (crdInfoKey.catalogPath == null)
				crdInfoKey.catalogPath = "";
			if (!catalogPath.equals(crdInfoKey.catalogPath))
				return false;
			if (dataSource == null)
				dataSource = "";
			if (crdInfoKey.dataSource == null)
				crdInfoKey.dataSource = "";
			if (!dataSource.equals(crdInfoKey.dataSource))
				return false;
			if (queryType != crdInfoKey.queryType)
				return false;
			if (queryName == null)
				queryName = "";
			if (crdInfoKey.queryName == null)
				crdInfoKey.queryName = "";
			if (!queryName.equals(crdInfoKey.queryName))
				return false;
			return true;
		}
		// Any argument that is not a CRDInfoKey, null included, falls to Object identity and so
		// returns false.
		return super.equals(obj);
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer("{").append(toStr()).append("}");
		return sb.toString();
	}
	
	/**
	 * Fields print as they currently stand, so a null field shows as null until equals or hashCode
	 * has replaced it with "".
	 */
	public String toStr()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("queryName:").append(this.queryName).append(", queryType:").append(this.queryType).append(
					", catalogPath:").append(this.catalogPath).append(", dataSource:").append(this.dataSource);
		return sb.toString();
	}
	
	public int hashCode()
	{
		// This 17/37 combination covers the same four fields equals compares and does the same
		// in-place null-to-"" replacement first, so equal keys get equal hash codes. Example:
		// empty strings and type 1 give 629, 23273, 861102, then 31860774.
		int code = 17;
		if (catalogPath == null)
			catalogPath = "";
		if (dataSource == null)
			dataSource = "";
		if (queryName == null)
			queryName = "";
		code = 37 * code + catalogPath.hashCode();
		code = 37 * code + dataSource.hashCode();
		// This term equals queryType itself.
		code = 37 * code + new Integer(queryType).hashCode();
		code = 37 * code + queryName.hashCode();
		return code;
	}
}
