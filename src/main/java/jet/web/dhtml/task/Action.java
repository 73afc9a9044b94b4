package jet.web.dhtml.task;

import java.util.Hashtable;

import jet.JDException;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.util.ActionParam;

/**
 * Dispatches one DHTML action on its own thread. When it ends, the result or the exception it
 * ended with is kept for the request that asks for it.
 */
public class Action extends Worker
{
	private DHTMLClientService clientService;
	private ActionParam param;
	private Hashtable result = null;

	/**
	 * The exception the action ended with, or null.
	 */
	public JDException e = null;

	public Action(DHTMLClientService clientService, ActionParam param)
	{
		this.clientService = clientService;
		this.param = param;
	}

	public void run()
	{
		try
		{
			// On failure result stays null and e holds the cause, so e is the one to check.
			result = clientService.dispatch(param);
		}
		catch (JDException ex)
		{
			e = ex;
		}
		catch (Throwable ex)
		{
			// Any other throwable is wrapped, so the asking request sees every failure as a
			// JDException and the thread never ends on an uncaught exception.
			e = new JDException(ex);
		}
	}

	public Hashtable getResult()
	{
		return result;
	}
}
