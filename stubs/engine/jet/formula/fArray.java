package jet.formula;

import jet.connect.DbValue;

/**
 * Stand-in for the report engine's array value (not the engine): the values of a multi-valued
 * parameter.
 */
public class fArray extends DbValue
{
	public DbValue[] value;

	public fArray(DbValue[] value)
	{
		this.value = value;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; value != null && i < value.length; i++)
		{
			if (i > 0)
				sb.append(",");
			sb.append(value[i]);
		}
		return sb.toString();
	}
}
