package jet.server.jrc.engine;

import java.rmi.RemoteException;

import jet.bean.JREngine;
import jet.server.jrserver.JRResourceManager;

public class JRTestReportEngine extends JREngineContext
{
	private long	elapsedTime = -1;

	public
		JRTestReportEngine(JRResourceManager ujsvr, EngineManager uEngineMgr)
				throws RemoteException
	{
		super(ujsvr, uEngineMgr);
	}

	/** create an jet.bean.JREngine object. */
	public void createJREngine(String REPFILE,
							   String PARAMFILE,
							   String charset,
							   boolean locale)
	{
		// Holds the start time until exit replaces it with the duration.
		elapsedTime = System.currentTimeMillis(); 
		jrengine = new JREngine(REPFILE, PARAMFILE, charset, locale);
	}

	/** No action. */
	public void decRptEngineRef() { }

	/** Stores the time elapsed since createJREngine was called. */
	public void exit()
	{
		// Calling exit twice subtracts again from the already computed duration, so the result is
		// no longer a time span.
		this.elapsedTime = System.currentTimeMillis() - this.elapsedTime;
	}

	/** Get the start time, or the elapsed time once exit has been called. */
	public long time()
	{
		return this.elapsedTime;
	}
}
