/*
 * Builds the raw data query for one report data set by choosing among a data source query, a
 * dynamic query, an on-demand query with joins, and a constant-formula query. buildQuery is the
 * entry point. It merges the data set's mapping names and picks the query kind from the data set
 * type and any dynamic query info held by the SDataSetCenter. It then adds mapping names, report
 * and Java formulas, special fields, parameter values and a combined filter to the chosen query.
 * All helpers read from the collaborators set in the constructor, and data-layer failures are
 * rethrown as JRScheduleException.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.datasource.InputStreamFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.businesslogic.BLException;

/**
 * Holds only the five collaborators passed to the constructor, so each buildQuery call makes a
 * fresh query from their current values.
 */
public class EngineRawQueryBuilder implements RawDataQueryBuilder{
	private SDataSetCenter dataSetCenter;
	private EngineEnv engineEnv;
	private JetUUniverse universe;
	CatalogKey catalogKey;
	JQueryFactory queryFactory;
	
	public EngineRawQueryBuilder(SDataSetCenter dataSetCenter, EngineEnv engineEnv, JetUUniverse universe, CatalogKey catalogKey, JQueryFactory queryFactory) {
		this.dataSetCenter = dataSetCenter;
		this.engineEnv = engineEnv;
		this.universe = universe;
		this.catalogKey = catalogKey;
		this.queryFactory = queryFactory;
	}
	
	/**
	 * Concatenates the rows in order and keeps only the first occurrence of each string, skipping
	 * null or empty rows. It returns null instead of an empty array when the input is null or
	 * empty or holds no strings. Example: {{"A","B"}, null, {"B","C"}} gives {"A","B","C"}.
	 */
	private String[] mergeDistinct(String[][] twoD) {
		if(twoD == null || twoD.length == 0) {
			return null;
		}
		ArrayList al = new ArrayList();
		for(int i=0; i<twoD.length; i++) {
			if(twoD[i] != null && twoD[i].length > 0) {
				for(int j=0; j<twoD[i].length; j++) {
					String s = twoD[i][j];
					if(!al.contains(s)) {
						al.add(s);
					}
				}
			}
		}
		if(al.isEmpty()) {
			return null;
		}
		return (String[])al.toArray(new String[al.size()]);
	}
	
	/**
	 * Accepts only query types 1 through 6. For any other value, buildQuery falls back to a plain
	 * data source query even when dynamic query info is present.
	 */
	private boolean isValid(IDynamicQueryInfo dqi) {
		int queryType = dqi.getQueryType();
		boolean isValid = queryType == 1 ||
						 queryType == 6 ||
						 queryType == 3 ||
						 queryType == 4 ||
						 queryType == 5 ||
						 queryType == 2;
		return isValid;
	}
	
	private InputStreamFactory getInputStreamFactory(String dataSourceName){
		InputStreamFactory inputStreamFactory = null;
		return inputStreamFactory ;
	}
	
	/**
	 * True only when a container exists, its category is not 0 and it reports no record for
	 * security. The result becomes the option's no-record flag rather than a filter.
	 */
	private boolean isNoRecordSecurity(JRecordSecurityContainer recordSecure) {
		return recordSecure != null && 
				recordSecure.getCategory() != 0 
				&& recordSecure.isNoRecordForSecurity();
	}
	
	/**
	 * The engine's explicit where portion takes precedence. The universe's named where is
	 * consulted only when that portion is null or blank, so the result is null when neither is
	 * set.
	 */
	private String getWhereClause() {
		String dataSourceName = this.dataSetCenter.getDataSourceName();
		String queryName = this.dataSetCenter.getQueryName();
		String where = this.engineEnv.getWherePortion(dataSourceName, queryName);
		// Treats whitespace-only text as missing, so a blank engine value still lets the named
		// where apply.
		if(where != null && where.trim().equals("")) where = null;
		if(where == null) {
			String whereName = this.engineEnv.getWhereName(dataSourceName, queryName);
			if(whereName != null) {
				where = this.universe.getWherePortion(whereName);
			}
		}
		return where;
	}
	
	/**
	 * Collects mapping names of types 0 to 3 in that order without removing duplicates, returning
	 * null when there are none. Only the dynamic query's data description uses this list.
	 */
	private String[] getMappingNamesAll() {
		int[] types = new int[]{
			0,
			1,
			2,
			3,
		};
		ArrayList al = new ArrayList();
		for(int i=0; i<types.length; i++) {
			String[] names = this.dataSetCenter.getMappingNames(types[i]);
			if(names != null && names.length > 0) {
				al.addAll(Arrays.asList(names));
			}
		}
		return al.isEmpty() ? null : (String[])al.toArray(new String[al.size()]);
	}
	
	/**
	 * Acts only for query type 5, asking the dynamic query info's provider for connection
	 * properties under the resource name of the data source's universe connection. It returns null
	 * for other types, for a missing connection, or when a RemoteException is traced and
	 * swallowed.
	 */
	private Properties getConnectionInfo(IDynamicQueryInfo dqi) {
		Properties conInfo = null;
		if(dqi.getQueryType() == 5) {
			ConnectionInfoProvider provider = dqi.getConnectionInfoProvider();
			// The getDatabase result is dereferenced directly, so the data source must exist in
			// the universe.
			JetUConnection connection = this.universe.getDatabase(this.dataSetCenter.getDataSourceName()).getConnection();
			if(connection != null) {
				String name = connection.getResourceName();
				try {
					conInfo = provider.getConnectionInfo(name);
				} catch (RemoteException e) {
					JRLog.trace(5, e);
				}
			}
		}
		return conInfo;
	}
	
	/**
	 * Each query built here gets its own new option: lazy run on, fast pass off, the engine's
	 * record limit, the engine's single-thread flag, and the security no-record flag.
	 */
	private RawDataQueryOption createRawDataQueryOption() throws DSException {
		RawDataQueryOption option = new RawDataQueryOption();
		option.setFastPass(false);
		option.setLazyRun(true);
		int maxRecord = this.engineEnv.getLimitedRecordNumber();
		Tools.logTrace(6, "maxRecord: " + maxRecord);
		option.setMaxRecords(maxRecord);
		boolean noRecord = this.isNoRecordSecurity(this.dataSetCenter.getSecContainer());
		Tools.logTrace(6, "set no record: " + noRecord);
		option.setNoRecord(noRecord);
		option.setSingleThread(this.engineEnv.isSingleThread());
		return option;
	}
	
	/**
	 * One Date instance feeds all four fields, so the modified and print date and time are
	 * identical and taken at build time.
	 */
	private SpecialFields createSpecialFields() {
		SpecialFields siu = new SpecialFields();
		siu.setUserName(new DbChar(this.engineEnv.getUserName()));
		Date dt = new Date();
		siu.setModifiedDate(new DbDate(new java.sql.Date(dt.getTime())));
		siu.setModifiedTime(new DbTime(new Time(dt.getTime())));
		siu.setPrintDate(new DbDate(new java.sql.Date(dt.getTime())));
		siu.setPrintTime(new DbTime(new Time(dt.getTime())));
		return siu;
	}
	
	/**
	 * Turns the dynamic query info into a DataDescription according to its query type; an unlisted
	 * type leaves the result null. Types 1, 2 and 6 supply a result set, a runner or a provider,
	 * so they throw JRScheduleException 220030 whenever DataTools.hasWhereStr reports a where, ACL
	 * or record-security string. Types 3, 4 and 5 pass those strings on to DataDescription.create.
	 */
	private DataDescription createDataDescription(IDynamicQueryInfo dqi, String[] mappingNames, 
			String wherePorteion, String acl, String recordSec) 
		throws SQLException, DSException, JRScheduleException {
		Tools.logTrace(6, "EngineRawQueryBuilder.genDataDescription()...");
		DataDescription dataDescription = null;
		String dataSourceName = this.dataSetCenter.getDataSourceName();
		String queryName = this.dataSetCenter.getQueryName();
		switch(dqi.getQueryType()) {
			case 1:
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_RESULT_SET, " +
											"resultSet: " + dqi.getResultSet() + 
											"bindInfo: " + dqi.getBindInfo());
				}
				if(DataTools.hasWhereStr(wherePorteion, acl, recordSec)) {
					throw new JRScheduleException(220030);
				}
				// Bind info from the caller is used as is. Only when it is null is it derived from
				// the result set, the mapping names and the universe.
				MappingNameBindInfo[] bindInfo = dqi.getBindInfo();
				if(bindInfo == null) {
					bindInfo = DataTools.getMappingNameBindInfos(dqi.getResultSet(), 
							mappingNames, this.universe, dataSourceName, queryName);
				}
				dataDescription = DataDescription.create(dqi.getResultSet(), 
						this.catalogKey, dataSourceName, queryName, bindInfo);
				break;
			case 2:
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_RUNNER, runner: " + dqi.getExternalQueryRunner());
				}
				if(DataTools.hasWhereStr(wherePorteion, acl, recordSec)) {
					throw new JRScheduleException(220030);
				}
				dataDescription = DataDescription.create(dqi.getExternalQueryRunner(),
					this.catalogKey, dataSourceName, queryName);
				break;
			case 3:
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_CONNECTION, connection: " + 
						dqi.getConnection());
				}
				dataDescription = DataDescription.create(dqi.getConnection(), this.catalogKey, 
						dataSourceName, queryName, wherePorteion, acl, recordSec);
				break;
			case 4:
				if(JRLog.isTrace(6)) {
					// The trace never contains the password, only a masked placeholder.
					JRLog.trace(6, "QUERY_TYPE_DRIVER_URL," + new StringBuffer(). 
							append(" jdbcDriver: " + dqi.getJdbcDriver()). 
							append(" url: " + dqi.getUrl()). 
							append(" userId: " + dqi.getUserId()). 
							append(" passwd: ******").toString());
				}
				String jdbcDriver = dqi.getJdbcDriver();
				String url = dqi.getUrl();
				// A blank driver or URL counts as unset, so the universe connection fills it in.
				if(jdbcDriver != null && jdbcDriver.trim().length() == 0) jdbcDriver = null;
				if(url != null && url.trim().length() == 0) url = null;
				JetUJDBCConnection dc = null;
				// The universe connection is fetched only if something is missing, and it is cast
				// to a JDBC connection. Example: driver given and URL blank uses dqi's driver with
				// dc.getURL(). The user ID and password always come from dqi.
				if(jdbcDriver == null || url == null) {
					dc = (JetUJDBCConnection)this.universe.getDatabase(dataSourceName).getConnection();
				}
				if(jdbcDriver == null) {
					jdbcDriver = dc.getJdbcDriver();
				}
				if(url == null) {
					url = dc.getURL();
				}
				dataDescription = DataDescription.create(jdbcDriver, url, 
						dqi.getUserId(), dqi.getPassword(), this.catalogKey, 
						dataSourceName, queryName, wherePorteion, acl, recordSec);
				break;
			case 5:
				// Repeats the provider lookup already done in buildQuery, which reaches this only
				// after that lookup returned non-null.
				Properties conInfo = this.getConnectionInfo(dqi);
				dataDescription = DataDescription.create(conInfo, this.catalogKey, 
						dataSourceName, queryName, wherePorteion, acl, recordSec);
				break;
			case 6:
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_RESULT_SET_PROVIDER, " +
											"resultSetProvider: " + dqi.getResultSetProvider() + 
											"bindInfo: " + dqi.getBindInfo());
				}
				if(DataTools.hasWhereStr(wherePorteion, acl, recordSec)) {
					throw new JRScheduleException(220030);
				}
				ResultSetProvidor rsp = dqi.getResultSetProvider();
				ResultSet rs = rsp.getResultSet();
				String[][] bndInfo = rsp.getBindInfo();
				// The provider must supply both a result set and String-row bind info; if either
				// is missing, this throws a JRScheduleException with no code.
				if(rs == null || bndInfo == null) {
					throw new JRScheduleException();
				}
				MappingNameBindInfo[] mnBindInfo = DataTools.getMappingNameBindInfos(bndInfo, rs);
				dataDescription = DataDescription.create(rs, 
						this.catalogKey, dataSourceName, queryName, mnBindInfo);
				break;
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of EngineRawQueryBuilder.genDataDescription(), return " + dataDescription);
		}
		return dataDescription;
	}
	
	/**
	 * Adds every ParamDesc value of the engine's parameter buffer in the map's iteration order. A
	 * null or empty buffer yields an empty list, not null.
	 */
	private ParameterValueList createParameterValues() throws DSException {
		Map paramMap = this.engineEnv.getParamBuf();
		ParameterValueList pvl = new ParameterValueList();
		if(paramMap != null && !paramMap.isEmpty()) {
			for(Iterator iter = paramMap.values().iterator(); iter.hasNext();) {
				ParamDesc pd = (ParamDesc)iter.next();
				pvl.addParameterValue(pd);
			}
		}
		return pvl;
	}
	
	//create data source query which is read from datasource.
	private JDataSourceQuery createDataSourceQuery() throws DSException {
		// Names the data source and query, then attaches the where portion and the security
		// container's ACL where string as the policy. This path passes no separate record-security
		// string.
		Tools.logTrace(6, "EngineRawQueryBuilder.genDataSourceQuery()...");
		
		String dataSourceName = this.dataSetCenter.getDataSourceName();
		String queryName = this.dataSetCenter.getQueryName();
		JDataSourceQuery dsq = this.queryFactory.createDataSourceQuery(this.catalogKey);
		dsq.setDataSourceName(dataSourceName);
		dsq.setQueryName(queryName);
        String wherePortion = this.getWhereClause();
        // getSecContainer is dereferenced without a check, so the data set center must supply a
        // container here.
        String policy = this.dataSetCenter.getSecContainer().getWhereStringForAcl();
        
        Tools.logTrace(6, "set where string: " + wherePortion);
        dsq.setWherePortion(wherePortion);
        
        Tools.logTrace(6, "set security where string: " + policy);
        dsq.setPolicy(policy);
        
        dsq.setOption(this.createRawDataQueryOption());
		
        InputStreamFactory inputStreamFactory = getInputStreamFactory(dataSourceName);
        if(inputStreamFactory!=null)
        	dsq.setInputStreamFactory(inputStreamFactory);
		
		Tools.logTrace(6, "End of EngineRawQueryBuilder.genDataSourceQuery().");
        return dsq;
	}
	
	//Read data from the source given by the dynamic query info.
	private JDynamicQuery createDynamicQuery(IDynamicQueryInfo dqi) 
		throws DSException, JRScheduleException, SQLException {
		// Pass-1 constant formulas go on the query first. The description is then built from the
		// dynamic query info, with the ACL where string passed in the recordSec position and acl
		// left null.
		Tools.logTrace(6, "EngineRawQueryBuilder.genDynamicQuery()..., DynamicQueryInfo");
        
        JDynamicQuery dynamicQuery = this.queryFactory.createDynammicQuery();
		JetRptFormula[] formulas = this.dataSetCenter.getConstantPass1Formulas();
		dynamicQuery.setPass1Formulas(formulas);
		String[] mappingNames = this.getMappingNamesAll();
    	String wherePortion = this.getWhereClause();
        String policy = this.dataSetCenter.getSecContainer().getWhereStringForAcl();
		// For types 1, 2 and 6 this can throw 220030. buildQuery does not wrap that exception
		// because it catches only DSException and SQLException.
		DataDescription dataDescription = this.createDataDescription(dqi, mappingNames, wherePortion, null, policy);
		dynamicQuery.setDataDescription(dataDescription);
		
		RawDataQueryOption option = this.createRawDataQueryOption();
		// The fetch-support flag from dqi is layered onto the shared default option only for
		// dynamic queries.
		option.setUseFetchSupportInfo(dqi.isFetchSupportInfo());
		dynamicQuery.setOption(option);
		Tools.logTrace(6, "End of EngineRawQueryBuilder.genDynamicQuery().");
		return dynamicQuery;
	}
	
	//Read data from database with raw join path.
	private JDemandQuery createDemandQuery(String[] mappingNames, IDynamicQueryInfo dqi) 
		throws DSException, BLException {
		// Serves on-demand data sets. Dynamic query info matters only for type 3 (a supplied
		// connection) and type 4 (driver, URL and credentials resolved against the universe). For
		// a null dqi or any other type, the query gets no data description of its own.
		Tools.logTrace(6, "EngineRawQueryBuilder.genDemandQuery()...");
        String dataSourceName = this.dataSetCenter.getDataSourceName();
        String queryName = this.dataSetCenter.getQueryName();
        JDemandQuery demandQuery = this.queryFactory.createDemandQuery(this.catalogKey);
        demandQuery.setDataSourceName(dataSourceName);
		demandQuery.setQueryName(queryName);
		demandQuery.setOption(this.createRawDataQueryOption());
		
		if(dqi != null) {
			DataDescription dataDescription = null;
			switch(dqi.getQueryType()) {
				case 3:
					dataDescription = DataTools.genDataDescription(dqi.getConnection());
					break;
				case 4:
					dataDescription = DataTools.genDataDescription(this.universe, 
							dataSourceName, dqi.getJdbcDriver(), 
							dqi.getUrl(), dqi.getUserId(), dqi.getPassword());
					break;
			}
			if(dataDescription != null) {
				demandQuery.setDataDescription(dataDescription);
			}
		}
		
		// Joins are computed from the full merged mapping names together with the data set's join
		// path names.
		String[] joinPathNames = this.dataSetCenter.getJoinPathNames();
		demandQuery.setJoinList(DataTools.getJoins(this.universe, 
				dataSourceName, queryName, mappingNames, joinPathNames));
		
		Tools.logTrace(6, "End of EngineRawQueryBuilder.genDemandQuery().");
		
		return demandQuery;
	}
	
	/**
	 * Builds a query whose data description consists only of the formula instances that
	 * findFormulas resolves for the given names.
	 */
	private JDynamicQuery createConstantFormulaQuery(String[] mappingNames) throws DSException {
        
        Tools.logTrace(6, "EngineRawQueryBuilder.genDynamicQueryOfConstantFormula()...");
		
        JDynamicQuery dynamicQuery = this.queryFactory.createDynammicQuery();
		
        // The report formula table built here is the fallback lookup for names not found among the
        // universe's formulas.
        Hashtable fmlList = this.collectFormulas();
		dynamicQuery.setDataDescription(DataDescription.create(this.findFormulas(mappingNames, fmlList)));
		dynamicQuery.setOption(this.createRawDataQueryOption());
		
		Tools.logTrace(6, "end of EngineRawQueryBuilder.genDynamicQueryOfConstantFormula()");
		
		return dynamicQuery;
    }

	/**
	 * Entry point. If dbFields or jPass1Fml hold any names, jPostFml is merged in and the data set
	 * type chooses the query. Otherwise jPostFml and constFml alone produce a constant-formula
	 * query, or null when both are empty. A null result skips all further setup.
	 */
	@Override
	public JRawDataQuery buildQuery() throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "EngineRawQueryBuilder.buildQuery()..., dataSetName: " + 
					this.dataSetCenter.getDataSetName());
		}
		
		JRawDataQuery originalQuery = null;
		String dataSetName = this.dataSetCenter.getDataSetName();
		String dataSourceName = this.dataSetCenter.getDataSourceName();
		String queryName = this.dataSetCenter.getQueryName();
		
		String[] dbFields = this.dataSetCenter.getMappingNames(0);
		String[] jPass1Fml = this.dataSetCenter.getMappingNames(2);
		String[] jPostFml = this.dataSetCenter.getMappingNames(3);
		String[] mappingNames = null;
		// Example: dbFields {"ID","NAME"} and jPass1Fml {"NAME","TAX"} give tp
		// {"ID","NAME","TAX"}. With jPostFml {"TOTAL"}, mappingNames becomes
		// {"ID","NAME","TAX","TOTAL"}.
		String[] tp = this.mergeDistinct(new String[][]{dbFields, jPass1Fml});
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "dbFields + pass1Fml: " + Tools.toString(tp));
		}
		if(tp != null && tp.length > 0) {
			mappingNames = this.mergeDistinct(new String[][]{tp, jPostFml});
			
			IDynamicQueryInfo dqi = this.dataSetCenter.getDynamicQueryInfo();
			switch(this.dataSetCenter.getDataSetType()) {
				case 1:
					try {
						// A known dynamic type normally yields a dynamic query, with two fallbacks
						// to a data source query. Types 3 and 4 fall back when the universe
						// queriable does not support user connections, and type 5 falls back when
						// no connection info is returned.
						if(dqi != null && isValid(dqi)) {
							JetUQueriable queriable = this.universe.getQueriableByResourceName(dataSourceName, queryName);
							if((dqi.getQueryType() == 3 ||
									dqi.getQueryType() == 4) && 
									!UniverseUtil.supportUserConnection(queriable)) {
								Tools.logTrace(6, "don't support connection and url, ignore " + 
										"connection or url and create data source query.");
								Tools.logTrace(6, "dynamic query type: " + dqi.getQueryType());
								originalQuery = this.createDataSourceQuery();
							}else {
								Properties conInfo = this.getConnectionInfo(dqi);
								if(dqi.getQueryType() == 5 && conInfo == null ) {
									Tools.logTrace(6, "can't get connection info and create data source query.");
									originalQuery = this.createDataSourceQuery();
								}else {
									Tools.logTrace(6, "dynamic query info, create dynamic query.");
									originalQuery = this.createDynamicQuery(dqi);
								}
							}
						}else {
							Tools.logTrace(6, "no dynamic query info, create datasource query.");
							originalQuery = this.createDataSourceQuery();
						}
					} catch (DSException e) {
						throw new JRScheduleException(220011, 
								new String[]{dataSetName}, e);
					} catch (SQLException e) {
						throw new JRScheduleException(220011, 
								new String[]{dataSetName}, e);
					}
					break;
				// Only logs here; originalQuery stays null, so the setup below is skipped and null
				// is returned.
				case 3:
					Tools.logTrace(6, "hds data set, create hds raw query.");
					break;
				case 4:
					Tools.logTrace(6, "on demand data set, create on demand query.");
					try {
						originalQuery = this.createDemandQuery(mappingNames, dqi);
					} catch (DSException e) {
						throw new JRScheduleException(220011, 
								new String[]{dataSetName}, e);
					} catch (BLException e) {
						throw new JRScheduleException(220011, 
								new String[]{dataSetName}, e);
					}
					break;
			}
		}else {
			// Reached when neither dbFields nor jPass1Fml has names. Only post and constant
			// formula names remain, so no data source is read.
			String[] constFml = this.dataSetCenter.getMappingNames(4);
			mappingNames = this.mergeDistinct(new String[][]{jPostFml, constFml});
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "constFml + globalFml: " + Tools.toString(mappingNames));
			}
			if(mappingNames != null && mappingNames.length > 0) {
				try {
					originalQuery = this.createConstantFormulaQuery(mappingNames);
				} catch (DSException e) {
					throw new JRScheduleException(220011, 
							new String[]{dataSetName}, e);
				}
			}
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "mappingNames: " + Tools.toString(mappingNames));
		}
		
		// Everything below configures whichever query was built. Any DSException or
		// ConditionException here is wrapped without a code.
		if(originalQuery != null) {
			try {
				originalQuery.setMappingNames(mappingNames);
				// Fly formulas are copied after CF formulas, so the fly entry wins on a shared
				// key. Null or empty tables are skipped, and report formulas are set only when
				// something remains.
				Hashtable rptFmls = new Hashtable();
				Hashtable[] fmls = new Hashtable[]{this.dataSetCenter.getCFFormulas(), this.dataSetCenter.getFlyFormulas()};
				for(int i=0; i<fmls.length; i++) {
					if(fmls[i] != null && !fmls[i].isEmpty()) {
						rptFmls.putAll(fmls[i]);
					}
				}
				if(!rptFmls.isEmpty()) {
					originalQuery.setReportFormulas(rptFmls);
				}
				
				// The data set's own Java formula is added first, then the CF and fly Java
				// formulas in that order. Null arrays are skipped, but every element is cast to
				// ExecutableJavaFormula.
				JavaFormulaContainer javaFmlCon = new JavaFormulaContainer();
				javaFmlCon.addJavaFormula((ExecutableJavaFormula)this.dataSetCenter.getJavaFormula());
				JavaFormula[][] rptJavaFmls = new JavaFormula[][]{this.dataSetCenter.getCFJavaFormulas(), this.dataSetCenter.getFlyJavaFormulas()};
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "report level jave formulas: " + Tools.toString(rptJavaFmls));
				}
				for(int i=0; i<rptJavaFmls.length; i++) {
					if(rptJavaFmls[i] != null) {
						for(int j=0; j<rptJavaFmls[i].length; j++) {
							javaFmlCon.addJavaFormula((ExecutableJavaFormula)rptJavaFmls[i][j]);
						}
					}
				}
				// initFormula runs on the whole container after all formulas are added, so the
				// language, security context, user and time apply to the container.
				this.initFormula(javaFmlCon);
				originalQuery.setJavaFormula(javaFmlCon);
				
				originalQuery.setSpecialFields(this.createSpecialFields());
				
				ParameterValueList parameterValueList = createParameterValues();
				if(parameterValueList != null) {
					originalQuery.setParameterValues(parameterValueList);
				}
				this.dataSetCenter.getSecContainer();
				IBooleanExpression securityExpression = null;
				// A record-security expression is built only when the category is not 0 and the
				// container does not report no record. The no-record case is handled instead by
				// the option's no-record flag.
				JRecordSecurityContainer secContainer = this.dataSetCenter.getSecContainer();
				if(secContainer.getCategory() != 0 && !secContainer.isNoRecordForSecurity()){
					securityExpression = secContainer.getIExpressionForRecord(this.universe, this.dataSetCenter.getDataSourceName(),this.dataSetCenter.getQueryName());
				}
				JetRptDataSet rptSet = this.dataSetCenter.getDataSet();
				//pre-condition
				IBooleanExpression preCondition = (IBooleanExpression)rptSet.getPreIExpression(true);
				//record-condition
				IBooleanExpression recordCondition = (IBooleanExpression)rptSet.getIExpression(true);
				Tools.logTrace(6, "data set filter: " + recordCondition);
				// The security expression is ANDed with the record condition first, then with the
				// pre-condition. A filter is set only when the combined expression is non-null.
				IBooleanExpression filterExp = (IBooleanExpression)ReportTools.getAndExpression(
						(IBooleanExpression)ReportTools.getAndExpression(securityExpression, recordCondition), preCondition);
				if(filterExp != null){
					originalQuery.setFilters(filterExp);
				}
				
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "ids of raw query, raw data id: " + 
							originalQuery.getRawDataId() + " query id: " + 
							originalQuery.getQueryId());
				}
			} catch (DSException e) {
				throw new JRScheduleException(e);
			} catch (ConditionException e) {
				throw new JRScheduleException(e);
			}
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of EngineRawQueryBuilder.buildQuery()..., return: " + originalQuery);
		}
		return originalQuery;
	}
	
	/**
	 * Takes the language from the engine locale, falling back to the JVM default when that is
	 * null. It also sets the engine security context through a new DbSecurityContext, the report
	 * set instance name, the user name, and the current date and time as modified date and time.
	 */
	private void initFormula(JavaFormula fml) {
		Locale locale = this.engineEnv.getLocale();
		if (locale == null) {
			locale = Locale.getDefault();
		}
		fml.setLanguage(locale.getLanguage());
		DbSecurityContext dsc = new DbSecurityContext();
		dsc.set(this.engineEnv.getSecurityContext());
		fml.setSecurityContext(dsc);
		fml.setRptSetInstName(this.dataSetCenter.getRptSetInstName());
		DbChar usr = new DbChar(this.engineEnv.getUserName());
		fml.setUserName(usr);
		Date dt = new Date();
		if (dt != null) {
			DbDate ddate = new DbDate(new java.sql.Date(dt.getTime()));
			DbTime dt1 = new DbTime(new java.sql.Time(dt.getTime()));
			fml.setModifiedDate(ddate);
			fml.setModifiedTime(dt1);
		 }
	}
	
	/**
	 * Uses the same order as buildQuery, so fly formulas overwrite CF formulas with the same key.
	 * Here the tables are not checked, and Hashtable.putAll throws NullPointerException on null,
	 * so both must be non-null.
	 */
	private Hashtable collectFormulas() {
		Hashtable fmlList = new Hashtable();
		Hashtable cfFormulas = this.dataSetCenter.getCFFormulas();
		Hashtable fly = this.dataSetCenter.getFlyFormulas();
		fmlList.putAll(cfFormulas);
		fmlList.putAll(fly);
		return fmlList;
	}

	/**
	 * For each name, the data source's universe formulas are searched first by case-insensitive
	 * match against their upper-case resource name. Only if none matches is the report formula
	 * table looked up by the upper-cased name. Names found in neither place are dropped, and null
	 * is returned when nothing matches. Example: for "tax", a universe formula TAX wins over a
	 * report entry under "TAX".
	 */
	private JetRptFormula[] findFormulas(String[] mappingNames,Hashtable fmlList) {
		if(mappingNames == null || mappingNames.length == 0) {
			return null;
		}
		JetRptFormula[] formulas=null;
		
		String dataSourceName = this.dataSetCenter.getDataSourceName();
		Vector vector = this.universe.getFormulasInDatabase(dataSourceName);
		ArrayList formulaList = new ArrayList();
		for(int i=0; i<mappingNames.length; i++) {
			JetRptFormula formula = null;
			for(int j=0; j<vector.size(); j++) {
				JetUFormula item = (JetUFormula)vector.elementAt(j);
				if(mappingNames[i].equalsIgnoreCase(item.getResourceNameInUpperCase())) {
					// Each match creates a new report formula instance, so repeated builds do not
					// share formula objects taken from this lookup.
					formula = item.createNewJetRptFmlInstance();
					break;
				}
			}
			if(formula == null) {
				JetUFormula item = (JetUFormula)fmlList.get(mappingNames[i].toUpperCase());
				if(item != null) {
					formula = item.createNewJetRptFmlInstance();
				}
			}
			if(formula != null) {
				formulaList.add(formula);
			}
		}
		
		formulas = formulaList.isEmpty() ? null : (JetRptFormula[])formulaList.toArray(new JetRptFormula[0]);
		
		return formulas;
	}
}
