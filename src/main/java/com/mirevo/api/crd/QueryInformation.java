package com.mirevo.api.crd;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * A query of a catalog whose result may come from the cache: the catalog, the data source and
 * query, how it runs (1 a query, 2 a stored procedure), the parameter values and the connection
 * values given at run time.
 */
public class QueryInformation implements Serializable {
	private static final long serialVersionUID = -3190824478313557701L;

	private CatalogKey catalogKey;
	private String name;
	private int type;
	private String dataSource;
	private Map paramValues;
	private Locale locale;
	private String jdbcUrl;
	private String jndiName;
	private String user;
	private String pwd;
	private Properties configs;

	/**
	 * Only the query is set here; the run-time connection values stay null until their setters are
	 * called. The parameter map is kept as given, so later changes to it show here.
	 */
	public QueryInformation(CatalogKey catalogKey, String name, int type, String dataSource, Map paramValues,
			Locale locale) {
		this.catalogKey = catalogKey;
		this.name = name;
		this.type = type;
		this.dataSource = dataSource;
		this.paramValues = paramValues;
		this.locale = locale;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	/**
	 * This getter and the two below read catalogKey and throw NullPointerException when it is
	 * null.
	 */
	public String getCatalogPath() {
		return catalogKey.getPath();
	}

	public int getCatalogVersionNumber() {
		return catalogKey.getVersionNumber();
	}

	public long getCatalogLastModified() {
		return catalogKey.getLastModified();
	}

	/**
	 * The name of the query.
	 */
	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getDataSource() {
		return dataSource;
	}

	public Map getParamValues() {
		return paramValues;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getRuntimeJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getRuntimeJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getRuntimeUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRuntimePwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * The connection settings ("jrs.jdbc_url", "jrs.ds_user"...) given at run time, or null.
	 */
	public Properties getConfigs() {
		return configs;
	}

	public void setConfigs(Properties configs) {
		this.configs = configs;
	}

	/**
	 * Leaves out the locale and the run-time connection values, including the user and password.
	 */
	public String toString() {
		return "{catalog:" + catalogKey + ",dataSource:" + dataSource + ",query:" + name + ",type:" + type
				+ ",params:" + paramValues + "}";
	}
}
