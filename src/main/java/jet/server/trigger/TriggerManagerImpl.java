package jet.server.trigger;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManager;
import jet.server.schedule.ScheduleController;

/**
 * The triggers of the server, read from the triggers table of the active realm when the manager
 * is first asked for.
 */
public class TriggerManagerImpl implements TriggerManager {

	private static TriggerManagerImpl instance = null;

	/** trigger name to Trigger */
	private Hashtable triggers = new Hashtable();

	/**
	 * Without a trigger table, the manager starts with no triggers.
	 */
	private TriggerManagerImpl() {
		TriggerTableImpl table = TriggerTableImpl.getInstance();
		if (table != null) {
			List list = table.loadTriggers();
			for (Iterator it = list.iterator(); it.hasNext();) {
				Trigger trigger = (Trigger) it.next();
				triggers.put(trigger.getName(), trigger);
			}
		}
	}

	/**
	 * Synchronized, so the table is read by one instance only.
	 */
	public static synchronized TriggerManager getInstance() {
		if (instance == null)
			instance = new TriggerManagerImpl();
		return instance;
	}

	public void fireTrigger(String name) {
		// Without a schedule controller, firing does nothing.
		if (ScheduleController.getInstance() != null)
			ScheduleController.getInstance().fireTrigger(name);
	}

	/**
	 * Drops the triggers; the next getInstance reads them again.
	 */
	public void destroy() {
		synchronized (TriggerManagerImpl.class) {
			triggers.clear();
			// Only the current instance clears the shared reference, so destroying an older one
			// keeps a newer one.
			if (instance == this)
				instance = null;
		}
	}
}
