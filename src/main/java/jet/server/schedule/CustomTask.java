package jet.server.schedule;

import jet.cs.CustomTaskIntf;
import jet.cs.TaskIntf;

/**
 * A task that the user submits (run, publish or a user task class): the active task list shows
 * only these.
 */
public interface CustomTask extends TaskIntf, CustomTaskIntf
{
}
