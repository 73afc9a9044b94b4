package jet.api;

import java.util.Vector;

/**
 * The other-name plus a list of SpecifieldDes entries for specified-order grouping.
 */
public class TableSpecifieldOption implements Cloneable
{

	private String				otherName;
	private Vector				specifieldDescs;

	public TableSpecifieldOption(String otherName)
	{
		// The description list starts null. clone turns it into an empty list.
		this(otherName, null);
	}

	public TableSpecifieldOption(String otherName, Vector specifieldDescs)
	{
		this.otherName = otherName;
		this.specifieldDescs = specifieldDescs;
	}

	/**
	 * @param otherName
	 *            The otherName to set.
	 */
	public void setOtherName(String otherName)
	{
		this.otherName = otherName;
	}

	/**
	 * @return Returns the otherName.
	 */
	public String getOtherName()
	{
		return otherName;
	}

	/**
	 * @param specifieldDescs
	 *            The specifieldDescs to set.
	 */
	public void setSpecifieldDescs(Vector specifieldDescs)
	{
		this.specifieldDescs = specifieldDescs;
	}

	/**
	 * @return Returns the specifieldDescs.
	 */
	public Vector getSpecifieldDescs()
	{
		return specifieldDescs;
	}

	/**
	 * Returns a copy of this option whose descriptions are cloned as well.
	 */
	public Object clone()
	{
		TableSpecifieldOption specOption = null;

		try
		{
			specOption = (TableSpecifieldOption) super.clone();
			// The object has all of the its public and private variables,
			// as well as all of the packge-protected variables.
			// But, if this object refers to any other objects, only the references will be copied.

			if (specifieldDescs != null)
			{
				// Each SpecifieldDes is cloned, so the copy shares no entries with the original.
				// Elements of any other type throw ClassCastException.
				Vector cloneDescs = new Vector(specifieldDescs.size());
				for (int i = 0; i < specifieldDescs.size(); i++)
					cloneDescs.add((SpecifieldDes) ((SpecifieldDes) specifieldDescs.get(i)).clone());

				specOption.setSpecifieldDescs(cloneDescs);
			}
			else
				specOption.setSpecifieldDescs(new Vector());
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		// The class implements Cloneable, so Object.clone does not throw here and the result is
		// not null.
		return specOption;
	}

}
