package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Vector;

/**
 * A part of a report's data handed to a viewer: the names of its columns and its rows (each a
 * String[]).
 */
public class DataFragment implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String[] columnNames;
	private Vector rows;

	/**
	 * The array and vector are kept as given, not copied, so later changes by the caller show in
	 * the fragment.
	 */
	public DataFragment(String[] columnNames, Vector rows)
	{
		this.columnNames = columnNames;
		this.rows = rows;
	}

	public String[] getColumnNames()
	{
		return columnNames;
	}

	public Vector getRows()
	{
		return rows;
	}
}
