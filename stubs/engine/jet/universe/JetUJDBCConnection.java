package jet.universe;

/**
 * Stand-in for the report engine's JDBC catalog connection (not the engine).
 */
public class JetUJDBCConnection extends JetUConnection
{
	private String url;
	private String driver;
	private String uid;
	private String pswd;

	public JetUJDBCConnection(String name, String url, String driver, String uid, String pswd)
	{
		super(name);
		this.url = url;
		this.driver = driver;
		this.uid = uid == null ? "" : uid;
		this.pswd = pswd == null ? "" : pswd;
	}

	public String getURL()
	{
		return url;
	}

	public String getJdbcDriver()
	{
		return driver;
	}

	public String getUID()
	{
		return uid;
	}

	public String getPSWD()
	{
		return pswd;
	}
}
