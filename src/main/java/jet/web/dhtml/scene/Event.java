package jet.web.dhtml.scene;

import java.util.Hashtable;

/**
 * Wraps one request's parameter table. The constructor throws unless "event_src" is present, so
 * every Event has a source handle.
 */
public class Event
{
	public String eventSrcHandle;
	Hashtable parameters;
	
	/**
	 * parameters
	 * 	event_src	string, ui scene handle tell which scene response the event, this parameter must exist
	 * 	type		operate type: used by scene scopy
	 * 				ok that is the operate isn't cancel operate:
	 * 				cancel
	 * @param parameters
	 * @throws Exception
	 */
	public Event(Hashtable parameters) throws Exception
	{
		eventSrcHandle = (String)parameters.get("event_src");
		if (eventSrcHandle == null)
		{
			throw new Exception();
		}
		
		this.parameters = parameters;
	}

	public Object getParameter(String key)
	{
		if (parameters != null)
		{
			return parameters.get(key);
		}
		return null;
	}
}
