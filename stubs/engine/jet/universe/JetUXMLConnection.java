package jet.universe;

/**
 * Stand-in for the report engine's XML catalog connection (not the engine): the location of its
 * XML instance.
 */
public class JetUXMLConnection extends JetUConnection
{
	private Metadata metadata;

	public JetUXMLConnection(String name, String instURI)
	{
		super(name);
		metadata = new Metadata(instURI);
	}

	public Metadata getXMLMetadata()
	{
		return metadata;
	}

	/** The XML metadata and its instance source in one. */
	public static class Metadata
	{
		private String instURI;

		Metadata(String instURI)
		{
			this.instURI = instURI;
		}

		public Metadata getInstSource()
		{
			return this;
		}

		public String getInstURI()
		{
			return instURI;
		}
	}
}
