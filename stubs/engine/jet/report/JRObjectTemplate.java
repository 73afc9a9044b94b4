package jet.report;

import java.awt.Color;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;

/**
 * Stand-in for the report engine's template of a result object (not the engine): the design
 * object a result was made from, with its position kind, visibility and colours.
 */
public class JRObjectTemplate extends JetObject implements DSTemplatible
{
	public JetNumber position = new JetNumber(0);
	public JetString background = new JetString(null);
	protected int objectType = 0;

	public JRObjectTemplate()
	{
	}

	public JRObjectTemplate(String instName)
	{
		super(instName);
	}

	/** The kind of design object; 0 for the stand-in's plain objects. */
	public int getObjectType()
	{
		return objectType;
	}

	public boolean getInvisible(JRObjectResult result)
	{
		return false;
	}

	/** The background colour ("#rrggbb"), or null when none is set. */
	public Color getBackground(JRObjectResult result)
	{
		String c = background.get();
		return c == null || c.length() == 0 ? null : Color.decode(c);
	}

	public boolean getShadow(JRObjectResult result)
	{
		return false;
	}
}
