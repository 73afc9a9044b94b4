package com.mirevo.web.beans;

import java.io.Serializable;

/**
 * The connection a user gives at run time for one data source of a catalog: user and password,
 * and either a JDBC URL and driver or a JNDI data source.
 */
public class DataSourceDef implements Serializable {
	private static final long serialVersionUID = 4475627193837310716L;

	private String name;
	private String user;
	private String password;
	private String url;
	private String driver;
	private String jndiName;

	/**
	 * JDBC form: the connection is given by url and driver, and jndiName stays null.
	 */
	public DataSourceDef(String name, String user, String password, String url, String driver) {
		this.name = name;
		this.user = user;
		this.password = password;
		this.url = url;
		this.driver = driver;
	}

	/**
	 * JNDI form: url and driver stay null. The password is kept as given in both forms.
	 */
	public DataSourceDef(String name, String user, String password, String jndiName) {
		this.name = name;
		this.user = user;
		this.password = password;
		this.jndiName = jndiName;
	}
}
