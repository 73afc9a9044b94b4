package jet.universe;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.controls.JetObject;

/**
 * Stand-in for the report engine's catalog resource (not the engine): a named entry of a catalog
 * data source (column, query, parameter, connection) with a description and a column type.
 */
public class JetUResourceEntity extends JetObject
{
	protected String desc = null;
	protected int sqlType = Types.VARCHAR;

	public JetUResourceEntity()
	{
	}

	public JetUResourceEntity(String name)
	{
		super(name);
	}

	public JetUResourceEntity(String name, int sqlType)
	{
		super(name);
		this.sqlType = sqlType;
	}

	public String getResourceName()
	{
		return instName;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public DbColDesc getColDesc()
	{
		return new DbColDesc(instName, sqlType, 0, 0, 0);
	}
}
