package jet.cs.util;

/**
 * Names shared by the server API and its clients.
 */
public class APIConst {
	/** The task class named for a publish-analysis task. */
	public static final String TASK_PUBLISH_ANALYSIS_DISPLAY_NAME = "Publish Analysis";
}
