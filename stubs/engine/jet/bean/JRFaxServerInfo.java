package jet.bean;

/**
 * Stand-in for the report engine's fax server settings (not the engine): a data holder the fax
 * delivery reads.
 */
public class JRFaxServerInfo
{
	private String serverIP;
	private Object serverPort;
	private String userID;
	private String password;
	private String faxNumber;
	private String userName;
	private Object timeOut;
	private Object maxRetries;
	private Object specParameters;

	public JRFaxServerInfo(String serverIP, Object serverPort, String userID, String password, String faxNumber, String userName, Object timeOut, Object maxRetries, Object specParameters)
	{
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		this.userID = userID;
		this.password = password;
		this.faxNumber = faxNumber;
		this.userName = userName;
		this.timeOut = timeOut;
		this.maxRetries = maxRetries;
		this.specParameters = specParameters;
	}

	public String getServerIP()
	{
		return serverIP;
	}

	public Object getServerPort()
	{
		return serverPort;
	}

	public String getFaxNumber()
	{
		return faxNumber;
	}
}
