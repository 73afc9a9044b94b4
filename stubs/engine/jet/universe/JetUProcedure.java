package jet.universe;

/**
 * Stand-in for the report engine's catalog stored procedure (not the engine); see JetUQueriable.
 */
public class JetUProcedure extends JetUQueriable
{
	public JetUProcedure(String name)
	{
		super(name);
	}
}
