package jet.formula;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;

/**
 * Stand-in for the report engine's compiled formulas of a data source (not the engine): the
 * catalog formulas and the special field values of one run.
 */
public class JavaFormula implements ExecutableJavaFormula
{
	private String dataSource;
	private Vector formulas;
	private String language = null;
	private DbChar userName = null;
	private DbDate modifiedDate = null;
	private DbTime modifiedTime = null;
	private DbSecurityContext securityContext = null;
	private String rptSetInstName = null;

	public JavaFormula(String dataSource, Vector formulas)
	{
		this.dataSource = dataSource;
		this.formulas = formulas;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setUserName(DbChar userName)
	{
		this.userName = userName;
	}

	public void setModifiedDate(DbDate modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	public void setModifiedTime(DbTime modifiedTime)
	{
		this.modifiedTime = modifiedTime;
	}

	public void setSecurityContext(DbSecurityContext securityContext)
	{
		this.securityContext = securityContext;
	}

	/** The report set the formulas run for. */
	public void setRptSetInstName(String rptSetInstName)
	{
		this.rptSetInstName = rptSetInstName;
	}
}
