package jet.universe;

/**
 * Stand-in for the report engine's hierarchical (XML) data source (not the engine): where its
 * document and schema are and the name of its root.
 */
public class JetUHierDataSource extends JetUQueriable
{
	private String uri;
	private String xsd;
	private String rootName;

	public JetUHierDataSource(String name, String uri, String xsd, String rootName)
	{
		super(name);
		this.uri = uri;
		this.xsd = xsd;
		this.rootName = rootName;
	}

	public String getURIValue()
	{
		return uri;
	}

	public String getXSDValue()
	{
		return xsd;
	}

	public String getRootName()
	{
		return rootName;
	}
}
