package jet.api;

import java.util.Vector;

/**
 * The header or footer rows of a table or group: display fields and size. The vector is kept by
 * reference, not copied.
 */
public class TableHeaderFooterInfo
{
	private double		width, height;
	private Vector		displayInfos;
	/**
	 * Defaults to false; only setVerticalToDetail changes it.
	 */
	private boolean		verticalToDetail;

	/**
	 * @param displayInfos
	 *            a vector of DisplayFieldInfo
	 */
	public TableHeaderFooterInfo(Vector displayInfos)
	{
		// Width and height start at 0.0.
		this(displayInfos, 0, 0);
	}

	/**
	 * @param displayInfos
	 *            a vector of DisplayFieldInfo
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public TableHeaderFooterInfo(Vector displayInfos, double width, double height)
	{
		this.displayInfos = displayInfos;
		this.width = width;
		this.height = height;
	}

	/**
	 * @return Returns the displayInfos.
	 */
	public Vector getDisplayInfos()
	{
		return displayInfos;
	}

	/**
	 * @param displayInfos
	 *            The displayInfos to set.
	 */
	public void setDisplayInfos(Vector displayInfos)
	{
		this.displayInfos = displayInfos;
	}

	/**
	 * Inserts the specified element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index at which the specified element is to be inserted.
	 * @param displayInfo
	 *            element to be inserted.
	 */
	public void addDisplayInfo(int index, DisplayFieldInfo displayInfo)
	{
		// The index must be between 0 and size(), inclusive. Every list method throws
		// NullPointerException if displayInfos is null.
		displayInfos.add(index, displayInfo);
	}

	/**
	 * Appends the specified element to the end of this Vector.
	 * 
	 * @param displayInfo
	 *            element to be appended to this Vector.
	 * @return <tt>true</tt> (as per the general contract of the Collection.add
	 *         method).
	 */
	public boolean addDisplayInfo(DisplayFieldInfo displayInfo)
	{
		return displayInfos.add(displayInfo);
	}

	/**
	 * Removes all of the elements from this Vector. The Vector will be empty
	 * after this call returns (unless it throws an exception).
	 */
	public void clearDisplayInfos()
	{
		displayInfos.clear();
	}

	/**
	 * Returns the element at the specified position in this Vector.
	 * 
	 * @param index
	 *            index of element to return.
	 * @return object at the specified position in this Vector.
	 */
	public DisplayFieldInfo getDisplayInfo(int index)
	{
		// The cast fails if the vector holds anything other than a DisplayFieldInfo.
		return (DisplayFieldInfo) displayInfos.get(index);
	}

	/**
	 * Removes the element at the specified position in this Vector. Returns the
	 * element that was removed from the Vector.
	 * 
	 * @param index
	 *            the index of the element to removed.
	 */
	public DisplayFieldInfo removeDisplayInfo(int index)
	{
		return (DisplayFieldInfo) displayInfos.remove(index);
	}

	/**
	 * Removes the first occurrence of the specified element in this Vector If
	 * the Vector does not contain the element, it is unchanged...
	 * 
	 * @param displayInfo
	 *            element to be removed from this Vector, if present.
	 * @return <tt>true</tt> if the Vector contained the specified element
	 */
	public boolean removeDisplayInfo(DisplayFieldInfo displayInfo)
	{
		// Matching uses equals, and only the first equal entry is removed.
		return displayInfos.remove(displayInfo);
	}

	/**
	 * @return Returns the height.
	 */
	public double getHeight()
	{
		return height;
	}

	/**
	 * @param height
	 *            The height to set.
	 */
	public void setHeight(double height)
	{
		this.height = height;
	}

	/**
	 * @return Returns the width.
	 */
	public double getWidth()
	{
		return width;
	}

	/**
	 * @param width
	 *            The width to set.
	 */
	public void setWidth(double width)
	{
		this.width = width;
	}

	public void setVerticalToDetail(boolean value)
	{
		verticalToDetail = value;
	}
	public boolean isVerticalToDetail()
	{
		return verticalToDetail;
	}
}
