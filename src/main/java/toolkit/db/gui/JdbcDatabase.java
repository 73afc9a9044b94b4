package toolkit.db.gui;

import java.sql.Connection;

/**
 * A data source reached over an open JDBC connection.
 */
public class JdbcDatabase {

	private Connection connection;

	/**
	 * Holds the connection only; opening and closing it is the caller's part.
	 */
	public JdbcDatabase(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}
}
