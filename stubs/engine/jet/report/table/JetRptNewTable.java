package jet.report.table;

import java.util.Vector;

import jet.report.JetRptDataContainer;

/**
 * Stand-in for the report engine's table component (not the engine): its columns in order; the
 * group columns among them.
 */
public class JetRptNewTable extends JetRptDataContainer
{
	private Vector columns = new Vector();

	public JetRptNewTable(String instName)
	{
		super(instName);
	}

	public void addColumn(JetRptTableColumn column)
	{
		column.setParent(this);
		columns.addElement(column);
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public JetRptTableColumn getTableColumn(int index)
	{
		return (JetRptTableColumn)columns.elementAt(index);
	}

	public int getColumnIndex(JetRptTableColumn column)
	{
		return columns.indexOf(column);
	}

	public Vector getTableGroupColumns()
	{
		Vector v = new Vector();
		for (int i = 0; i < columns.size(); i++)
		{
			if (columns.elementAt(i) instanceof JetRptTableGroupColumn)
				v.addElement(columns.elementAt(i));
		}
		return v;
	}
}
