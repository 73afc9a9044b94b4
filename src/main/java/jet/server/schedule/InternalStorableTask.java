package jet.server.schedule;

import java.util.Properties;

import jet.server.jrc.JRDataService;

/**
 * An internal task that works on the realm tables: it gets its settings and the data service
 * before it runs.
 */
public interface InternalStorableTask extends InternalTask
{
	public void init(Properties props) throws Exception;

	public void setDataService(JRDataService dataService);
}
