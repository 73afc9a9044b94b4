package jet.dataengine.api;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * Stand-in for the report engine's data engine settings (not the engine).
 */
public class DataEngineOption
{
	private JdbcDriversConfig jdbcDriversConfig = null;
	private boolean singleThread = true;
	private boolean cacheZip = false;

	public JdbcDriversConfig getjdbcDriversConfig()
	{
		return jdbcDriversConfig;
	}

	public void setJdbcDriversConfig(JdbcDriversConfig config)
	{
		this.jdbcDriversConfig = config;
	}

	public boolean isSingleThread()
	{
		return singleThread;
	}

	public void setSingleThread(boolean singleThread)
	{
		this.singleThread = singleThread;
	}

	public boolean isCacheZip()
	{
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip)
	{
		this.cacheZip = cacheZip;
	}
}
