package jet.bean;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * Stand-in for the report engine's settings of one engine (not the engine): its name, session
 * and instance ids, JDBC driver settings and whether its temporary files are compressed.
 */
public class EngineProperties
{
	private String engineName;
	private String sid;
	private String instanceID;
	private JdbcDriversConfig jdbcDriversConfig;
	private boolean compressIO;

	public EngineProperties(String engineName, String sid, String instanceID, JdbcDriversConfig jdbcDriversConfig, boolean compressIO)
	{
		this.engineName = engineName;
		this.sid = sid;
		this.instanceID = instanceID;
		this.jdbcDriversConfig = jdbcDriversConfig;
		this.compressIO = compressIO;
	}

	public String getSID()
	{
		return sid;
	}
}
