package jet.universe;

/**
 * Stand-in for the report engine's catalog query (not the engine); see JetUQueriable.
 */
public class JetUQuery extends JetUQueriable
{
	public JetUQuery(String name)
	{
		super(name);
	}
}
