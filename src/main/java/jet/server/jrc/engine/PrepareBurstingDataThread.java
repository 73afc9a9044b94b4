/*
 * Background thread that initializes the context's bursting executor and logs a debug entry on
 * success. On failure it reports through failToPrepareData and logs both errors. It always
 * dequeues the engine at the end, whether setup succeeded or failed.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;

import jet.server.log.ServiceLogger;

class PrepareBurstingDataThread extends Thread
{
	JREngineContext	context = null;

	PrepareBurstingDataThread(JREngineContext context)
	{
		this.context = context;
	}

	public void run()
	{
		try
		{
			this.context.burstingExecutor.init();
			
			ServiceLogger.logDebug(6600237, context, 6);
		}
		catch (Exception e)
		{
			try
			{
				this.context.failToPrepareData(e);
			}
			catch (RemoteException e1)
			{
				ServiceLogger.logError(e1);
			}
			ServiceLogger.logError(e);
		}
		finally
		{
			this.context.dequeueEngine();
		}
	}

}
