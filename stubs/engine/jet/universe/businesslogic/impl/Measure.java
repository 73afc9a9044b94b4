package jet.universe.businesslogic.impl;

/**
 * Stand-in for the report engine's business logic measure (not the engine): an aggregate over a
 * column.
 */
public class Measure extends DataElement
{
	private String aggFunction;

	public Measure(String name, String refMappingName, String aggFunction, BusinessLogic bl)
	{
		super(name, refMappingName, bl);
		this.aggFunction = aggFunction;
	}

	public String getAggFunction()
	{
		return aggFunction;
	}

	public int getElementType()
	{
		return 5;
	}
}
