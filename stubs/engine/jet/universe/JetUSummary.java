package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Stand-in for the report engine's catalog summary (not the engine): a function over a field,
 * grouped by another field.
 */
public class JetUSummary extends JetObject
{
	public JetString fldName = new JetString();
	public JetString function = new JetString();
	public JetString groupbyFld = new JetString();
}
