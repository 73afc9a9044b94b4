package jet.web.dhtml;

/**
 * The state of a sheet's search dialog as Search hands it to the page: the text or the column,
 * range and value searched for, and the options.
 */
public class SearchInfo
{
	public String content;
	public boolean isContent;
	public boolean isMatchCase;
	public boolean isUp;
	public boolean isWholeWord;
	public boolean isAll;
	public boolean isRangeAll;
	public boolean isHighLightAll;
	public boolean isNumericalColumn;
	/** {column id, display name} each */
	public String[][] columnList;
	/**
	 * Index into columnList. rangeIndex and valueIndex index Ranges and valueList the same way.
	 */
	public int columnIndex;
	public String[] Ranges;
	public int rangeIndex;
	public String[] valueList;
	public int valueIndex;
}
