/*
 * Dynamic query description that holds only a user id, password and URL, each set through its
 * setter. Every other getter returns null or false, and the query type is fixed at 4 whatever
 * values are stored.
 */
package jet.web.dhtml.noise;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.server.intf.engine.ConnectionInfoProvider;

public  class DynamicQueryInfo implements IDynamicQueryInfo {

		/**
		 * These three fields start null until their setters are called.
		 */
		private String userId ;
		private String password ;
		private String url ;		
		public MappingNameBindInfo[] getBindInfo() {
			return null;
		}

		public Connection getConnection() {
			return null;
		}

		public ConnectionInfoProvider getConnectionInfoProvider() {
			return null;
		}

		public JRExternalQueryRunner getExternalQueryRunner() {
			return null;
		}

		public String getJdbcDriver() {
			return null;
		}

		public String getPassword() {
			return password;
		}

		public int getQueryType() {
			// Constant code 4; it does not depend on the stored fields.
			return 4;
		}

		public ResultSet getResultSet() {

			return null;
		}

		public ResultSetProvidor getResultSetProvider() {
			return null;
		}

		public String getUrl() {
			return url;
		}

		public String getUserId() {
			return userId;
		}

		public boolean isFetchSupportInfo() {
			return false;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setUrl(String url) {
			this.url = url;
		}							
}
