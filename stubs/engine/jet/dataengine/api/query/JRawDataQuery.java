package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.JavaFormulaContainer;
import jet.server.api.SecurityContext;

/**
 * Stand-in for the report engine's query for raw rows (not the engine): what to fetch, with which
 * fields, parameter values, formulas, filter and options. A data holder the data service runs.
 */
public class JRawDataQuery
{
	private static int lastId = 0;

	private String queryId;
	private String rawDataId;
	private String[] mappingNames = null;
	private JavaFormulaContainer javaFormulas = null;
	private ParameterValueList parameterValues = null;
	private SpecialFields specialFields = null;
	private RawDataQueryOption option = null;
	private IBooleanExpression filters = null;
	private Hashtable reportFormulas = null;
	private SecurityContext securityContext = null;

	public JRawDataQuery()
	{
		synchronized (JRawDataQuery.class)
		{
			lastId++;
			queryId = "Q" + lastId;
			rawDataId = "R" + lastId;
		}
	}

	public String getQueryId()
	{
		return queryId;
	}

	public String getRawDataId()
	{
		return rawDataId;
	}

	public String[] getMappingNames()
	{
		return mappingNames;
	}

	public void setMappingNames(String[] mappingNames) throws DSException
	{
		this.mappingNames = mappingNames;
	}

	public void setJavaFormula(JavaFormulaContainer javaFormulas) throws DSException
	{
		this.javaFormulas = javaFormulas;
	}

	public ParameterValueList getParameterValues()
	{
		return parameterValues;
	}

	public void setParameterValues(ParameterValueList parameterValues) throws DSException
	{
		this.parameterValues = parameterValues;
	}

	public void setSpecialFields(SpecialFields specialFields) throws DSException
	{
		this.specialFields = specialFields;
	}

	public RawDataQueryOption getOption()
	{
		return option;
	}

	public void setOption(RawDataQueryOption option) throws DSException
	{
		this.option = option;
	}

	public IBooleanExpression getFilters()
	{
		return filters;
	}

	public void setFilters(IBooleanExpression filters) throws DSException
	{
		this.filters = filters;
	}

	public void setReportFormulas(Hashtable reportFormulas) throws DSException
	{
		this.reportFormulas = reportFormulas;
	}

	public void setSecurityContext(SecurityContext securityContext)
	{
		this.securityContext = securityContext;
	}
}
