/*
 * Builds a raw data query for one data source and query, using the settings in a report engine
 * environment. buildRawDataQuery copies what it needs from the environment into fields, which the
 * private helpers then read. It uses the dynamic query info's type to choose between a catalog
 * data-source query and a dynamic query. It then attaches special fields, the data source's Java
 * formula, parameter values, the security context and the record options. The fields hold per-call
 * state and each call overwrites them, and any checked data-engine failure is wrapped in a
 * WRException carrying a numeric code.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.DataTools;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;

public class RawDataQueryBuilder {
	private JQueryFactory queryFactory;
	private JetUUniverse universe;
	private CatalogKey catalogKey;
	private IDynamicQueryInfo dynamicQueryInfo;
	private String dataSourceName;
	private String queryName;
	private String userName;
	private String wherePortion;
	private String whereName;
	/**
	 * Set to null at the start of each build and not assigned anywhere else here; it is still
	 * passed to DataTools.hasWhereStr and DataDescription.create.
	 */
	private String catalog;
	private SecurityContext securityContext;

	/**
	 * The env argument must be a StructuredEngine, or the casts below throw ClassCastException
	 * before any query is built.
	 */
	public JRawDataQuery buildRawDataQuery(final EngineEnv env, final String dataSourceName,
			final String queryName) throws WRException {
		final WebReport webReport = ((StructuredEngine) env).getWebReport();
		final JDataService dataService = ((StructuredEngine) env).getDataService();
		this.universe = webReport.getCatalog();
		this.catalogKey = webReport.getCatalogID();
		this.queryFactory = dataService.getQueryFactory();
		this.dynamicQueryInfo = env.getDynamicQueryInfoProvider().getDynamicQueryInfo(dataSourceName);
		this.userName = env.getUserName();
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.whereName = env.getWhereName(dataSourceName, queryName);
		this.wherePortion = env.getWherePortion(dataSourceName, queryName);
		this.catalog = null;
		this.securityContext = env.getSecurityContext();
		JRawDataQuery jRawDataQuery = null;
		// With no dynamic info, or a type outside 1 to 5, the catalog query is used. For example,
		// type 5 with a provider that returns null properties also falls back to the catalog
		// query.
		if ((this.dynamicQueryInfo != null) && (isValid())) {
			final JetUQueriable queriable = this.universe.getQueriableByResourceName(dataSourceName, queryName);
			// Type 3, and type 4 without user connection support, fall back to the catalog query
			if ((this.dynamicQueryInfo.getQueryType() == 3)
					|| ((this.dynamicQueryInfo.getQueryType() == 4)
							&& (!UniverseUtil.supportUserConnection(queriable)))) {
				jRawDataQuery = buildDataSourceQuery();
			} else {
				// getConnectionInfo returns null for every type but 5, so types 1 and 2, and type
				// 4 with user connection support, all reach buildDynamicQuery.
				final Properties properties = getConnectionInfo();
				if ((this.dynamicQueryInfo.getQueryType() == 5) && (properties == null)) {
					jRawDataQuery = buildDataSourceQuery();
				} else {
					jRawDataQuery = buildDynamicQuery();
				}
			}
		} else {
			jRawDataQuery = buildDataSourceQuery();
		}
		try {
			final SpecialFields specialFields = new SpecialFields();
			final DbDate dbDate = new DbDate();
			// One clock reading supplies both the modified date and the modified time, so the two
			// values describe the same instant.
			dbDate.set(Calendar.getInstance().getTimeInMillis());
			specialFields.setModifiedDate(dbDate);
			final DbTime dbTime = new DbTime();
			dbTime.set(dbDate.value);
			specialFields.setModifiedTime(dbTime);
			jRawDataQuery.setSpecialFields(specialFields);
			try {
				// Any failure while loading or wrapping the data source's Java formula is reported
				// as code 327682, including a failed cast.
				final JavaFormula javaFormula = this.universe.loadJavaFormula(dataSourceName);
				final JavaFormulaContainer formulaContainer = new JavaFormulaContainer();
				formulaContainer.addJavaFormula((ExecutableJavaFormula) (Object) javaFormula);
				jRawDataQuery.setJavaFormula(formulaContainer);
			} catch (Exception e) {
				throw new WRException(327682, e);
			}
			final DbChar dbChar = new DbChar();
			dbChar.set(this.userName);
			specialFields.setUserName(dbChar);
			// A null or empty parameter map leaves the query's parameter values unset, because
			// toParameterValueList returns null for an empty map.
			final Map<String, ParamDesc> map = env.getParamBuf();
			if (map != null) {
				final ParameterValueList parameterValueList = toParameterValueList(map);
				if (parameterValueList != null) {
					jRawDataQuery.setParameterValues(parameterValueList);
				}
			}
			jRawDataQuery.setSecurityContext(this.securityContext);
			try {
				final RawDataQueryOption rawDataQueryOption = new RawDataQueryOption();
				// The record limit comes from the environment, and duplicate rows are always
				// suppressed.
				rawDataQueryOption.setMaxRecords(env.getLimitedRecordNumber());
				rawDataQueryOption.setDistinct(true);
				jRawDataQuery.setOption(rawDataQueryOption);
			} catch (DSException e) {
				throw new WRException(458753, e);
			}
		} catch (DSException e) {
			throw new WRException(458753, e);
		}
		return jRawDataQuery;
	}

	/**
	 * The catalog query is identified by the catalog key and loaded against the universe by data
	 * source and query name.
	 */
	private JRawDataQuery buildDataSourceQuery() throws WRException {
		JRawDataQuery jRawDataQuery = null;
		try {
			final JDataSourceQuery dataSourceQuery = this.queryFactory.createDataSourceQuery(this.catalogKey);
			dataSourceQuery.setCatalog(this.universe);
			dataSourceQuery.setDataSourceName(this.dataSourceName);
			dataSourceQuery.setQueryName(this.queryName);
			jRawDataQuery = dataSourceQuery;
		} catch (DSException e) {
			throw new WRException(458753, e);
		}
		return jRawDataQuery;

	}

	private JRawDataQuery buildDynamicQuery() throws WRException {
		JDynamicQuery jDynamicQuery = null;
		try {
			jDynamicQuery = this.queryFactory.createDynammicQuery();
		} catch (DSException e) {
			throw new WRException(458753, e);
		}
		DataDescription dataDescription = null;
		// The where portion is resolved before the description is built, because cases 1 to 5 of
		// buildDataDescription read the field.
		this.wherePortion = resolveWherePortion();
		try {
			dataDescription = buildDataDescription();
		} catch (DSException e) {
			throw new WRException(458753, e);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		} catch (SQLException e) {
			throw new WRException(458754, e);
		}
		try {
			jDynamicQuery.setDataDescription(dataDescription);
			return jDynamicQuery;
		} catch (DSException e) {
			throw new WRException(458753, e);
		}
	}

	/**
	 * Only type 5 can produce properties. The result is also null when the catalog database for
	 * the data source has no connection, and a RemoteException from the provider becomes code
	 * 131074.
	 */
	private Properties getConnectionInfo() throws WRException {
		Properties properties = null;
		if (this.dynamicQueryInfo.getQueryType() == 5) {
			final ConnectionInfoProvider connectionInfoProvider = this.dynamicQueryInfo.getConnectionInfoProvider();
			final JetUConnection connection = this.universe.getDatabase(this.dataSourceName).getConnection();
			if (connection != null) {
				final String resourceName = connection.getResourceName();
				try {
					properties = connectionInfoProvider.getConnectionInfo(resourceName);
				} catch (RemoteException e) {
					throw new WRException(131074, e);
				}
			}
		}
		return properties;
	}

	/**
	 * Accepts query types 1 through 5 inclusive; any other value sends buildRawDataQuery down the
	 * catalog-query path.
	 */
	private boolean isValid() {
		final int queryType = this.dynamicQueryInfo.getQueryType();
		return (queryType == 1) || (queryType == 2) || (queryType == 3) || (queryType == 4) || (queryType == 5);
	}

	/**
	 * A blank where portion counts as absent and is replaced by the catalog's named where clause.
	 * For example, "  " with whereName "w" resolves to universe.getWherePortion("w"), while a null
	 * whereName leaves the field null.
	 */
	private String resolveWherePortion() {
		if ((this.wherePortion != null) && (this.wherePortion.trim().equals("")))
			this.wherePortion = null;
		if ((this.wherePortion == null) && (this.whereName != null))
			this.wherePortion = this.universe.getWherePortion(this.whereName);
		return this.wherePortion;
	}

	/**
	 * Builds the data description from the source that matches the query type: a result set, an
	 * external runner, a connection, JDBC settings or connection properties.
	 */
	private DataDescription buildDataDescription()
			throws SQLException, DSException, JRScheduleException, WRException {
		Object dataDescription = null;
		switch (this.dynamicQueryInfo.getQueryType()) {
		case 1:
			// Types 1 and 2 throw JRScheduleException 220030 whenever DataTools.hasWhereStr
			// reports a where condition, so no where filter reaches these descriptions.
			if (DataTools.hasWhereStr(this.wherePortion, this.whereName, this.catalog)) {
				throw new JRScheduleException(220030);
			}
			// Bind info supplied with the query info takes priority; otherwise it is derived from
			// the result set and the catalog query.
			MappingNameBindInfo[] bindInfo = this.dynamicQueryInfo.getBindInfo();
			if (bindInfo == null) {
				bindInfo = DataTools.getMappingNameBindInfos(this.dynamicQueryInfo.getResultSet(),
						null, this.universe, this.dataSourceName, this.queryName);
			}
			dataDescription = DataDescription.create(this.dynamicQueryInfo.getResultSet(), this.catalogKey,
					this.dataSourceName, this.queryName, bindInfo);

			break;
		case 2:
			if (DataTools.hasWhereStr(this.wherePortion, this.whereName, this.catalog)) {
				throw new JRScheduleException(220030);
			}
			dataDescription = DataDescription.create(this.dynamicQueryInfo.getExternalQueryRunner(), this.catalogKey,
					this.dataSourceName, this.queryName);
			break;
		case 3:
			dataDescription = DataDescription.create(this.dynamicQueryInfo.getConnection(), this.catalogKey,
					this.dataSourceName, this.queryName, this.wherePortion, this.whereName, this.catalog);
			break;
		case 4:
			String jdbcDriver = this.dynamicQueryInfo.getJdbcDriver();
			String url = this.dynamicQueryInfo.getUrl();
			JetUJDBCConnection jdbcConnection = null;
			// A missing driver or URL is filled from the catalog's connection for the data source,
			// and the cast assumes that connection is a JetUJDBCConnection. If both are given, the
			// catalog is not consulted.
			if ((jdbcDriver == null) || (url == null)) {
				jdbcConnection = (JetUJDBCConnection) this.universe.getDatabase(this.dataSourceName)
						.getConnection();
			}
			if (jdbcDriver == null) {
				jdbcDriver = jdbcConnection.getJdbcDriver();
			}
			if (url == null) {
				url = jdbcConnection.getURL();
			}
			dataDescription = DataDescription.create(jdbcDriver, url, this.dynamicQueryInfo.getUserId(),
					this.dynamicQueryInfo.getPassword(), this.catalogKey, this.dataSourceName, this.queryName,
					this.wherePortion, this.whereName, this.catalog);
			break;
		case 5:
			// Calls getConnectionInfo again instead of reusing the properties checked in
			// buildRawDataQuery.
			dataDescription = DataDescription.create(getConnectionInfo(), this.catalogKey, this.dataSourceName,
					this.queryName, this.wherePortion, this.whereName, this.catalog);
		}
		return (DataDescription) dataDescription;
	}

	/**
	 * Adds each ParamDesc in the map's value iteration order and ignores the keys. A null or empty
	 * map returns null rather than an empty list.
	 */
	private ParameterValueList toParameterValueList(Map map) throws DSException {
		Object list = null;
		if ((map != null) && (!map.isEmpty())) {
			list = new ParameterValueList();
			for (final Iterator iterator = map.values().iterator(); iterator.hasNext();) {
				final ParamDesc paramDesc = (ParamDesc) iterator.next();
				((ParameterValueList) list).addParameterValue(paramDesc);
			}
		}
		return (ParameterValueList) list;
	}
}
