/*
 * Plain data holder, extending DataVersionModel, for a data source, a query, login credentials, a
 * parameter file, a result version, and a catalog's id, version, path and timestamp. Each getter
 * returns the last value its setter stored, with no checks, and unset fields keep Java's defaults:
 * null for strings and 0 for numbers.
 */
package jet.server.db.model;

public abstract class AbstractCRDInfoModel extends DataVersionModel{
	private String dataSource;
	private int queryType;
	private String queryName;
	private long lastModified;
	/**
	 * loginUser and userName are separate fields. setUserName writes only userName and
	 * setLoginUser writes only loginUser, even though setUserName's parameter is named loginUser.
	 */
	private String loginUser;
	private String userName;
	private String password;
	private String paramFile;
	/**
	 * An int rather than a boolean, and nothing here limits which values it takes.
	 */
	private int lazy;
	private int resultVersion;
	private int catalogId;
	private int catalogVersion;
	private long catalogLastModified;
	private String catalogPath;
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	public int getQueryType() {
		return queryType;
	}
	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	public long getLastModified() {
		return lastModified;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String loginUser) {
		this.userName = loginUser;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getParamFile() {
		return paramFile;
	}
	public void setParamFile(String paramFile) {
		this.paramFile = paramFile;
	}
	public int getLazy() {
		return lazy;
	}
	public void setLazy(int lazy) {
		this.lazy = lazy;
	}
	public int getResultVersion() {
		return resultVersion;
	}
	public void setResultVersion(int resultVersion) {
		this.resultVersion = resultVersion;
	}
	public int getCatalogVersion() {
		return catalogVersion;
	}
	public void setCatalogVersion(int catalogVersion) {
		this.catalogVersion = catalogVersion;
	}
	public long getCatalogLastModified() {
		return catalogLastModified;
	}
	public void setCatalogLastModified(long catalogLastModified) {
		this.catalogLastModified = catalogLastModified;
	}
	public int getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}
	public String getCatalogPath() {
		return catalogPath;
	}
	public void setCatalogPath(String catalogPath) {
		this.catalogPath = catalogPath;
	}
	public String getLoginUser() {
		return loginUser;
	}
	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}
}
