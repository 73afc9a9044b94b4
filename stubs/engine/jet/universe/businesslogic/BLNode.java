package jet.universe.businesslogic;

/**
 * Stand-in for the report engine's business logic node (not the engine). Element types: 3 a
 * folder, 4 a dimension (group field), 5 a measure, 7 a detail field.
 */
public interface BLNode
{
	public String getBLQualifyName();

	public JBusinessLogic getBusinessLogic();

	public int getElementType();

	public String getDisplayName();
}
