package jet.server.schedule.jrtasks;

/**
 * Runs a report again and publishes the result into the version "jrs.version_id" of the report,
 * which it updates.
 */
public class UpdateRptTask extends PublishRptTask
{
}
