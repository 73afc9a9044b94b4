package jet.universe.businesslogic.impl;

import jet.controls.JetObject;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Stand-in for the report engine's business logic field (not the engine): a detail field mapped
 * to a column of the query (of no query when bl is null), in the business logic's root folder.
 */
public class DataElement extends JetObject implements BLNode, DTInformation
{
	private String refMappingName;
	private BusinessLogic bl;

	public DataElement(String name, String refMappingName, BusinessLogic bl)
	{
		super(name);
		this.refMappingName = refMappingName;
		this.bl = bl;
	}

	public String getRefMappingName()
	{
		return refMappingName;
	}

	public String getBLQualifyName()
	{
		return bl == null ? instName : bl.getName() + "." + instName;
	}

	public JBusinessLogic getBusinessLogic()
	{
		return bl;
	}

	public int getElementType()
	{
		return 7;
	}
}
