package jet.server.db.event;

import java.util.EventObject;

/**
 * Told of the changes of the records of a table (a NodeRecordEvent or a VersionRecordEvent).
 */
public interface RecordEventListener {

	/**
	 * Implementations ignore events of a kind they do not handle.
	 */
	public void onChanged(EventObject event);

}
