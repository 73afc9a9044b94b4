package jet.universe.businesslogic.impl;

import jet.controls.JetObject;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;

/**
 * Stand-in for the report engine's business logic hierarchy (not the engine): a named list of
 * dimensions.
 */
public class Hierarchy extends JetObject
{
	private String description;
	private String[] dimensions;

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setName(String name) throws BLDupleNameException, BLIlegalNameException
	{
		if (name == null || name.trim().length() == 0 || name.indexOf('.') >= 0)
			throw new BLIlegalNameException("Illegal name: " + name);
		setInstName(name);
	}

	public void setDimensions(String[] dimensions)
	{
		this.dimensions = dimensions;
	}
}
