package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Gives the JDBC drivers configuration of the server: the drivers registered with DriverManager
 * when it is first asked for (the server asks once it has its paths), kept from then on.
 */
public final class DriverConfigFactory {
	private static JdbcDriversConfig config;

	private DriverConfigFactory() {
	}

	/**
	 * Synchronized so that concurrent first callers build a single config. Drivers registered
	 * after the first call never appear in it.
	 */
	public static synchronized JdbcDriversConfig getJdbcDriversConfig() {
		if (config == null) {
			Vector names = new Vector();
			for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements();) {
				String name = ((Driver) e.nextElement()).getClass().getName();
				// DriverManager may list several drivers of one class; each name is kept once, in
				// the order first seen.
				if (!names.contains(name))
					names.add(name);
			}
			config = new DriversConfig((String[]) names.toArray(new String[names.size()]));
		}
		return config;
	}

	private static class DriversConfig implements JdbcDriversConfig {
		private static final long serialVersionUID = -2617318446905517270L;

		private String[] names;

		DriversConfig(String[] names) {
			this.names = names;
		}

		/**
		 * Joins the names with ", " inside brackets: two drivers give "[a, b]", and no drivers
		 * give "[]".
		 */
		public String toString() {
			StringBuilder builder = new StringBuilder("[");
			for (int i = 0; i < names.length; i++)
				builder.append(i == 0 ? "" : ", ").append(names[i]);
			return builder.append("]").toString();
		}
	}
}
