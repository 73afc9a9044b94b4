package jet.universe;

/**
 * Stand-in for the report engine's web service catalog connection (not the engine).
 */
public class JetUWebServiceConnection extends JetUConnection
{
	private String uri;

	public JetUWebServiceConnection(String name, String uri)
	{
		super(name);
		this.uri = uri;
	}

	public String getUri()
	{
		return uri;
	}
}
