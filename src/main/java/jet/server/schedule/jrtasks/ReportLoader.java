/*
 * Loads a report set from a path for an object manager, using the universe passed in the
 * properties map under TAG_UNIVERSE.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.api.objectmanager.Loader;

import java.util.Map;

import jet.JException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public class ReportLoader implements Loader
{
	public static final String TAG_UNIVERSE = "JetUUniverse";

	public Object load(String path, Map properties) throws JException 
	{
		try
		{
			JetUUniverse universe = (jet.universe.JetUUniverse)properties.get(TAG_UNIVERSE);
			return (Object)ReportTools.loadReportSet(path, null, true, universe);
		}
		catch(Exception e) 
		{
			// Any failure, including a bad cast of the universe entry, is wrapped in a JException.
			throw new JException(e);
		}
	}

	/**
	 * Returns the given object itself rather than a copy.
	 */
	public Object clone(Object obj) 
	{
		return obj;
	}
}
