package jet.controls;

import jet.util.Propertiable;

/**
 * Stand-in for the report engine's object property (not the engine): a value with an edit flag.
 */
public class JetProperty implements Propertiable
{
	protected Object value = null;
	protected int editFlag = 0;

	public JetProperty()
	{
	}

	public JetProperty(Object value)
	{
		this.value = value;
	}

	public Object getObject()
	{
		return value;
	}

	public void setObject(Object value)
	{
		this.value = value;
	}

	public int getEditFlag()
	{
		return editFlag;
	}

	public void setEditFlag(int editFlag)
	{
		this.editFlag = editFlag;
	}

	public String toString()
	{
		return value == null ? "" : value.toString();
	}
}
