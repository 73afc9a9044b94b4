package jet.server.jrc.engine;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.cs.CSUtil;
import jet.jetc.ReadFailureException;
import jet.server.ServerEnv;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.log.ServiceLogger;

/**
 * The engine of the report set of a task, over the engine of its context: it saves the results
 * of the reports of the set and frees them.
 */
public class JRReportSetEngine extends UnicastRemoteObject implements ReportSetEngine
{
	private static final long serialVersionUID = 1L;

	private transient JREngineContext context;
	private transient JREngine engine;

	public JRReportSetEngine(JREngineContext context, JREngine engine) throws RemoteException
	{
		// With 0 as the fallback, RMI exports this object on any free port when no fixed port is
		// configured.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.context = context;
		this.engine = engine;
	}

	public void free(boolean force) throws RemoteException
	{
		// The running report is stopped only when forced. In both cases the engine is dropped, so
		// a later save returns false.
		if (engine != null && force)
			engine.stopReport();
		engine = null;
	}

	/**
	 * Saves the result of each report of the set that has run: the first into fileName, the
	 * others beside it as "&lt;name&gt;_&lt;report&gt;.rst".
	 */
	public boolean save(boolean shared, String fileName, boolean zip, boolean withData, boolean overwrite)
		throws RemoteException
	{
		if (engine == null || fileName == null)
			return false;
		File f = new File(fileName);
		// Only the first name is checked here; the "_<report>" files beside it are written
		// whatever exists.
		if (f.exists() && !overwrite)
			return false;
		try {
			Vector reports = engine.getReportsOfReportSet();
			boolean first = true;
			boolean saved = false;
			for (int i = 0; reports != null && i < reports.size(); i++) {
				String name = ((ReportInfo)reports.elementAt(i)).getRptName();
				// A report with no communicator has not run. It is skipped without taking the
				// first name.
				if (engine.getCommunicator(name) == null)
					continue;
				// For "out.rst" and report "r2", this gives "out_r2.rst" when getNameWithoutExt
				// strips ".rst".
				String out = first ? fileName : CSUtil.getNameWithoutExt(fileName) + "_" + name + ".rst";
				engine.exportToRst(name, out);
				first = false;
				saved = true;
			}
			// This is false when no report of the set has run.
			return saved;
		} catch (ReadFailureException e) {
			ServiceLogger.logError(e, 3);
			return false;
		} catch (IOException e) {
			ServiceLogger.logError(e, 3);
			return false;
		}
	}
}
