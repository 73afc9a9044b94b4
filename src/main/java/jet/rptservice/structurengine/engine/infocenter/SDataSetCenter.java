package jet.rptservice.structurengine.engine.infocenter;

import java.util.Hashtable;

import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.pub.JRecordSecurityContainer;

/**
 * What a running report knows of one of its data sets: the catalog data source and query it
 * reads, the fields it maps (database fields, pass-1, post and constant formulas), its formulas,
 * the dynamic query the environment gives for its data source and the record security it runs
 * under. The stand-in reports read catalog queries (data set type 1) and use database fields only.
 */
public class SDataSetCenter
{
	/**
	 * This is the only mapping kind getMappingNames answers; any other kind gives null.
	 */
	public static final int MAPPING_DB_FIELD = 0;

	private JetRptDataSet dataSet;
	private String[] dbFields;
	private JavaFormula javaFormula;
	private EngineEnv engineEnv;
	private String rptSetInstName;
	private JRecordSecurityContainer secContainer;

	public SDataSetCenter(JetRptDataSet dataSet, String[] dbFields, JavaFormula javaFormula, EngineEnv engineEnv,
		String rptSetInstName, JRecordSecurityContainer secContainer)
	{
		this.dataSet = dataSet;
		this.dbFields = dbFields;
		this.javaFormula = javaFormula;
		this.engineEnv = engineEnv;
		this.rptSetInstName = rptSetInstName;
		this.secContainer = secContainer;
	}

	public JetRptDataSet getDataSet()
	{
		return dataSet;
	}

	public String getDataSetName()
	{
		return dataSet.getInstName();
	}

	/** 1: rows of a catalog query. */
	public int getDataSetType()
	{
		// Always 1: every data set here is read as rows of a catalog query.
		return 1;
	}

	public String getDataSourceName()
	{
		return dataSet.getDataSourceName();
	}

	public String getQueryName()
	{
		return dataSet.getQueryName();
	}

	public String getRptSetInstName()
	{
		return rptSetInstName;
	}

	/** The mapped names of that kind (see the MAPPING constants), or null when there are none. */
	public String[] getMappingNames(int kind)
	{
		// An empty field array is reported as null, so callers test only for null. The array is
		// returned as is, not copied.
		return kind == MAPPING_DB_FIELD && dbFields != null && dbFields.length > 0 ? dbFields : null;
	}

	/** The report's computed-field formulas by upper-case name; the stand-in reports have none. */
	public Hashtable getCFFormulas()
	{
		// A new empty table is made on each call, so adding to it changes nothing here.
		return new Hashtable();
	}

	/** The report's on-the-fly formulas by upper-case name; the stand-in reports have none. */
	public Hashtable getFlyFormulas()
	{
		return new Hashtable();
	}

	/**
	 * These getters return null rather than empty arrays, so callers must check for null.
	 */
	public JavaFormula[] getCFJavaFormulas()
	{
		return null;
	}

	public JavaFormula[] getFlyJavaFormulas()
	{
		return null;
	}

	public JetRptFormula[] getConstantPass1Formulas()
	{
		return null;
	}

	/** The catalog's formulas of the data source. */
	public JavaFormula getJavaFormula()
	{
		return javaFormula;
	}

	public String[] getJoinPathNames()
	{
		return null;
	}

	/** The dynamic query the environment gives for the data source, or null. */
	public IDynamicQueryInfo getDynamicQueryInfo()
	{
		// The provider is asked on each call with the data set's data source name. No provider
		// means no dynamic query; engineEnv itself must not be null.
		IDynamicQueryInfoProvider provider = engineEnv.getDynamicQueryInfoProvider();
		return provider == null ? null : provider.getDynamicQueryInfo(getDataSourceName());
	}

	public JRecordSecurityContainer getSecContainer()
	{
		return secContainer;
	}
}
