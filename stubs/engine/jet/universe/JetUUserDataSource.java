package jet.universe;

/**
 * Stand-in for the report engine's user data source (not the engine): a query whose rows a class
 * of the user supplies; the stand-in only carries its class name.
 */
public class JetUUserDataSource extends JetUQueriable
{
	private String className;

	public JetUUserDataSource(String name, String className)
	{
		super(name);
		this.className = className;
	}

	public String getUDSClassName()
	{
		return className;
	}
}
