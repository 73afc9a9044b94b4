package jet.api;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the detail section of a table: its display fields, its size, and its layout flags. The
 * vector is kept by reference, so changes made through this class and changes made by the caller's
 * own handle affect the same list.
 */
public class TableDetailInfo
{
	private double			width;
	private double			height;
	/**
	 * Every typed accessor casts its elements to DisplayFieldInfo. The constructors and
	 * setDisplayInfos accept any Vector, so anything else put in shows up as a ClassCastException
	 * on get or remove.
	 */
	private Vector			displayInfos;
	private boolean			parallel;
	private boolean			tileDetail;
	private boolean			tileHorizontal;

	protected Hashtable		properties;

	/**
	 * Creates a table detail with zero width and height.
	 * 
	 * @param displayInfos
	 *            A vector of DisplayFieldInfo for the detail section
	 * @param parallel
	 *            whether the detail section is laid out in parallel mode
	 * @param tileDetail
	 *            whether the detail section is tiled
	 * @param tileHorizontal
	 *            whether the tiled detail is laid out horizontally
	 */
	public TableDetailInfo(Vector displayInfos, boolean parallel, boolean tileDetail, boolean tileHorizontal)
	{
		// Width and height start at 0. They stay there until setWidth or setHeight is called.
		this(displayInfos, 0, 0, parallel, tileDetail, tileHorizontal);

	}

	/**
	 * Creates a table detail with the given size.
	 * 
	 * @param displayInfos
	 *            A vector of DisplayFieldInfo for the detail section
	 * @param tileWidth
	 *            the width of the table detail
	 * @param tileHeight
	 *            the height of the table detail
	 * @param parallel
	 *            whether the detail section is laid out in parallel mode
	 * @param tileDetail
	 *            whether the detail section is tiled
	 * @param tileHorizontal
	 *            whether the tiled detail is laid out horizontally
	 */

	public TableDetailInfo(Vector displayInfos, int tileWidth, int tileHeight, boolean parallel, boolean tileDetail,
			boolean tileHorizontal)
	{
		this.displayInfos = displayInfos;
		this.parallel = parallel;
		this.tileDetail = tileDetail;
		this.tileHorizontal = tileHorizontal;
		// The int tile sizes widen to double exactly, so a 300 x 200 tile is stored as 300.0 x
		// 200.0.
		this.width = tileWidth;
		this.height = tileHeight;
	}

	/**
	 * This returns a list of DisplayFieldInfo within the detail section.
	 * 
	 * @return Vector of DisplayFieldInfo
	 */

	public Vector getDisplayInfos()
	{
		return displayInfos;
	}

	/**
	 * This sets a new Vector of DisplayFieldInfo for the detail section
	 * 
	 * @param displayInfos
	 *            Vector of DisplayFieldInfo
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
		// The index must be between 0 and size(), inclusive; outside that range Vector throws
		// ArrayIndexOutOfBoundsException. All the display-info methods throw NullPointerException
		// if the vector is null.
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
		// This cast fails if the slot holds something other than a DisplayFieldInfo.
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
		// Matching uses equals, and only the first match is removed; any duplicates stay in the
		// list.
		return displayInfos.remove(displayInfo);
	}

	/**
	 * Gets if the report will run in parallel mode.
	 * 
	 * @return <tt>true</tt> if the report will be generated in parallel
	 */
	public boolean isParallel()
	{
		return parallel;
	}

	/**
	 * Sets if the report will run in parallel mode.
	 * 
	 * @param value
	 *            <tt>true</tt> if the report will be generated in parallel
	 */
	public void setParallel(boolean value)
	{
		// Only the flag is stored; this class does not check it against tileDetail or
		// tileHorizontal.
		parallel = value;
	}

	/**
	 * Tells whether the tiled table detail is laid out horizontally or
	 * vertically.
	 * 
	 * @return <tt>true</tt> if the table detail is laid out horizontally
	 */
	public boolean isTileHorizontal()
	{
		return tileHorizontal;
	}

	/**
	 * Sets whether or not the table detail will be laid out horizontally or
	 * vertically
	 * 
	 * @param value
	 *            <tt>true</tt> for a horizontal layout
	 */
	public void setTileHorizontal(boolean value)
	{
		tileHorizontal = value;
	}

	/**
	 * This gets the width of the table detail
	 * 
	 * @return double width value
	 */
	public double getWidth()
	{
		return width;
	}

	/**
	 * This sets the width of the table detail
	 * 
	 * @param without
	 *            the new width
	 */
	public void setWidth(double without)
	{
		width = without;
	}

	/**
	 * This gets the height of the table detail
	 * 
	 * @return double height value
	 */
	public double getHeight()
	{
		return height;
	}

	/**
	 * This sets the height of the table detail
	 * 
	 * @param value
	 *            the new height
	 */
	public void setHeight(double value)
	{
		height = value;
	}

	/**
	 * This will return if the table detail is tiled.
	 * 
	 * @return boolean tiled
	 */
	public boolean isTileDetail()
	{
		return tileDetail;
	}

	/**
	 * Sets whether the detail section is tiled
	 * 
	 * @param value
	 *            - boolean
	 */
	public void setTileDetail(boolean value)
	{
		this.tileDetail = value;
	}

	/**
	 * Returns the properties set for this table detail
	 * 
	 * @return the properties
	 */
	protected Hashtable getProperties()
	{
		return properties;
	}

	/**
	 * Set the property of the feature or template to the value specified for
	 * the key by the user
	 * 
	 * @param key
	 *            the property
	 * @param value
	 *            the new value to be set
	 */
	public void setProperty(String key, String value)
	{
		if (properties == null)
			properties = new Hashtable();
		properties.put(key, value);
	}

}
