package jet.controls;

import java.util.List;

/**
 * Stand-in for the report engine's container interface (not the engine): an object with children.
 */
public interface JetContainable
{
	public List getChildren();
}
