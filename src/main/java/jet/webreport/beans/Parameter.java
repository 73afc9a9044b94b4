/*
 * A mutable bean filled after construction: the constructor sets only the name, and each other
 * field is assigned by its own setter, with no checks between fields. The display name starts as
 * the name until setDispName replaces it, and the three cascading links are written together by
 * setCascadingInfo and read back one by one.
 */
package jet.webreport.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A report parameter as the web client shows it: its type and format, the values it offers,
 * the values it holds, and its place in a cascading chain (the parameters before and after it).
 * The mask holds the flags 1 required, 2 select-only, 4 referred to, 8 multi-valued.
 */
public class Parameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String dataType;
	private int sqlType;
	private String formatPattern;
	private String userFormat;
	private String prompt;
	private String dispName;
	private boolean allowTypeIn;
	private boolean allSelected;
	private boolean allowAll;
	/**
	 * The flags add up, so a required multi-valued parameter holds 1 | 8 = 9; zero, the default,
	 * sets none of them.
	 */
	private int mask;
	private List availableValues;
	/**
	 * Real and display values are set by separate calls and stored by reference, so nothing here
	 * keeps their lengths equal.
	 */
	private String[] realValues;
	private String[] dispValues;
	private String chainID;
	private String previousLevel;
	private String nextLevel;
	private boolean first;
	private boolean bindColumn;

	public Parameter(String name)
	{
		this.name = name;
		// Without this, the display name would stay null until a setDispName call.
		this.dispName = name;
	}

	public String getName()
	{
		return name;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	public void setSqlType(int sqlType)
	{
		this.sqlType = sqlType;
	}

	public void setFormatPattern(String formatPattern)
	{
		this.formatPattern = formatPattern;
	}

	public void setUserFormat(String userFormat)
	{
		this.userFormat = userFormat;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public void setDispName(String dispName)
	{
		this.dispName = dispName;
	}

	public void setAllowTypeIn(boolean allowTypeIn)
	{
		this.allowTypeIn = allowTypeIn;
	}

	/**
	 * True when "All" is the selection.
	 */
	public boolean isAll()
	{
		// Only allSelected is read here; setAllowAll does not change this answer, and it is false
		// until setAllSelected(true).
		return allSelected;
	}

	public void setAllSelected(boolean allSelected)
	{
		this.allSelected = allSelected;
	}

	public void setAllowAll(boolean allowAll)
	{
		this.allowAll = allowAll;
	}

	public void setMask(int mask)
	{
		this.mask = mask;
	}

	public void setAvailableValues(List values)
	{
		availableValues = values;
	}

	public void setRealValues(String[] values)
	{
		realValues = values;
	}

	public void setDispValues(String[] values)
	{
		dispValues = values;
	}

	public void setCascadingInfo(String chainID, String previousLevel, String nextLevel)
	{
		// Each call replaces all three links, so a null argument clears that link.
		this.chainID = chainID;
		this.previousLevel = previousLevel;
		this.nextLevel = nextLevel;
	}

	public String getChainID()
	{
		return chainID;
	}

	public String getPreviousLevel()
	{
		return previousLevel;
	}

	public String getNextLevel()
	{
		return nextLevel;
	}

	public void setFirst(boolean first)
	{
		this.first = first;
	}

	public void setBindColumn(boolean bindColumn)
	{
		this.bindColumn = bindColumn;
	}
}
