package jet.webreport.beans;

import java.io.Serializable;

/**
 * One value a parameter offers: the values it stands for and the text shown for them.
 */
public class FieldValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Arrays, so one entry can stand for several real values and several display texts.
	 */
	private String[] multiRealValue;
	private String[] multiDispValue;

	public void setMultiRealValue(String[] values)
	{
		multiRealValue = values;
	}

	public void setMultiDispValue(String[] values)
	{
		multiDispValue = values;
	}
}
