package chart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the report engine's chart definition (not the engine): the category and series
 * fields, the chart types on the first and second value axis with their arguments, and display
 * settings. A data holder.
 */
public class ChartDefinition
{
	private String category;
	private String series = null;
	private String valueField;
	private String dataSplitSize = null;
	private boolean detail = false;
	private boolean bvData = false;
	private Vector y1Types = new Vector();
	private Vector y2Types = new Vector();
	private Map y1Datasets = new HashMap();
	private Map y2Datasets = new HashMap();

	public ChartDefinition(String category, String valueField)
	{
		this.category = category;
		this.valueField = valueField;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getSeries()
	{
		return series;
	}

	public void setSeries(String series)
	{
		this.series = series;
	}

	public String getDataSplitSize()
	{
		return dataSplitSize;
	}

	public void setDataSplitSize(String dataSplitSize)
	{
		this.dataSplitSize = dataSplitSize;
	}

	public boolean isDetail()
	{
		return detail;
	}

	public void setDetail(boolean detail)
	{
		this.detail = detail;
	}

	public void setBVData(boolean bvData)
	{
		this.bvData = bvData;
	}

	/** The types on the first value axis and their arguments (value fields), by type. */
	public Map getY1Datasets()
	{
		return y1Datasets;
	}

	/** Adds a type at the position (-1: at the end) with its arguments. */
	public void addType(String type, List args, boolean y2, int position)
	{
		Vector types = y2 ? y2Types : y1Types;
		if (types.contains(type))
			return;
		if (position < 0 || position > types.size())
			types.addElement(type);
		else
			types.insertElementAt(type, position);
		(y2 ? y2Datasets : y1Datasets).put(type, args == null ? new Vector() : new Vector(args));
	}

	public void addType(String type, boolean y2, int position)
	{
		Vector args = new Vector();
		args.addElement(valueField);
		addType(type, args, y2, position);
	}

	public void changeType(String oldType, String newType, boolean y2)
	{
		Vector types = y2 ? y2Types : y1Types;
		int i = types.indexOf(oldType);
		if (i < 0)
			return;
		types.setElementAt(newType, i);
		Map m = y2 ? y2Datasets : y1Datasets;
		m.put(newType, m.remove(oldType));
	}

	public void removeType(String type, boolean y2)
	{
		(y2 ? y2Types : y1Types).removeElement(type);
		(y2 ? y2Datasets : y1Datasets).remove(type);
	}
}
