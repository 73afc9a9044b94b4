package jet.api;

import guitools.toolkit.Unit;

import java.util.Vector;

/**
 * One grouping level of a table: the group field, the sort type, header and footer rows, nested
 * children, extra sorts, and group filters. The constructor sets exactly one of advOption and
 * specOption and leaves the other null.
 */
public class TableGroupInfo
{
	/**
	 * ASCENDING, DESCENDING and NOTSORTED are the sort types that receive an advOption. Any other
	 * value, including SPECIFIEDORDER, receives a specOption.
	 */
	public static final int	ASCENDING				= 0;
	public static final int	DESCENDING				= 1;
	public static final int	NOTSORTED				= 3;
	// special group-type definition...
	public static final int	SPECIFIEDORDER			= 2;

	/**
	 * Has the same numeric value as DESCENDING.
	 */
	public static final int	ADVANCEDSORT			= 1;

	private boolean			parallel;
	private Vector			headerInfos;
	private Vector			footerInfos;
	private Vector			children;
	/**
	 * Set once in the constructor and never replaced. The name and BL name setters edit this
	 * object in place.
	 */
	private DisplayFieldInfo	groupFieldInfo;
	private int				sortType;
	private Vector			sortInfos;
	private Vector			groupFilterInfos;
	private int				specialFunctionType;

	private TableAdvanceOption		advOption;
	private TableSpecifieldOption	specOption;

	private boolean			indentGroup;
	/**
	 * Defaults to 0.0 and indentGroup defaults to false; neither is set by the constructors.
	 */
	private double				indentInterval;

	/**
	 * Both flags default to false and are only changed through their setters.
	 */
	private boolean			createGroupColumn	= false;
	private boolean			combineGroupHeader	= false;
	/**
	 * @return Returns the advOption.
	 */
	public TableAdvanceOption getAdvOption()
	{
		return advOption;
	}
	/**
	 * @param advOption The advOption to set.
	 */
	public void setAdvOption(TableAdvanceOption advOption)
	{
		this.advOption = advOption;
	}
	/**
	 * @param groupFieldDB
	 * @param sortType
	 */
	public TableGroupInfo(String groupFieldDB, int sortType)
	{
		// The field name is null, and -1 is stored as the special function type.
		this(null, groupFieldDB, sortType, -1);
	}
	/**
	 * @param groupFieldName
	 * @param groupFieldDB
	 * @param sortType
	 * @param specialGroupType
	 */
	public TableGroupInfo(String groupFieldName, String groupFieldDB, int sortType, int specialGroupType)
	{
		// The default size of the group field comes from Unit.convertUnitToInch; its unit scale is
		// defined there. Both offsets start at 0.0.
		groupFieldInfo = new DisplayFieldInfo(groupFieldName, groupFieldDB, null, null, Unit.convertUnitToInch(6000),
				Unit.convertUnitToInch(1200), 0.0, 0.0);
		this.sortType = sortType;
		this.specialFunctionType = specialGroupType;
		// All five lists start empty and non-null, so the add, clear and remove helpers work
		// straight after construction. Replacing a list with null through its setter makes those
		// helpers throw NullPointerException.
		headerInfos = new Vector();
		footerInfos = new Vector();
		children = new Vector();
		sortInfos = new Vector();
		groupFilterInfos = new Vector();

		// Values 0, 1 and 3 get a default advance option. Every other value, including 2 and
		// unknown values, falls to the default branch and gets a specified-order option.
		switch (sortType)
		{
		case TableGroupInfo.ASCENDING:
		case TableGroupInfo.DESCENDING:
		case TableGroupInfo.NOTSORTED:
			setAdvOption(new TableAdvanceOption());
			break;
		default:
			// The option starts with "Others" as its other-name and a null description list.
			setSpecOption(new TableSpecifieldOption("Others"));
			break;
		}
	}

	/**
	 * @return Returns the groupFieldInfo.
	 */
	public DisplayFieldInfo getGroupFieldInfo()
	{
		return groupFieldInfo;
	}

	public String getGroupFieldName()
	{
		return groupFieldInfo.getFieldName();
	}

	/**
	 * @param groupFieldName
	 *            The groupFieldName to set.
	 */
	public void setGroupFieldName(String groupFieldName)
	{
		groupFieldInfo.setFieldName(groupFieldName);
	}

	/**
	 * @return Returns the groupFieldDB.
	 */
	public String getBLName()
	{
		return groupFieldInfo.getBLName();
	}

	/**
	 * @param groupFieldDB
	 *            The groupFieldDB to set.
	 */
	public void setBLName(String groupFieldDB)
	{
		groupFieldInfo.setBLName(groupFieldDB);
	}

	/**
	 * @return Returns the groupFilterInfos.
	 */
	public Vector getGroupFilterInfos()
	{
		return groupFilterInfos;
	}

	/**
	 * @param groupFilterInfos
	 *            The groupFilterInfos to set.
	 */
	public void setGroupFilterInfos(Vector groupFilterInfos)
	{
		this.groupFilterInfos = groupFilterInfos;
	}

	/**
	 * Inserts the specified element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index at which the specified element is to be inserted.
	 * @param filterInfo
	 *            element to be inserted.
	 */
	public void addGroupFilterInfo(int index, FilterInfo filterInfo)
	{
		groupFilterInfos.add(index, filterInfo);
	}

	/**
	 * Appends the specified element to the end of this Vector.
	 * 
	 * @param filterInfo
	 *            element to be appended to this Vector.
	 * @return <tt>true</tt> (as per the general contract of the Collection.add
	 *         method).
	 */
	public boolean addGroupFilterInfo(FilterInfo filterInfo)
	{
		return groupFilterInfos.add(filterInfo);
	}

	/**
	 * Removes all of the elements from this Vector. The Vector will be empty
	 * after this call returns (unless it throws an exception).
	 */
	public void clearGroupFilterInfos()
	{
		groupFilterInfos.clear();
	}

	/**
	 * Returns the element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index of element to return.
	 * @return object at the specified position in this Vector.
	 */
	public FilterInfo getGroupFilterInfo(int index)
	{
		return (FilterInfo) groupFilterInfos.get(index);
	}

	/**
	 * Removes the element at the specified position in this Vector. Returns the
	 * element that was removed from the Vector.
	 * 
	 * @param index
	 *            the index of the element to removed.
	 */
	public FilterInfo removeGroupFilterInfo(int index)
	{
		return (FilterInfo) groupFilterInfos.remove(index);
	}

	/**
	 * Removes the first occurrence of the specified element in this Vector If
	 * the Vector does not contain the element, it is unchanged...
	 * 
	 * @param filterInfo
	 *            element to be removed from this Vector, if present.
	 * @return <tt>true</tt> if the Vector contained the specified element
	 */
	public boolean removeGroupFilterInfo(FilterInfo filterInfo)
	{
		return groupFilterInfos.remove(filterInfo);
	}

	/**
	 * @return Returns the sortInfos.
	 */
	public Vector getSortInfos()
	{
		return sortInfos;
	}

	/**
	 * @param sortInfos
	 *            The sortInfos to set.
	 */
	public void setSortInfos(Vector sortInfos)
	{
		this.sortInfos = sortInfos;
	}

	/**
	 * Inserts the specified element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index at which the specified element is to be inserted.
	 * @param sortInfo
	 *            element to be inserted.
	 */
	public void addSortInfo(int index, SortInfo sortInfo)
	{
		sortInfos.add(index, sortInfo);
	}

	/**
	 * Appends the specified element to the end of this Vector.
	 * 
	 * @param sortInfo
	 *            element to be appended to this Vector.
	 * @return <tt>true</tt> (as per the general contract of the Collection.add
	 *         method).
	 */
	public boolean addSortInfo(SortInfo sortInfo)
	{
		return sortInfos.add(sortInfo);
	}

	/**
	 * Removes all of the elements from this Vector. The Vector will be empty
	 * after this call returns (unless it throws an exception).
	 */
	public void clearSortInfos()
	{
		sortInfos.clear();
	}

	/**
	 * Returns the element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index of element to return.
	 * @return object at the specified position in this Vector.
	 */
	public SortInfo getSortInfo(int index)
	{
		return (SortInfo) sortInfos.get(index);
	}

	/**
	 * Removes the element at the specified position in this Vector. Returns the
	 * element that was removed from the Vector.
	 * 
	 * @param index
	 *            the index of the element to removed.
	 */
	public SortInfo removeSortInfo(int index)
	{
		return (SortInfo) sortInfos.remove(index);
	}

	/**
	 * Removes the first occurrence of the specified element in this Vector If
	 * the Vector does not contain the element, it is unchanged...
	 * 
	 * @param sortInfo
	 *            element to be removed from this Vector, if present.
	 * @return <tt>true</tt> if the Vector contained the specified element
	 */
	public boolean removeSortInfo(SortInfo sortInfo)
	{
		return sortInfos.remove(sortInfo);
	}

	/**
	 * @return Returns the sortType.
	 */
	public int getSortType()
	{
		return sortType;
	}

	/**
	 * @param sortType
	 *            The sortType to set.
	 */
	public void setSortType(int sortType)
	{
		// Only the number changes. The existing advOption or specOption is kept, and the missing
		// one stays null until it is set explicitly.
		this.sortType = sortType;
	}

	/**
	 * @return Returns the specialFunctionType.
	 */
	public int getSpecialFunctionType()
	{
		return specialFunctionType;
	}

	/**
	 * @param specialFunctionType
	 *            The specialFunctionType to set.
	 */
	public void setSpecialFunctionType(int specialFunctionType)
	{
		// Not checked against sortType. The constructors store -1 or the caller's value as given.
		this.specialFunctionType = specialFunctionType;
	}

	/**
	 * @return Returns the specOption.
	 */
	public TableSpecifieldOption getSpecOption()
	{
		return specOption;
	}

	/**
	 * @param specOption
	 *            The specOption to set.
	 */
	public void setSpecOption(TableSpecifieldOption specOption)
	{
		this.specOption = specOption;
	}

	/**
	 * @return Returns the children.
	 */
	public Vector getChildren()
	{
		return children;
	}

	/**
	 * @param children
	 *            The children to set.
	 */
	public void setChildren(Vector children)
	{
		this.children = children;
	}

	/**
	 * Inserts the specified element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index at which the specified element is to be inserted.
	 * @param element
	 *            element to be inserted.
	 */
	public void addChild(int index, Object element)
	{
		// The children list is untyped, so any object can be added. getChild returns Object, and
		// callers must cast.
		children.add(index, element);
	}

	/**
	 * Appends the specified element to the end of this Vector.
	 * 
	 * @param element
	 *            element to be appended to this Vector.
	 * @return <tt>true</tt> (as per the general contract of the Collection.add
	 *         method).
	 */
	public boolean addChild(Object element)
	{
		return children.add(element);
	}

	/**
	 * Removes all of the elements from this Vector. The Vector will be empty
	 * after this call returns (unless it throws an exception).
	 */
	public void clearChildren()
	{
		children.clear();
	}

	/**
	 * Returns the element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index of element to return.
	 * @return object at the specified position in this Vector.
	 */
	public Object getChild(int index)
	{
		// Throws ArrayIndexOutOfBoundsException when the index is not below size().
		return children.get(index);
	}

	/**
	 * Removes the element at the specified position in this Vector. Returns the
	 * element that was removed from the Vector.
	 * 
	 * @param index
	 *            the index of the element to removed.
	 */
	public Object removeChild(int index)
	{
		return children.remove(index);
	}

	/**
	 * Removes the first occurrence of the specified element in this Vector If
	 * the Vector does not contain the element, it is unchanged...
	 * 
	 * @param element
	 *            element to be removed from this Vector, if present.
	 * @return <tt>true</tt> if the Vector contained the specified element
	 */
	public boolean removeChild(Object element)
	{
		return children.remove(element);
	}

	/**
	 * @return Returns the parallel.
	 */
	public boolean isParallel()
	{
		return parallel;
	}

	/**
	 * @param flag
	 *            The parallel to set.
	 */
	public void setParallel(boolean flag)
	{
		this.parallel = flag;
	}

	/**
	 * @return Returns the footerInfos.
	 */
	public Vector getFooterInfos()
	{
		return footerInfos;
	}

	/**
	 * @param footerInfos
	 *            The footerInfos to set.
	 */
	public void setFooterInfos(Vector footerInfos)
	{
		this.footerInfos = footerInfos;
	}

	/**
	 * Inserts the specified element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index at which the specified element is to be inserted.
	 * @param footerInfo
	 *            element to be inserted.
	 */
	public void addFooterInfo(int index, TableHeaderFooterInfo footerInfo)
	{
		footerInfos.add(index, footerInfo);
	}

	/**
	 * Appends the specified element to the end of this Vector.
	 * 
	 * @param footerInfo
	 *            element to be appended to this Vector.
	 * @return <tt>true</tt> (as per the general contract of the Collection.add
	 *         method).
	 */
	public boolean addFooterInfo(TableHeaderFooterInfo footerInfo)
	{
		return footerInfos.add(footerInfo);
	}

	/**
	 * Removes all of the elements from this Vector. The Vector will be empty
	 * after this call returns (unless it throws an exception).
	 */
	public void clearFooterInfos()
	{
		footerInfos.clear();
	}

	/**
	 * Returns the element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index of element to return.
	 * @return object at the specified position in this Vector.
	 */
	public TableHeaderFooterInfo getFooterInfo(int index)
	{
		// The cast fails if the footer list holds anything other than a TableHeaderFooterInfo.
		// setFooterInfos accepts any Vector.
		return (TableHeaderFooterInfo) footerInfos.get(index);
	}

	/**
	 * Removes the element at the specified position in this Vector. Returns the
	 * element that was removed from the Vector.
	 * 
	 * @param index
	 *            the index of the element to removed.
	 */
	public TableHeaderFooterInfo removeFooterInfo(int index)
	{
		return (TableHeaderFooterInfo) footerInfos.remove(index);
	}

	/**
	 * Removes the first occurrence of the specified element in this Vector If
	 * the Vector does not contain the element, it is unchanged...
	 * 
	 * @param footerInfo
	 *            element to be removed from this Vector, if present.
	 * @return <tt>true</tt> if the Vector contained the specified element
	 */
	public boolean removeFooterInfo(TableHeaderFooterInfo footerInfo)
	{
		// Matching uses equals, and only the first equal entry is removed.
		return footerInfos.remove(footerInfo);
	}

	/**
	 * @return Returns the headerInfos.
	 */
	public Vector getHeaderInfos()
	{
		return headerInfos;
	}

	/**
	 * @param headerInfos
	 *            The headerInfos to set.
	 */
	public void setHeaderInfos(Vector headerInfos)
	{
		this.headerInfos = headerInfos;
	}

	/**
	 * Inserts the specified element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index at which the specified element is to be inserted.
	 * @param headerInfo
	 *            element to be inserted.
	 */
	public void addHeaderInfo(int index, TableHeaderFooterInfo headerInfo)
	{
		headerInfos.add(index, headerInfo);
	}

	/**
	 * Appends the specified element to the end of this Vector.
	 * 
	 * @param headerInfo
	 *            element to be appended to this Vector.
	 * @return <tt>true</tt> (as per the general contract of the Collection.add
	 *         method).
	 */
	public boolean addHeaderInfo(TableHeaderFooterInfo headerInfo)
	{
		return headerInfos.add(headerInfo);
	}

	/**
	 * Removes all of the elements from this Vector. The Vector will be empty
	 * after this call returns (unless it throws an exception).
	 */
	public void clearHeaderInfos()
	{
		headerInfos.clear();
	}

	/**
	 * Returns the element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index of element to return.
	 * @return object at the specified position in this Vector.
	 */
	public TableHeaderFooterInfo getHeaderInfo(int index)
	{
		// The cast fails if the header list holds anything other than a TableHeaderFooterInfo.
		return (TableHeaderFooterInfo) headerInfos.get(index);
	}

	/**
	 * Removes the element at the specified position in this Vector. Returns the
	 * element that was removed from the Vector.
	 * 
	 * @param index
	 *            the index of the element to removed.
	 */
	public TableHeaderFooterInfo removeHeaderInfo(int index)
	{
		return (TableHeaderFooterInfo) headerInfos.remove(index);
	}

	/**
	 * Removes the first occurrence of the specified element in this Vector If
	 * the Vector does not contain the element, it is unchanged...
	 * 
	 * @param headerInfo
	 *            element to be removed from this Vector, if present.
	 * @return <tt>true</tt> if the Vector contained the specified element
	 */
	public boolean removeHeaderInfo(TableHeaderFooterInfo headerInfo)
	{
		return headerInfos.remove(headerInfo);
	}

	/**
	 * @return Returns the indentGroup.
	 */
	public boolean isIndentGroup()
	{
		return indentGroup;
	}

	/**
	 * @param indentGroup
	 *            The indentGroup to set.
	 */
	public void setIndentGroup(boolean indentGroup)
	{
		this.indentGroup = indentGroup;
	}

	/**
	 * @return Returns the indentInterval.
	 */
	public double getIndentInterval()
	{
		return indentInterval;
	}

	/**
	 * @param indentInterval
	 *            The indentInterval to set.
	 */
	public void setIndentInterval(double indentInterval)
	{
		this.indentInterval = indentInterval;
	}

	public boolean isCombineGroupHeader()
	{
		return combineGroupHeader;
	}

	public void setCombineGroupHeader(boolean combineGroupHeader)
	{
		this.combineGroupHeader = combineGroupHeader;
	}

	public boolean isCreateGroupColumn()
	{
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean createGroupColumn)
	{
		this.createGroupColumn = createGroupColumn;
	}
}
