package jet.universe;

/**
 * Stand-in for the report engine's catalog connection (not the engine). A plain connection reads
 * its queries from data files beside the catalog.
 */
public class JetUConnection extends JetUResourceEntity
{
	protected String qualifiedNamePattern = "%c.%s.%o";

	public JetUConnection(String name)
	{
		super(name);
	}

	public String getQualifiedNamePattern()
	{
		return qualifiedNamePattern;
	}
}
