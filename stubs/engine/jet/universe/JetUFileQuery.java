package jet.universe;

/**
 * Stand-in for the report engine's catalog file query (not the engine); see JetUQueriable.
 */
public class JetUFileQuery extends JetUQuery
{
	public JetUFileQuery(String name)
	{
		super(name);
	}
}
