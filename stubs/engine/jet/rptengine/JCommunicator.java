package jet.rptengine;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.report.JetRptObject;

/**
 * Stand-in for the report engine's link to a running report (not the engine): the result with the
 * engine that fills it, until the run ends.
 */
public class JCommunicator extends Communicator
{
	private Object streamEngine;

	public JCommunicator(Object streamEngine, String reportName, String title, String[] columns, Vector rows, String[] sumColumns, String[] sums, int rowsPerPage, JetRptObject body)
	{
		super(reportName, title, columns, rows, sumColumns, sums, rowsPerPage, body);
		this.streamEngine = streamEngine;
	}

	/** The engine of the run, or null once it has ended. */
	public Object getStreamEngine()
	{
		return isEngineFinished() ? null : streamEngine;
	}

	/** A page made when asked for; the stand-in computes every result at once, so as getPage. */
	public DSPage getOnDemandPage(int pageNum) throws JRStopEngineException
	{
		return getPage(pageNum);
	}
}
