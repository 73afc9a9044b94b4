/*
 * Builds a fresh raw data query on each call from the universe, data source, query name, mapping
 * names, user, modification time, parameter values and thread flag stored at construction.
 * createRawDataQuery asks the given factory for a data source query bound to the catalog key. It
 * then fills in fixed run options, the Java formula loaded from the universe, batch mode,
 * parameter values and special fields. Checked failures from any of these steps are rethrown as
 * JRScheduleException.
 */
package jet.server.schedule.bursting;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;

/**
 * Create the RawDataQuery instance. 1) create datasource query, 2) set the
 * attributes to datasource query, hold by instance
 *
 */
public class RawDataQueryCreatorImpl implements RawDataQueryCreator {
	/**
	 * The universe and dataSourceName are both used to load the formula and to look up parameter
	 * descriptions, so they must refer to the same data source.
	 */
	private JetUUniverse universe;

	private String dataSourceName;

	private String queryName;
	
	private String[] mappingNames;

	private String userName;

	private Date modifiedAt;

	/**
	 * Keys are matched against parameter names ignoring case. When this is null or empty, each
	 * parameter keeps whatever value UniverseTools.getParamDesc gave it.
	 */
	private Properties parameterValues;

	private boolean singleThread;

	public RawDataQueryCreatorImpl(JetUUniverse universe, String dataSourceName, String queryName,
			String[] mappingNames, String userName, Date modifiedAt, Properties parameterValues,
			boolean singleThread) {
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.mappingNames = mappingNames;
		this.userName = userName;
		this.modifiedAt = modifiedAt;
		this.parameterValues = parameterValues;
		this.singleThread = singleThread;
	}

	/**
	 * Each call builds a new query object, so print date and time reflect the moment of that call,
	 * not construction time.
	 */
	@Override
	public JRawDataQuery createRawDataQuery(JQueryFactory factory,
			CatalogKey key, ISortExpression sorter) throws JRScheduleException {
		JavaFormula formula = null;
		try {
			JDataSourceQuery query = factory.createDataSourceQuery(key);
			query.setDataSourceName(dataSourceName);
			query.setQueryName(queryName);
			query.setOption(createOption());
			query.setMappingNames(mappingNames);
			formula = this.loadFormula();
			query.setJavaFormula(formula);
			query.setBatchRun(true);
			// InvalidParameterException is not a DSException, so it needs its own catch to reach
			// the caller as a JRScheduleException.
			try {
				query.setParameterValues(buildParameterValues());
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(e);
			}
			query.setSpecialFields(createSpecialFields());
			// With a null sorter, setSorter is never called and the query keeps its default
			// sorter.
			if (sorter != null) {
				query.setSorter(sorter);
			}
			return query;
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	/**
	 * Values of -1 lift the limits on records, pages and records per page. Fast pass and lazy run
	 * are turned off, and records are fetched (no-record is false), so the full result is
	 * produced.
	 */
	private RawDataQueryOption createOption() throws DSException {
		RawDataQueryOption option = new RawDataQueryOption();
		// no engine info
		option.setEngineInfo(null);

		// no error listeners, err listeners only for
		// report executor
		option.setErrorlisteners(null);

		option.setFastPass(false);

		option.setLazyRun(false);

		// -1: no limit
		option.setMaxRecords(-1);

		option.setMaxPageNumber(-1);

		option.setRecordsPerPage(-1);
		
		option.setSingleThread(this.singleThread);
		
		option.setNoRecord(false);

		return option;
	}

	/**
	 * All eight checked failures map to the same error code, with the data source name as its only
	 * argument. Only the wrapped cause tells them apart.
	 */
	private JavaFormula loadFormula() throws JRScheduleException {
		JavaFormula result = null;
		try {
			result = universe.loadJavaFormula(this.dataSourceName);
			return result;
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		}

	}

	/**
	 * Returns null rather than an empty list when the query has no parameters. The list order
	 * follows each parameter's first appearance in the query.
	 */
	private ParameterValueList buildParameterValues() throws DSException,
			InvalidParameterException {
		Vector paramList = collectParameterDescs();
		if (paramList == null) {
			return null;
		}
		ParameterValueList result = new ParameterValueList();
		// add parameter descript into the list.
		for (int i = 0; i < paramList.size(); i++) {
			ParamDesc desc = (ParamDesc) paramList.elementAt(i);
			this.applyValue(desc, this.parameterValues);
			result.addParameterValue(desc);
		}

		return result;
	}

	private Vector collectParameterDescs() throws DSException {
		Vector vParams = new Vector();
		String[] paramChain = null;
		IParseParametersForQuery utils = ParseParametersForQueryFactory.CreateParseParametersForQuery(
				universe, dataSourceName, queryName);
		// The query kind decides how names are extracted. A query that is none of SQL, procedure
		// or UDS leaves paramChain null, so no parameters are sent.
		if (utils.isSQLQuery()) {
			paramChain = utils.getParameterNamesInSqlQueryByWherePortionString(null, null);
		} else {
			if (utils.isProcedureQuery()) {
				paramChain = utils.getParameterNamesInProcedureQuery();
			} else if (utils.isUDSQuery()){
				paramChain = utils.getParameterNamesInUDSQuery();
			}
		}
		if (paramChain == null || paramChain.length == 0) {
			return null;
		}

		// Names are uppercased before the duplicate check. For example, "id", "ID" and "Id" yield
		// a single description, looked up as "ID".
		Vector tmp = new Vector();// to skip duplicate parameter names
		for (int i = 0; i < paramChain.length; i++) {
			String name = paramChain[i].toUpperCase();
			if (tmp.contains(name)) {
				continue;
			}
			tmp.addElement(name);
			vParams.addElement(UniverseTools.getParamDesc(name,universe, dataSourceName));// get
																						// param
																						// from
																						// runtime
		}
		return vParams;
	}
	
	//to set values with given properties.
	private void applyValue(ParamDesc desc, Properties properties) throws InvalidParameterException{
	  // Stops at the first key equal to the name ignoring case. If two keys differ only in case,
	  // the enumeration order of Properties decides which one is used. The string value is parsed
	  // with the default locale.
	  if (properties == null || properties.isEmpty()){
	  	return;
	  }
	  String paramName = desc.getName();
      Enumeration enm = properties.keys();
      while(enm.hasMoreElements()){
        String key = (String)enm.nextElement();
        if(key.equalsIgnoreCase(paramName)){
          String value = (String)properties.get(key);
          desc.setValue(value, Locale.getDefault());
          break;
        }
      } 
	}

	/**
	 * Modified date and time both come from the stored modifiedAt. Print date and time come from a
	 * single Date taken once, so the two always agree.
	 */
	private SpecialFields createSpecialFields() {
		SpecialFields result = new SpecialFields();
		result.setUserName(new DbChar(this.userName));
		Date currentTime = new Date();
		result
				.setModifiedDate(new DbDate(new java.sql.Date(this.modifiedAt
						.getTime())));
		result
				.setModifiedTime(new DbTime(new java.sql.Time(this.modifiedAt
						.getTime())));
		result.setPrintDate(new DbDate(new java.sql.Date(currentTime.getTime())));
		result.setPrintTime(new DbTime(new Time(currentTime.getTime())));
		return result;

	}

}
