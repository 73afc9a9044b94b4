package jet.dataengine.api.query;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;

/**
 * Stand-in for the report engine's special field values of a run (not the engine): user name,
 * modified and print date and time.
 */
public class SpecialFields
{
	private DbChar userName;
	private DbDate modifiedDate;
	private DbTime modifiedTime;
	private DbDate printDate;
	private DbTime printTime;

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

	public void setPrintDate(DbDate printDate)
	{
		this.printDate = printDate;
	}

	public void setPrintTime(DbTime printTime)
	{
		this.printTime = printTime;
	}
}
